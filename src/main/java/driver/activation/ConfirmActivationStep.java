/*
 * Confirms the activation code typed on a DriverActivationScreen and counts failed tries. load
 * reads the code and the saved activation request id, adds the platform and language, and posts
 * them to the confirm-activation endpoint. handleConfirmation, reached through onResult, either
 * saves the returned profile data and opens PIN generation, or calls throwWrongPin. throwWrongPin
 * lowers the shared triesLeft counter and throws one of two exceptions. showError turns
 * TooManyAttemptsException into a full reset of the saved data. reset restores the counter, and
 * nothing else in this class raises it.
 */
package driver.activation;

import java.util.Map;

import app.driverlogin.ActivationFailedScreen;

import app.driverlogin.DriverActivationScreen;

import app.driverlogin.GeneratePinScreen;

import app.response.BaseResponseProcessor;

import app.screen.BaseScreen;

import app.text.ValueConverter;

import region.Region;

import com.lorvetro.cms.AppPreferences;

import request.RequestParams;

import ui.Container;

import async.AsyncPanel;

import network.HttpClient;

import attempts.TooManyAttemptsException;

import attempts.WrongPinException;

import processors.ConfirmActivationResponseProcessor;

import api.ApiException;

import messages.UserMessageException;

import responses.ConfirmActivationResponse;

import localization.Localizer;

import context.AppContext;

import logging.Logger;

public class ConfirmActivationStep extends AsyncPanel {

    /**
     * Failed tries still allowed, lowered only by throwWrongPin and restored from maxTries only by
     * reset.
     */
    private int triesLeft = 3;
    private int maxTries = 3;

    /**
     * Always throws; it never returns. Starting from 3: the first failure leaves 2 and throws
     * WrongPinException with "… 2.", the second leaves 1, and the third reaches 0 and throws
     * TooManyAttemptsException.
     */
    private void throwWrongPin() throws TooManyAttemptsException, WrongPinException {
        triesLeft--;
        if (triesLeft <= 0) {
            throw new TooManyAttemptsException(true, "Too many enter pin");
        } else {
            throw new WrongPinException(true, Localizer.getInstance().getString("enter_pin_error_wrong_pin_number_tries", "Wrong PIN. Number of tries left:") + " " + triesLeft + ".", String.valueOf(triesLeft), maxTries);
        }
    }

    @Override
    protected ConfirmActivationResponse load(Object dataFromActivationStep) throws UserMessageException {

        HttpClient httpClient = new HttpClient();

        RequestParams rp = new RequestParams();
        try {
            // Reads the code from the panel's current screen, so that screen must be a
            // DriverActivationScreen when load runs.
            String code = ((DriverActivationScreen) screen).getCode();
            // Only an exactly empty code is rejected here; that message is rethrown unchanged by
            // the first catch below.
            if ("".equals(code)) {
                throw new UserMessageException(true, Localizer.getInstance().getString("error_enter_all_values", "Please, fill out all the fields."));
            }
            String activationRequestId = AppPreferences.getInstance().getHelper().getActivationRequestId();
            rp.putString("activationCode", code);
            rp.putString("activationRequestId", activationRequestId);

            if (ValueConverter.isIphone()) {
                rp.putString("operatingSystem", "ios");
            } else {
                rp.putString("operatingSystem", "android");
            } 
            // Looking up the language is optional: a failure is only logged, and the request is
            // still sent without languageId.
            try {
				String languageCode = AppContext.getInstance().settings.getLanguage().getLanguageId();
				if (languageCode != null) {
					rp.putString("languageId", languageCode);
				}
			} catch (Exception e) {
				Logger.error(e);
			}  

            Map response = httpClient.post("https://cards.example/v2/web-portal-api-web/rest/security/confirmMobileActivation", rp);
            BaseResponseProcessor processor = new ConfirmActivationResponseProcessor();
            try {
                // An ApiException from the processor ends in null, which handleConfirmation counts
                // as a wrong code and so uses up a try.
                return (ConfirmActivationResponse) processor.process(response, new ConfirmActivationResponse());
            } catch (ApiException ex) {
            }
            return null;
        } catch (UserMessageException ex) {
            // Rethrown as is, so the empty-field message is not replaced by the generic wrapper
            // below.
            throw ex;
        } catch (Exception ex) {
            throw new UserMessageException(true, "");
        }
    }

    @Override
    public void onShow(BaseScreen screen) {
        showScreen((DriverActivationScreen) screen);
    }

    @Override
    public void onHide(BaseScreen screen) {
        hideScreen((DriverActivationScreen) screen);
    }

    @Override
    public void onError(UserMessageException e, BaseScreen screen) {
        showError(e, (DriverActivationScreen) screen);
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container c) throws TooManyAttemptsException, WrongPinException {
        handleConfirmation((ConfirmActivationResponse) result, (DriverActivationScreen) screen, c);
    }

    @Override
    protected String getLoadingMessage() {
        return Localizer.getInstance().getString("checking", "Checking");
    }

    /**
     * The resend and activate buttons are enabled here and disabled in hideScreen, so they can't
     * be pressed again while the step is hidden.
     */
    public void showScreen(DriverActivationScreen screen) {
        super.onShow(screen);
        screen.getResendButton().setEnabled(true);
        screen.getActivateButton().setEnabled(true);
    }

    public void hideScreen(DriverActivationScreen driverActivationScreen) {
        super.onHide(driverActivationScreen);
        driverActivationScreen.getResendButton().setEnabled(false);
        driverActivationScreen.getActivateButton().setEnabled(false);
    }

    public void showError(UserMessageException e, DriverActivationScreen driverActivationScreen) {
        // Running out of tries clears every helper value, points startup back at position
        // selection and shows ActivationFailedScreen in place of an inline error.
        if (e instanceof TooManyAttemptsException) {
            AppPreferences.getInstance().getHelper().clear();
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
            ActivationFailedScreen activationFailed = new ActivationFailedScreen(null);
            activationFailed.show();
        } else {
            driverActivationScreen.showActivationError(e);
        }
    }

    protected void handleConfirmation(ConfirmActivationResponse confirmation, DriverActivationScreen driverActivationScreen, Container c) throws TooManyAttemptsException, WrongPinException {
        // Success needs the status to be exactly "true"; anything else, including null, counts as
        // one failed try.
        if (confirmation != null && "true".equals(confirmation.getStatus())) {
            try {
                // Setting the region is best-effort: a bad region code is logged and the rest of
                // the success path still runs.
                if (confirmation.getProfile() != null) {
                	AppPreferences.getInstance().setUserRegion(Region.fromCode(confirmation.getProfile().getRegionCode()));
                }
            } catch (Exception ex) {
            	Logger.error(ex);
            }
			if (confirmation.getProfile() != null) {
				AppPreferences.getInstance().setTosVersion(confirmation.getProfile().getTosVersion());
			}
            AppPreferences.getInstance().getHelper().setConfirmation(confirmation);
            // The startup screen changes before GeneratePinScreen opens, so a restart also resumes
            // at PIN generation.
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_GENERATE_PIN);
            GeneratePinScreen generatePin = new GeneratePinScreen(null);
            generatePin.show();
        } else {
            throwWrongPin();
        }
    }

    public void reset() {
        triesLeft = maxTries;
    }

}
