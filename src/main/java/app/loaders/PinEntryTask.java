/*
 * Unlocks the stored account with a PIN. It decrypts the saved credentials with the PIN, logs on
 * to the portal again, saves the new token on the stored user, and then opens the screen recorded
 * in preferences. Wrong attempts lower a per-instance counter, and the third one raises
 * TooManyAttemptsException, after which handleError clears the database and cache. load runs
 * loginWithPin, which sets pinVerified on success; navigateAfterLogin acts only when it is set.
 * onError routes each exception by its type.
 */
package app.loaders;

import analytics.MobileAnalytics;
import api.ApiException;
import com.lorvetro.cms.AppPreferences;
import com.lorvetro.cms.ErrorReporter;
import context.AppContext;
import app.screen.BaseScreen;
import crypto.DecryptionException;
import app.taldetec.TaldeTecHomeActivity;
import app.taldetec.PaymentFailureScreen;
import app.taldetec.PaymentScreen;
import app.taldetec.PaymentSuccessScreen;
import app.taldetec.PouringErrorScreen;
import app.taldetec.PouringScreen;
import exceptions.NoUserException;
import attempts.TooManyAttemptsException;
import attempts.WrongPinException;
import localization.Localizer;
import app.login.BlockedActivationScreen;
import app.login.LoginPinScreen;
import app.login.TermsOfUseActivity;
import lombok.SneakyThrows;
import app.screens.HomeScreen;
import model.LoginResult;
import network.HttpClient;
import api.parser.LoginParser;
import region.Region;
import request.RequestParams;
import app.stations.AesCipher;
import app.stations.AppSession;
import async.AsyncPanel;
import app.text.ValueConverter;
import ui.Container;
import logging.Logger;
import messages.UserMessageException;

import java.util.Map;

public class PinEntryTask extends AsyncPanel
{
	/**
	 * maxPinTries is only passed to WrongPinException. triesLeft is never reset in this class, so
	 * the limit counts every attempt made through one instance.
	 */
	private int maxPinTries = 3;
	private int triesLeft = 3;
	private boolean pinVerified = false;
	private boolean enterPinMode = false;

	public PinEntryTask(boolean enterPinMode)
	{
		super();
		this.enterPinMode = enterPinMode;
	}

	// Counts a failed attempt and always throws: WrongPinException while tries remain, TooManyAttemptsException after the last one.
	@SneakyThrows
	private void throwWrongPin()
	{
		// Starting from 3: the first wrong PIN leaves 2, the second leaves 1, and the third
		// reaches 0, which throws TooManyAttemptsException.
		triesLeft--;
		if (triesLeft > 0)
		{
			throw new WrongPinException(true,
					Localizer.getInstance().get("enter_pin_error_wrong_pin_number_tries", "Wrong PIN. Number of tries left:") + " " + triesLeft + ".", String.valueOf(triesLeft), maxPinTries);
		}
		else
		{
			throw new TooManyAttemptsException(true, "Too many enter pin");
		}
	}

	protected Map loginWithPin(String pinNumber) throws UserMessageException
	{

		// Only a minimum length of 4 is checked here.
		if (pinNumber.length() < 4)
		{
			throw new UserMessageException(true, Localizer.getInstance().get("enter_pin_error_must_have_4_digits", "Pin must have 4 digits."));
		}

		Map map = null;
		LoginResult userDB = null;
		try
		{
			// Only the first stored user is used. Any exception while reading it, such as on an
			// empty list, leaves userDB null, which leads to NoUserException.
			userDB = (LoginResult) AppContext.getInstance().database.getAllUsers().get(0);
		}
		catch (Exception e)
		{
		}
		if (userDB == null)
		{
			throw new NoUserException(true, "Not exists user in DB.");
		}

		String username = null;
		String password = null;
		try
		{
			// A wrong PIN either raises DecryptionException, which is reported and leaves the
			// values null, or returns null. Both cases use up an attempt.
			username = AesCipher.decrypt(userDB.getUsername(), pinNumber, userDB.getSalt());
			password = AesCipher.decrypt(userDB.getPassword(), pinNumber, userDB.getSalt());
		}
		catch (DecryptionException e)
		{
			ErrorReporter.reportError(null, "Manager enter pin - Invalid pin", e);
		}
		if (username == null || password == null)
		{
			throwWrongPin();
		}

		// requestLogon can also use up attempts if the server rejects the decrypted credentials.
		map = requestLogon(userDB, username, password);

		return map;
	}

	@Override
	public void onShow(BaseScreen screen)
	{
		onAppearing((LoginPinScreen) screen);
	}

	@Override
	public void onHide(BaseScreen screen)
	{
		onDisappearing((LoginPinScreen) screen);
	}

	@Override
	public void onError(UserMessageException ex, BaseScreen screen)
	{
		handleError(ex, (LoginPinScreen) screen);
	}

	@Override
	protected void onResult(Object result, BaseScreen screen, Container c)
	{
		navigateAfterLogin((Map) result, (LoginPinScreen) screen, c);
	}

	@Override
	protected Object load(Object parameter) throws UserMessageException
	{
		return loginWithPin((String) parameter);
	}

	@Override
	protected String getLoadingMessage()
	{
		return Localizer.getInstance().get("checking", "Checking");
	}

	public void onAppearing(LoginPinScreen loginScreen)
	{
		super.onAppearing(loginScreen);
		if (loginScreen != null)
		{
			loginScreen.getConfirmButton().setEnabled(true);
		}
	}

	public void onDisappearing(LoginPinScreen screen)
	{
		super.onDisappearing(screen);
		if (screen != null)
		{
			screen.getConfirmButton().setEnabled(false);
		}
	}

	public void handleError(UserMessageException ex, final LoginPinScreen screen)
	{
		// With no stored user, the startup screen is reset, but nothing is cleared.
		if (ex instanceof NoUserException)
		{
			AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
			final BlockedActivationScreen blockedScreen = new BlockedActivationScreen(null);
			blockedScreen.show();
		}
		else if (ex instanceof TooManyAttemptsException)
		{
			// The stored user and the cache are wiped, so the encrypted credentials are gone and a
			// full login is needed again.
			AppContext.getInstance().database.clear();
			AppContext.getInstance().cache.clear();
			AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.CHOOSE_POSITION);
			final BlockedActivationScreen blockedScreen = new BlockedActivationScreen(null);
			blockedScreen.show();
		}
		else
		{
			screen.onSubmitError(ex);
		}
	}

	@SneakyThrows
	public Map requestLogon(LoginResult valueForLogin, String username, String password)
	{
		Map map = null;
		HttpClient http = new HttpClient();
		LoginResult loginResult = null;
		try
		{
			final RequestParams params = new RequestParams();
			params.put("user", username);
			params.put("password", password);
			params.put("deviceType", "1");
			// The operating system is always sent, as ios or android.
			if (ValueConverter.isIphone())
			{
				params.put("operatingSystem", "ios");
			}
			else
			{
				params.put("operatingSystem", "android");
			}

			try
			{
				// The language is optional. Any failure reading it is logged, and the request goes
				// on without languageId.
				String languageId = AppContext.getInstance().settings.getLanguage().getLanguageId();
				if (languageId != null)
				{
					params.put("languageId", languageId);
				}
			}
			catch (Exception ex)
			{
				Logger.log(ex);
			}

			map = http.postCached("https://portal.example/v2/web-portal-api-web/rest/security/logon", params, false);

			// one retry when the first logon did not report success
			String success = map == null ? "" : ValueConverter.nonNullString(map.get("success"));
			// A null map counts as not successful. The retry's map replaces the first one whatever
			// it contains.
			if (!"true".equals(success))
			{
				map = http.postCached("https://portal.example/v2/web-portal-api-web/rest/security/logon", params, false);
			}

			try
			{
				if (map == null)
				{
					throw new UserMessageException(true, Localizer.getInstance().get("enter_pin_error_server_error", "Server error. Please try again."));
				}

				final LoginParser loginParser = new LoginParser();
				try
				{
					loginResult = loginParser.parseLogin(map);
				}
				catch (ApiException ex)
				{
					// A parse error is only logged and leaves loginResult null, which then counts
					// as a wrong PIN.
					Logger.log(ex);
				}
				// throwWrongPin always throws, so the code after this point runs only with a
				// non-null username and token.
				if ((loginResult == null) || (loginResult.getUsername() == null) || (loginResult.getToken() == null))
				{
					throwWrongPin();
				}
				if ((loginResult.getUsername() == null) || (loginResult.getToken() == null))
				{
					throw new UserMessageException(true, Localizer.getInstance().get("enter_pin_error_not_exist_user_or_token", "User or token do not exist."));
				}
				else
				{
					// The lookup uses the stored record's username, which is the encrypted value
					// GeneratePinTask saved. Without a match, the attempt counts as a wrong PIN.
					LoginResult userDB = AppContext.getInstance().database.findUser(valueForLogin.getUsername());
					if (userDB != null)
					{
						userDB.setToken(loginResult.getToken());
						userDB.setLoggedIn(true);

						AppContext.getInstance().database.updateUser(userDB);
						valueForLogin.setToken(loginResult.getToken());
						valueForLogin.setLoggedIn(true);
						// The session gets the stored record with the new token, while the session
						// user name is set to the decrypted name.
						AppSession.getInstance().setLoginResult(valueForLogin);
						AppSession.getInstance().setUserName(username);

						if (loginResult.getCustomer() != null)
						{
							AppPreferences.getInstance().setTosVersion(loginResult.getCustomer().getTosVersion());
						}
						try
						{
							AppPreferences.getInstance().setUserRegion(Region.fromCode(loginResult.getCustomer().getRegionCode()));
						}
						catch (Exception ex)
						{
							Logger.log(ex);
						}
						// This is the only place pinVerified is set, and navigateAfterLogin
						// depends on it.
						pinVerified = true;
					}
					else
					{
						throwWrongPin();
					}
				}
			}
			catch (final UserMessageException e)
			{
				// WrongPinException, TooManyAttemptsException and NoUserException pass through as
				// UserMessageException, so handleError can still tell them apart. Any other
				// exception becomes the server-error message.
				throw e;
			}
			catch (Exception e)
			{
				throw new UserMessageException(true, Localizer.getInstance().get("enter_pin_error_server_error", "Server error. Please try again."));
			}

			// Analytics are sent only after a successful logon. The event type depends on the mode
			// given to the constructor.
			if (enterPinMode)
			{
				MobileAnalytics.send(MobileAnalytics.ActionType.ENTER_PIN);
			}
			else
			{
				MobileAnalytics.send(MobileAnalytics.ActionType.LOGIN);
			}

			return map;
		}
		catch (final UserMessageException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UserMessageException(true, Localizer.getInstance().get("enter_pin_error_server_error", "Server error. Please try again."));
		}
	}

	protected void navigateAfterLogin(Map map, LoginPinScreen screen, Container c)
	{
		// If the PIN was not verified, no navigation happens.
		if (pinVerified)
		{

			if (AppPreferences.getInstance().getActivityAfterEnterPin() == null)
			{
				final TermsOfUseActivity lastStep = new TermsOfUseActivity(null);
				lastStep.show();
				return;
			}
			else
			{
				// Terms of use come first whenever the agreed version is behind the current one,
				// for example agreed 2 and current 3.
				if (AppPreferences.getInstance().getAgreedVersion() < AppPreferences.getInstance().getTosVersion())
				{
					final TermsOfUseActivity lastStep = new TermsOfUseActivity(null);
					lastStep.show();
					return;
				}

				// A one-time switch for the Serbia region: the after-PIN screen becomes HOME and
				// the converted flag stops it from happening again.
				if (AppPreferences.getInstance().getUserRegion().equals(Region.SERBIA) && !AppPreferences.getInstance().isConvertedMapsToHome())
				{
					AppPreferences.getInstance().setActivityAfterEnterPin(AppPreferences.AfterPinScreen.HOME);
					AppPreferences.getInstance().setConvertedMapsToHome(true);
				}

				// Values without a case, such as the TERMS_OF_USE value that GeneratePinTask
				// stores, reach the default and open terms of use.
				switch (AppPreferences.getInstance().getActivityAfterEnterPin())
				{
				case MAPS:
					final HomeScreen homeAfterLogin = new HomeScreen(null);
					homeAfterLogin.show();
					break;
				case HOME:
					TaldeTecHomeActivity taldeTecHome = new TaldeTecHomeActivity(null);
					taldeTecHome.show();
					break;

				case DRIVE_THRU_START_PURING:
					PouringScreen pouringScreen = new PouringScreen(null, null);
					pouringScreen.show();
					break;
				case DRIVE_THRU_ERROR:
					PouringErrorScreen pouringErrorScreen = new PouringErrorScreen(null, null);
					pouringErrorScreen.show();
					break;
				case DRIVE_THRU_FINISHED_PURING:
					PaymentScreen paymentScreen = new PaymentScreen(null, null, null);
					paymentScreen.show();
					break;
				case DRIVE_THRU_PAYMENT_SUCCESSFULLY:
					PaymentSuccessScreen paymentSuccessScreen = new PaymentSuccessScreen(null, null);
					paymentSuccessScreen.show();
					break;
				case DRIVE_THRU_PAYMENT_UNSUCCESSFULLY:
					PaymentFailureScreen paymentFailureScreen = new PaymentFailureScreen(null, null);
					paymentFailureScreen.show();
					break;
				default:
					final TermsOfUseActivity termsOfUse = new TermsOfUseActivity(null);
					termsOfUse.show();
					break;
				}
			}
		}
	}
}
