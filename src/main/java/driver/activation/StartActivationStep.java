/*
 * Starts driver activation from the card and phone numbers typed on a DriverLoginScreen. load
 * reads and normalises both fields into the phoneNumber and cardNumber fields, then posts them to
 * the start-activation endpoint and turns the reply into an ActivationResponse.
 * handleActivationResponse, reached through onResult, saves the numbers and the request id on
 * success and opens DriverActivationScreen. On failure it throws a UserMessageException. Every
 * failure in load also ends as a UserMessageException, either the empty-field message or a generic
 * one.
 */
package driver.activation;

import java.util.Map;

import app.driverlogin.DriverActivationScreen;

import app.driverlogin.DriverLoginScreen;

import app.error.AppException;

import app.response.BaseResponseProcessor;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import request.RequestParams;

import ui.Container;

import network.HttpClient;

import processors.StartActivationResponseProcessor;

import messages.UserMessageException;

import responses.ActivationResponse;

import localization.Localizer;

import util.StringUtils;

import logging.Logger;

public class StartActivationStep extends BaseStep {

    /**
     * Set by load and read back by handleActivationResponse, so the numbers saved on success are
     * the ones that were actually sent.
     */
    String phoneNumber;
	String cardNumber;

    @Override
    public void onShow(BaseScreen screen) {
        showScreen((DriverLoginScreen) screen);
    }

    @Override
    public void onHide(BaseScreen screen) {
        hideScreen((DriverLoginScreen) screen);
    }

    @Override
    public void onError(UserMessageException e, BaseScreen screen) {
        showError(e, (DriverLoginScreen) screen);
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container c) throws UserMessageException {
    	handleActivationResponse((ActivationResponse) result, (DriverLoginScreen) screen, c);
    }

    @Override
    protected String getLoadingMessage() {
        return Localizer.getInstance().getString("checking", "Checking");
    }

    public void showScreen(DriverLoginScreen screen) {
        super.onShow(screen);
        // The send-code button is enabled here and disabled in hideScreen.
        screen.getSendCodeButton().setEnabled(true);
    }

    public void hideScreen(DriverLoginScreen driverLoginScreen) {
        super.onHide(driverLoginScreen);
        driverLoginScreen.getSendCodeButton().setEnabled(false);
    }

    public void showError(UserMessageException e, DriverLoginScreen driverLoginScreen) {
        driverLoginScreen.showError(e.getMessage());
    }

    protected void handleActivationResponse(ActivationResponse activationResponse, DriverLoginScreen driverLoginScreen,  Container c) throws UserMessageException {
		Logger.debug("DEBUG_DRIVER_LOGIN Start render GUI.");
        // Only here, after the server returns status "true", are the card and phone numbers saved;
        // a failed attempt leaves the earlier saved values untouched.
        if (activationResponse != null && "true".equals(activationResponse.getStatus()) ) {
            Logger.debug("DEBUG_DRIVER_LOGIN Start render GUI -- TRUE.");
            AppPreferences.getInstance().getHelper().setCardNumber(cardNumber);
            AppPreferences.getInstance().getHelper().setPhoneNumber(phoneNumber);
            AppPreferences.getInstance().getHelper().setActivationRequestId(activationResponse.getActivationRequestId());
            AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_ENTER_ACTIVATION_CODE);
            // The login screen is passed to the new activation screen as its argument.
            DriverActivationScreen activateScreen = new DriverActivationScreen(driverLoginScreen);
            activateScreen.show();
        } else {
            Logger.debug("DEBUG_DRIVER_LOGIN Start render GUI -- FALSE.");
            // A fixed set of three server error codes gets the card-and-phone mismatch message;
            // the localizer key and its fallback are the same literal.
            if (activationResponse != null && ("AUTH03001".equals(activationResponse.getErrorCode())
                        || "AUTH03002".equals(activationResponse.getErrorCode())
                        || "AUTH03004".equals(activationResponse.getErrorCode()))) {
                String msg = Localizer.getInstance().getString(
                        "Neispravna kombinacija broja kartice i mobilnog telefona. Molimo proverite ispravnost unetih podataka. Treba prevesti!!!",
                        "Neispravna kombinacija broja kartice i mobilnog telefona. Molimo proverite ispravnost unetih podataka. Treba prevesti!!!");
                throw new UserMessageException(true, msg);
            } else {
                // Any other outcome, including a null response, gives the generic unknown-error
                // message.
                throw new UserMessageException(true, Localizer.getInstance().getString("unknown_error", "Unknown error"));
            }
        }
    }

	@Override
	protected ActivationResponse load(Object data) throws UserMessageException {
		Logger.debug("DEBUG_DRIVER_LOGIN Start send and processing request");
		// Both fields are trimmed and then stripped of every space, so " 1234 5678 " is sent as
		// "12345678".
		cardNumber = ((DriverLoginScreen) screen).getCardField().getText().trim();
		phoneNumber = ((DriverLoginScreen) screen).getPhoneField().getText().trim();

		cardNumber = StringUtils.replace(cardNumber, " ", "");
		phoneNumber = StringUtils.replace(phoneNumber, " ", "");
		Logger.debug("DEBUG_DRIVER_LOGIN Start send and processing request - Replace card number and phone number");

		HttpClient httpClient = new HttpClient();
		RequestParams rp = new RequestParams();
		try {
			// Checked after the spaces are removed, so a field holding only spaces counts as
			// empty.
			if ("".equals(cardNumber) || "".equals(phoneNumber)) {
				Logger.debug("DEBUG_DRIVER_LOGIN card number or phone number is empty.");
				throw new UserMessageException(true, Localizer.getInstance().getString("error_enter_all_values", "Please, fill out all the fields."));
			}
			rp.putString("phoneNumber", phoneNumber);
			rp.putString("cardNumber", cardNumber);
			Logger.debug("DEBUG_DRIVER_LOGIN prepare object and start send request.");
			Map response = httpClient.post("https://cards.example/v2/web-portal-api-web/rest/security/startMobileActivation", rp);
			BaseResponseProcessor processor = new StartActivationResponseProcessor();

			Logger.debug("DEBUG_DRIVER_LOGIN Received response and starting parse.");
			ActivationResponse activationResponse = (ActivationResponse) processor.process(response, new ActivationResponse());
			Logger.debug("DEBUG_DRIVER_LOGIN Start send and processing request - receive response.");
			return activationResponse;
		} catch (UserMessageException ex) {
			// Rethrown unchanged so the empty-field message is not replaced by the generic one
			// below.
			throw ex;
		} catch (AppException ex) {
			Logger.error(ex);
			throw new UserMessageException(true, Localizer.getInstance().getString("error_generic_error_message", "There was an error, please try again."));
		} catch (Exception ex) {
			Logger.error(ex);
			throw new UserMessageException(true, Localizer.getInstance().getString("error_generic_error_message", "There was an error, please try again."));
		}
	}
}
