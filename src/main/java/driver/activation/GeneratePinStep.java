/*
 * Checks and saves a new driver PIN typed on a GeneratePinScreen. load does no work, and
 * handleGenerate, reached through onResult, reads both PIN inputs from the screen. It validates
 * them, encrypts the saved card number with the new PIN and sets the next startup screens. It then
 * starts a thread that posts to the UI dispatcher twice before PinSuccessScreen opens with a new
 * EnterPinStep.
 */
package driver.activation;

import app.driverlogin.GeneratePinScreen;

import app.login.LoginBaseScreen;

import app.screen.BaseScreen;

import app.stations.AesCipher;

import analytics.MobileAnalytics;

import com.lorvetro.cms.AppPreferences;

import ui.TextInput;

import ui.Container;


import ui.UiDispatcher;

import async.AsyncPanel;

import placement.ButtonPlacement;

import messages.UserMessageException;

import feedback.Toast;

import localization.Localizer;

import ui.screen.PinSuccessScreen;

import logging.Logger;

public class GeneratePinStep extends AsyncPanel {

    /**
     * First hop: run on the UI dispatcher, it only queues the second hop through postOpenScreen.
     */
    private class PostOpenScreenRunnable implements Runnable {

        private TextInput newPin;

        public PostOpenScreenRunnable(TextInput newPin) {
            this.newPin = newPin;
        }

        @Override
        public void run() {
            postOpenScreen(this.newPin);
        }
    }

    /**
     * Second hop: opens the success screen for the PIN held in newPin.
     */
    private class UserSuccessRunnable implements Runnable {

        private TextInput newPin;

        public UserSuccessRunnable(TextInput newPin) {
            this.newPin = newPin;
        }

        @Override
        public void run() {
            openScreen(newPin);
        }
    }

    private void postGeneratePin(TextInput newPin) {
        PostOpenScreenRunnable runnable = new PostOpenScreenRunnable(newPin);
        UiDispatcher.getInstance().post(runnable);
    }

    private void openScreen(TextInput newPin) {
        // Analytics are off for this EnterPinStep, so its ping does not send ENTER_PIN again right
        // after the LOGIN event sent at save time.
        EnterPinStep enterPinStep = new EnterPinStep(false);
        // show success screen
        new PinSuccessScreen(enterPinStep, (LoginBaseScreen)this.screen, newPin.getText()).showWithTransition(0, 0, 0, 0, ButtonPlacement.NONE);
    }

    private void postOpenScreen(TextInput newPin) {
        UserSuccessRunnable runnable = new UserSuccessRunnable(newPin);
        UiDispatcher.getInstance().post(runnable);
    }

    protected void handleGenerate(Object data, GeneratePinScreen generatePinScreen, Container c) throws UserMessageException {
        TextInput newPinTxt = generatePinScreen.getNewPinInput();
        TextInput confirmPin = generatePinScreen.getConfirmPinInput();

        //check if all values are filled out
        if (newPinTxt.getText().equals("") || confirmPin.getText().equals("")) {
            Toast.create(Localizer.getInstance().getString("generate_pin_error_enter_all_values", "Please enter PIN and confirmation PIN."), '\ue000', 2000).show();
        } else if (newPinTxt.getText().length() <= 3) {
            throw new UserMessageException(true, Localizer.getInstance().getString("generate_pin_error_must_have_4_digits", "PIN code must have 4 digits."));
        } else if (!newPinTxt.getText().equals(confirmPin.getText())) {
            throw new UserMessageException(true, Localizer.getInstance().getString("generate_pin_error_values_do_not_match", "PIN and confirm PIN value do not match."));
        } else {
            try {
                String cardNo = AppPreferences.getInstance().getHelper().getCardNumber();
                // The PIN text is passed as both key arguments; EnterPinStep later decrypts with
                // the entered PIN the same way.
                String encCardNo = AesCipher.encrypt(cardNo,
                        newPinTxt.getText(), newPinTxt.getText());
                AppPreferences.getInstance().getHelper().setEncryptedCardNumber(encCardNo);
                MobileAnalytics.send(MobileAnalytics.ActionType.LOGIN);
                // set startup screen to enter pin
                AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.DRIVER_ENTER_PIN);
                // TERMS_OF_USE has no case in EnterPinStep's switch, so the first PIN entry falls
                // to its default and opens the terms of use.
                AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
                // open the success screen from a background thread via the UI thread
                new Thread(() -> postGeneratePin(newPinTxt)).start();
            } catch (Exception ex) {
                Logger.error(ex);
                throw new UserMessageException(true, Localizer.getInstance().getString("generate_pin_error_values_invalid_save", "Invalid save."));
            }
        }
    }

    @Override
    public void onError(UserMessageException e, BaseScreen screen) {
        showError(e, (GeneratePinScreen) screen);
    }

    @Override
    protected void onResult(Object result, BaseScreen screen, Container c) throws UserMessageException {
        handleGenerate(result, (GeneratePinScreen) screen, c);
    }

    @Override
    protected Object load(Object data) {
        // Always null; handleGenerate ignores its data argument and reads both PINs from the
        // screen.
        return null;
    }

    @Override
    protected String getLoadingMessage() {
        return Localizer.getInstance().getString("checking", "Checking");
    }

    public void showError(UserMessageException e, GeneratePinScreen generatePinScreen) {
        generatePinScreen.showError(e.getMessage());
    }


}
