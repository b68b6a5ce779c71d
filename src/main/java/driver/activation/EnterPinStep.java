/*
 * Unlocks the driver's saved card with a four-character PIN and then routes to the right screen.
 * verifyPin, called from load, decrypts the encrypted card number with the entered PIN. It saves
 * the plain number and sends a ping, then sets the user region from the parsed profile. A failed
 * decryption lowers triesLeft through throwWrongPin, and after the last try showError clears saved
 * data and shows the blocked screen. handlePingResponse, reached through onResult, opens the terms
 * of use or the screen saved in activityAfterEnterPin, as given by the saved terms version and
 * region.
 */
package driver.activation;

import app.taldetec.TaldeTecHomeActivity;

import app.taldetec.PaymentFailureScreen;

import app.taldetec.PaymentScreen;

import app.taldetec.PaymentSuccessScreen;

import app.taldetec.PouringErrorScreen;

import app.taldetec.PouringScreen;

import app.driverlogin.BlockedActivationScreen;

import app.driverlogin.EnterPinScreen;

import app.error.AppException;

import app.login.TermsOfUseActivity;

import app.screen.BaseScreen;

import app.screens.HomeScreen;

import app.stations.AesCipher;

import app.worker.PingThread;

import analytics.MobileAnalytics;

import api.parser.WebPortalParser;

import region.Region;

import com.lorvetro.cms.AppPreferences;

import com.lorvetro.cms.ErrorReporter;

import org.bouncycastle.crypto.CryptoException;

import params.RequestFailedException;

import ui.Container;

import async.AsyncPanel;

import attempts.TooManyAttemptsException;

import attempts.WrongPinException;

import api.ApiException;

import api.NetworkException;

import api.UnauthorizedException;

import messages.UserMessageException;

import localization.Localizer;

import model.WebPortalResult;

import logging.Logger;

import java.util.Map;

public class EnterPinStep extends AsyncPanel {

    private int maxTries = 3;
    /**
     * Initialised from maxTries, which works only because maxTries is declared first; both start
     * at 3.
     */
    private int triesLeft = maxTries;
    private boolean locked = false;
    /**
     * Decides whether a successful ping sends the ENTER_PIN analytics event; GeneratePinStep
     * builds this step with false.
     */
    private boolean trackEvents;

    public EnterPinStep(boolean trackEvents) {
        this.trackEvents = trackEvents;
    }

    /**
     * Always throws. From 3 tries: wrong PINs leave 2, then 1, each with WrongPinException; the
     * third makes 0 and throws TooManyAttemptsException.
     */
    private void throwWrongPin() throws TooManyAttemptsException, WrongPinException {
        triesLeft--;
        if (triesLeft <= 0) {
            throw new TooManyAttemptsException(true, "Too many enter pin");
        } else {
            throw new WrongPinException(true, Localizer.getInstance().getString("enter_pin_error_wrong_pin_number_tries", "Wrong PIN. Number of tries left:") + " " + triesLeft + ".", String.valueOf(triesLeft), maxTries);
        }
    }

    protected Boolean verifyPin(String data) throws UserMessageException {
        // Null is treated as empty, so it fails the length check below instead of throwing
        // NullPointerException.
        if (null == data) {
            data = "";
        }
        data = data.trim();

        // Length is checked after trimming: " 123 " becomes "123" and is rejected, while "12345"
        // passes because only a lower bound is enforced.
        if (data.length() < 4) {
            throw new UserMessageException(true, Localizer.getInstance().getString("enter_pin_error_must_have_4_digits", "Pin must have 4 digits."));
        } else {
            Logger.debug("Driver enter pin! start encrypted");
            String cardNumber = null;
            String encCardNo = AppPreferences.getInstance().getHelper().getEncryptedCardNumber();
            String checkPin = data;
            try {
                // The entered PIN is passed as both key arguments, matching how GeneratePinStep
                // encrypts the number with the new PIN.
                cardNumber = AesCipher.decrypt(encCardNo, data,
                        checkPin);
            } catch (CryptoException ex) {
                // A CryptoException is reported and leaves cardNumber null, so it counts as a
                // wrong PIN just like a null result.
                ErrorReporter.reportError(null, "Driver enter pin - Invalid pin", ex);
            }

            if (cardNumber == null) {
                throwWrongPin();
            }

            Logger.debug("Driver enter pin! decrypted cardNo");
            // The decrypted number is saved before the ping, so it stays saved even if the ping
            // below fails.
            AppPreferences.getInstance().getHelper().setCardNumber(cardNumber);

            try {
                // send ping to web-portal-api
                Map response = PingThread.sendPing();
                if (response == null) {
                    Logger.debug("PING response is null!");
                    // A null ping response gives false without using up a try; handlePingResponse
                    // then only logs.
                    return false;
                }
                if (trackEvents) MobileAnalytics.send(MobileAnalytics.ActionType.ENTER_PIN);

                WebPortalParser portalParser = new WebPortalParser();
                WebPortalResult webPortal = portalParser.parseWebPortal(response);
                try {
                    AppPreferences.getInstance().setUserRegion(Region.fromCode(webPortal.getProfile().getRegionCode()));
                } catch (Exception e) {
                    Logger.error(e);
                    // A region that can't be read is logged and rethrown unchecked, ending
                    // verification with no result.
                    throw new RuntimeException(e);
                }
            } catch (AppException ex) {
                Logger.debug("InvalidSendRequestException!");
                Logger.error(ex);
                throw new RuntimeException(ex);
            } catch (UnauthorizedException ex) {
                Logger.debug("UnauthorizedException!");
                Logger.error(ex);
                ErrorReporter.reportError(null, "Driver enter pin - Unauthorized", ex);
                // Unauthorized is the one server error turned into false instead of an exception;
                // it is reported and logged, and no try is used up.
                return false;
            } catch (NetworkException ex) {
                Logger.debug("InvalidParseApiResponseException!");
                Logger.error(ex);
                throw new RuntimeException(ex);
            } catch (RequestFailedException ex) {
                Logger.debug("InvalidParseApiResponseException!");
                Logger.error(ex);
                throw new RuntimeException(ex);
            } catch (ApiException ex) {
                Logger.debug("InvalidParseApiResponseException!");
                Logger.error(ex);
                throw new RuntimeException(ex);
            }
            return true;
        }
    }

    @Override
    public void onShow(BaseScreen screen) {
        showScreen((EnterPinScreen) screen);
    }

    @Override
    public void onHide(BaseScreen screen) {
        hideScreen((EnterPinScreen) screen);
    }

    @Override
    public void onError(UserMessageException e, BaseScreen screen) {
        showError(e, (EnterPinScreen) screen);
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container c) {
        handlePingResponse((Boolean) result, (EnterPinScreen) screen, c);
    }

    @Override
    protected Object load(Object data) throws UserMessageException {
        return verifyPin((String) data);
    }

    @Override
    protected String getLoadingMessage() {
        return Localizer.getInstance().getString("checking", "Checking");
    }

    public void showScreen(EnterPinScreen screen) {
        super.onShow(screen);
        if (screen != null) {
            screen.getConfirmButton().setEnabled(true);
        }
    }

    public void hideScreen(EnterPinScreen screen) {
        super.onHide(screen);
        if (screen != null) {
            screen.getConfirmButton().setEnabled(false);
        }
    }

    public void showError(UserMessageException e, EnterPinScreen screen) {
        // Running out of tries clears all saved helper data, points startup at position selection
        // and shows the blocked-activation screen.
        if (e instanceof TooManyAttemptsException) {
            AppPreferences.getInstance().getHelper().clear();
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
            BlockedActivationScreen blockScreen = new BlockedActivationScreen(null);
            blockScreen.show();
        } else {
            screen.showPinError(e);
        }
    }

    protected void handlePingResponse(Boolean result, EnterPinScreen screen, Container c) {
        Boolean userIsOk = result;
        // False leaves the user on the PIN screen; nothing is shown and no try is used up.
        if (!userIsOk) {
            Logger.debug("EnterPin ping request is null!");
        } else {
            // With no saved target, the terms of use open first.
            if(AppPreferences.getInstance().getActivityAfterEnterPin() == null){
                new TermsOfUseActivity(null).show();
            } else if (AppPreferences.getInstance().getAgreedVersion() < AppPreferences.getInstance().getTosVersion()) {
                    TermsOfUseActivity verifyTerms = new TermsOfUseActivity(null);
                    verifyTerms.show();
                    return;
            } else {
                // One-time switch for the SERBIA region: the saved target becomes HOME and the
                // flag is set. A user there with MAPS saved goes to the HOME screen once and on
                // every later run, because the flag stops the switch from being made again.
                if(AppPreferences.getInstance().getUserRegion().equals(Region.SERBIA) && !AppPreferences.getInstance().isConvertedMapsToHome()) {
                    AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.HOME);
                    AppPreferences.getInstance().setConvertedMapsToHome(true);
                }
                // Each saved value opens its own screen with null arguments; TERMS_OF_USE, which
                // GeneratePinStep saves, has no case of its own and falls to default.
                switch(AppPreferences.getInstance().getActivityAfterEnterPin()){
                    case MAPS:
                        new HomeScreen(null).show();
                        break;
                    case HOME:
                        new TaldeTecHomeActivity(null).show();
                        break;
                    case DRIVE_THRU_START_PURING:
                        new PouringScreen(null, null).show();
                        break;
                    case DRIVE_THRU_ERROR:
                        new PouringErrorScreen(null, null).show();
                        break;
                    case DRIVE_THRU_FINISHED_PURING:
                        new PaymentScreen(null, null, null).show();
                        break;
                    case DRIVE_THRU_PAYMENT_SUCCESSFULLY:
                        new PaymentSuccessScreen(null, null).show();
                        break;
                    case DRIVE_THRU_PAYMENT_UNSUCCESSFULLY:
                        new PaymentFailureScreen(null, null).show();
                        break;
                    default:
                        new TermsOfUseActivity(null).show();
                        break;
                }
            }
        }
    }

    /**
     * Restores the full try count; triesLeft is otherwise only ever lowered.
     */
    public void reset() {
        triesLeft = maxTries;
    }

}
