/*
 * Checks a new PIN typed twice on the PIN-creation screen, uses it to encrypt the session's
 * credentials, saves them, and opens the PIN success screen. load returns null, so onResult does
 * all the work by reading the screen's two fields. A failed check is thrown as
 * UserMessageException, and onError shows its message on the screen. After a successful save,
 * preferences make the next start open PIN entry and then terms of use.
 */
package app.loaders;

import com.lorvetro.cms.AppPreferences;
import context.AppContext;
import placement.ButtonPlacement;
import app.screen.BaseScreen;
import ui.screen.PinSuccessScreen;
import feedback.Toast;
import localization.Localizer;
import app.login.GeneratePinScreen;
import app.login.LoginBaseScreen;
import model.LoginResult;
import app.stations.AesCipher;
import app.stations.AppSession;
import async.AsyncPanel;
import ui.Container;
import ui.TextInput;
import ui.UiDispatcher;
import logging.Logger;
import messages.UserMessageException;

public class GeneratePinTask extends AsyncPanel
{

	private void openEnterPin(final TextInput pinTxt)
	{
		// The success screen gets a PinEntryTask with enterPinMode false, so a logon started from
		// it is sent to analytics as LOGIN, not ENTER_PIN.
		final PinSuccessScreen successScreen = new PinSuccessScreen(new PinEntryTask(false), (LoginBaseScreen) screen, pinTxt.getText());
		successScreen.showWithTransition(0, 0, 0, 0, ButtonPlacement.NONE);

	}

	private void openEnterPinAsync(final TextInput pinTxt)
	{
		// The screen is built through the UI dispatcher because validateAndSavePin calls this from
		// a thread it starts itself.
		UiDispatcher.getInstance().runLater(() ->
		{
			openEnterPin(pinTxt);
		});
	}

	@Override
	public void onError(UserMessageException ex, BaseScreen screen)
	{
		showError(ex, (GeneratePinScreen) screen);
	}

	@Override
	protected void onResult(Object result, BaseScreen screen, Container c) throws UserMessageException
	{
		validateAndSavePin(result, (GeneratePinScreen) screen, c);
	}

	@Override
	protected Object load(Object parameter)
	{
		return null;
	}

	@Override
	protected String getLoadingMessage()
	{
		return Localizer.getInstance().get("checking", "Checking");
	}

	public void showError(UserMessageException ex, GeneratePinScreen screen)
	{
		screen.showError(ex.getMessage());
	}

	protected void validateAndSavePin(Object parameter, GeneratePinScreen currentScreen, Container c) throws UserMessageException
	{

		final TextInput pinTxt = currentScreen.getPinField();
		final ui.TextInput confirmPinTxt = currentScreen.getConfirmPinField();

		// An empty field only shows a toast for 2000 ms and returns without throwing, so onError
		// is not reached and nothing is saved.
		if (pinTxt.getText().equals("") || confirmPinTxt.getText().equals(""))
		{
			Toast.create(Localizer.getInstance().get("generate_pin_error_enter_all_values", "Please enter PIN and confirmation PIN."), '\ue000', 2000).show();
			return;
		}

		final String pin = pinTxt.getText();
		// Only the length is checked: "123" is rejected, while "1234" or "12345" passes. No check
		// is made that the characters are digits.
		if (pin.length() <= 3)
		{
			throw new UserMessageException(true, Localizer.getInstance().get("generate_pin_error_must_have_4_digits", "PIN code must have 4 digits."));
		}
		if (!pin.equals(confirmPinTxt.getText()))
		{
			throw new UserMessageException(true, Localizer.getInstance().get("generate_pin_error_values_do_not_match", "PIN and confirm PIN value do not match."));
		}

		// saving pin
		final LoginResult config = AppSession.getInstance().getLoginResult();
		// The PIN and the stored salt are the key material. PinEntryTask decrypts with the same
		// PIN and salt, so a different PIN fails to recover these values there.
		config.setUsername(AesCipher.encrypt(config.getUsername(), pin, config.getSalt()));
		config.setPassword(AesCipher.encrypt(config.getPassword(), pin, config.getSalt()));
		config.setPinSet(true);
		config.setLoggedIn(true);

		try
		{
			// The session and the startup preferences are updated only after saveUser returns. Any
			// exception here is logged and reported as "Invalid save".
			AppContext.getInstance().database.saveUser(config);
			AppSession.getInstance().setLoginResult(config);
			AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.ENTER_PIN);
			AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.TERMS_OF_USE);
			// The thread only posts openEnterPin to the UI dispatcher.
			new Thread(() ->
			{
				openEnterPinAsync(pinTxt);
			}).start();

		}
		catch (Exception ex)
		{
			Logger.log(ex);
			throw new UserMessageException(true, Localizer.getInstance().get("generate_pin_error_values_invalid_save", "Invalid save."));
		}

	}

}
