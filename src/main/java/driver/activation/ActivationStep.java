/*
 * Restarts mobile activation from the phone and card numbers already saved in preferences, for a
 * DriverActivationScreen. load posts the saved pair to the start-activation endpoint and turns the
 * reply into an ActivationResponse. handleActivation, reached through onResult, either stores the
 * new activation request id or opens position selection. Every hook casts its screen to
 * DriverActivationScreen, so another screen type fails with ClassCastException.
 */
package driver.activation;

import java.util.Map;

import app.driverlogin.DriverActivationScreen;

import app.error.AppException;

import app.login.ChoosePositionActivity;

import app.screen.BaseScreen;

import com.lorvetro.cms.AppPreferences;

import request.RequestParams;

import ui.Container;

import network.HttpClient;

import app.response.BaseResponseProcessor;

import processors.StartActivationResponseProcessor;

import messages.UserMessageException;

import responses.ActivationResponse;

import localization.Localizer;

import logging.Logger;

public class ActivationStep extends BaseStep {

	@Override
	public void onShow(BaseScreen screen) {
		showScreen((DriverActivationScreen)screen);
	}

	@Override
	public void onHide(BaseScreen screen) {
		hideScreen((DriverActivationScreen)screen);
	}

	@Override
	public void onError(UserMessageException e, BaseScreen screen) {
		showError(e, (DriverActivationScreen)screen);
	}

	@Override
	protected void onResult(Object result, BaseScreen screen, Container c) {
		handleActivation((ActivationResponse)result, (DriverActivationScreen)screen, c);
	}

	@Override
	protected String getLoadingMessage() {
		return Localizer.getInstance().getString("checking", "Checking");
	}

	@Override
	protected ActivationResponse load(Object data) throws UserMessageException {
		String phoneNumber = AppPreferences.getInstance().getHelper().getPhoneNumber();
		String cardNumber = AppPreferences.getInstance().getHelper().getCardNumber();

		// With either value null or empty, no request is sent and null is returned, which
		// handleActivation treats like a failed activation.
		if(phoneNumber == null || "".equals(phoneNumber) || cardNumber == null|| "".equals(cardNumber)){
			return null;
		}

		HttpClient httpClient = new HttpClient();
				
		RequestParams rp = new RequestParams();
		try {
			rp.putString("phoneNumber", phoneNumber);
			rp.putString("cardNumber", cardNumber);
			Map response = httpClient.post("https://cards.example/v2/web-portal-api-web/rest/security/startMobileActivation", rp);
			BaseResponseProcessor processor = new StartActivationResponseProcessor();
			return (ActivationResponse)processor.process(response, new ActivationResponse());
		} catch (AppException ex) {
			// An AppException is only logged, and control falls through to the final return null,
			// so the caller sees the same null as for missing input.
			Logger.error(ex);
		} catch (Exception ex) {
			// Any other failure is logged and replaced by a generic localized message.
			Logger.error(ex);
			throw new UserMessageException(true, Localizer.getInstance().getString("error_generic_error_message", "There was an error, please try again."));
		}
		return null;
	}

	public void showScreen(DriverActivationScreen screen) {
		super.onShow(screen);
	}
	
	public void hideScreen(DriverActivationScreen driverActivationScreen) {
		super.onHide(driverActivationScreen);
	}
	
	public void showError(UserMessageException e, DriverActivationScreen driverActivationScreen) {
		driverActivationScreen.showError(e.getMessage());
	}

	protected void handleActivation(ActivationResponse activationResponse, DriverActivationScreen driverActivationScreen, Container c){
		// Success needs the status string to be exactly "true"; a null response, another status or
		// a missing status all take the else branch.
		if (activationResponse!=null && "true".equals(activationResponse.getStatus())) {
			// The id is saved in the same helper that ConfirmActivationStep reads when it sends
			// the activation code.
			AppPreferences.getInstance().getHelper().setActivationRequestId(activationResponse.getActivationRequestId());
			AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_ENTER_ACTIVATION_CODE);
		} else {
			// On failure, position selection opens with a null argument, and the saved values are
			// left unchanged.
			ChoosePositionActivity choosePosition = new ChoosePositionActivity(null);
			choosePosition.show();
		}
	}

}
