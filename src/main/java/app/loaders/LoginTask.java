/*
 * Logs on to the portal with a username and password. On success it stores the result in the
 * session and opens the PIN creation screen. load reads both fields from the login screen, posts
 * them, retries once if the response reports failure, and parses the response. onResult then
 * checks the parsed result and uses the username field that load captured, so load must run first.
 * Every failure reaches the screen's error display as a UserMessageException.
 */
package app.loaders;

import com.lorvetro.cms.AppPreferences;
import context.AppContext;
import app.screen.BaseScreen;
import app.error.AppException;
import localization.Localizer;
import app.login.GeneratePinScreen;
import app.login.LoginScreen;
import model.LoginResult;
import network.HttpClient;
import api.parser.LoginParser;
import region.Region;
import request.RequestParams;
import app.stations.AppSession;
import async.AsyncPanel;
import app.text.ValueConverter;
import ui.Container;
import ui.TextInput;
import logging.Logger;
import messages.UserMessageException;

import java.util.Map;

public class LoginTask extends AsyncPanel
{

	/**
	 * Both fields are assigned in load. onLoginSuccess reads usernameField to set the session user
	 * name.
	 */
	private TextInput usernameField;
	private TextInput passwordField;

	@Override
	public void onShow(BaseScreen screen)
	{
		onAppearing((LoginScreen) screen);
	}

	@Override
	public void onHide(BaseScreen screen)
	{
		onDisappearing((LoginScreen) screen);
	}

	@Override
	public void onError(UserMessageException ex, BaseScreen screen)
	{
		showError(ex, (LoginScreen) screen);
	}

	@Override
	protected void onResult(Object result, BaseScreen screen, Container c) throws UserMessageException
	{
		onLoginSuccess((LoginResult) result, (LoginScreen) screen, c);
	}

	@Override
	protected String getLoadingMessage()
	{
		return Localizer.getInstance().get("checking", "Checking");
	}

	public void onAppearing(LoginScreen loginScreen)
	{
		super.onAppearing(loginScreen);

		// The login button is enabled while the screen is shown and disabled before it is hidden,
		// so a press cannot start a logon on a hidden screen.
		loginScreen.getLoginButton().setEnabled(true);
	}

	public void onDisappearing(LoginScreen loginScreen)
	{
		loginScreen.getLoginButton().setEnabled(false);

		super.onDisappearing(loginScreen);
	}

	public void showError(UserMessageException ex, LoginScreen s)
	{
		s.showError(ex.getMessage());
	}

	protected void onLoginSuccess(LoginResult result, LoginScreen screen, Container container) throws UserMessageException
	{
		// A null result, or one missing the username or the token, is reported as a nonexistent
		// user.
		if ((result == null) || (result.getUsername() == null) || (result.getToken() == null))
		{
			throw new UserMessageException(true, Localizer.getInstance().get("login_error_user_doesnt_exist", "User does not exists. Check username and password."));
		}
		else
		{
			result.setDeviceId(String.valueOf(Logger.getDeviceId()));
			// The database is cleared before the new login is kept, which drops any earlier user
			// record. The new user is saved only once GeneratePinTask finishes.
			AppContext.getInstance().database.clear();

			AppSession.getInstance().setLoginResult(result);
			AppSession.getInstance().setUserName(usernameField.getText());

			// The startup screen becomes GENERATE_PIN, so a restart before the PIN is set returns
			// to PIN creation.
			AppPreferences.getInstance().setStartupScreen(AppPreferences.StartupScreen.GENERATE_PIN);

			if (result.getCustomer() != null)
			{
				AppPreferences.getInstance().setTosVersion(result.getCustomer().getTosVersion());
			}

			// getCustomer() may be null here (see the check above). The resulting exception is
			// caught and logged, and the region is left as it was.
			try
			{
				AppPreferences.getInstance().setUserRegion(Region.fromCode(result.getCustomer().getRegionCode()));
			}
			catch (Exception ex)
			{
				Logger.log(ex);
			}

			final GeneratePinScreen generatePin = new GeneratePinScreen(null);
			generatePin.show();
		}
	}

	@Override
	protected LoginResult load(Object parameter) throws UserMessageException
	{
		LoginResult res = null;
		// errorCode stays -1 unless the first response reports failure.
		int errorCode = -1;

		usernameField = ((LoginScreen) screen).getUsernameField();
		passwordField = ((LoginScreen) screen).getPasswordField();

		HttpClient http = new HttpClient();
		final RequestParams params = new RequestParams();

		try
		{
			// This throw happens inside the try. The first catch rethrows it unchanged, so the
			// user sees the fill-all-fields message and not the generic one.
			if (usernameField.getText().equals("") || passwordField.getText().equals(""))
			{
				throw new UserMessageException(true, Localizer.getInstance().get("error_enter_all_values", "Please, fill out all the fields."));
			}

			params.put("user", usernameField.getText());
			params.put("password", passwordField.getText());
			params.put("deviceType", "1");

			Map map = http.post("https://portal.example/v2/web-portal-api-web/rest/security/logon", params);

			// one retry when the first logon reports failure
			if ("false".equals(ValueConverter.nonNullString(map.get("success"))))
			{
				// The retry's errorCode replaces the first one, and the retry's map is parsed
				// whether or not it reports success.
				errorCode = ValueConverter.toInteger(map.get("errorCode"));
				map = http.post("https://portal.example/v2/web-portal-api-web/rest/security/logon", params);
				errorCode = ValueConverter.toInteger(map.get("errorCode"));
			}

			final LoginParser loginParser = new LoginParser();
			res = loginParser.parseLogin(map);
			// The plain password is put on the result. GeneratePinTask later replaces it with the
			// PIN-encrypted form before saving.
			res.setPassword(passwordField.getText());
			try
			{
				AppPreferences.getInstance().setUserRegion(Region.fromCode(res.getCustomer().getRegionCode()));
			}
			catch (Exception ex)
			{
				Logger.log(ex);
			}
			return res;
		}
		catch (final UserMessageException e)
		{
			throw e;
		}
		catch (final AppException e)
		{
			// Errors of type AppException always get the generic message, even when errorCode is
			// 998.
			Logger.log(e);
			throw new UserMessageException(true, Localizer.getInstance().get("error_generic_error_message", "There was an error, please try again."));
		}
		catch (Exception e)
		{
			Logger.log(e);
			// errorCode is set only on the retry path, so the wrong-credentials message appears
			// only after a failed logon followed by an exception other than AppException or
			// UserMessageException.
			if (errorCode == 998)
			{
				throw new UserMessageException(true, Localizer.getInstance().get("wrongUserPassword", "Wrong username/password combination"));
			}
			throw new UserMessageException(true, Localizer.getInstance().get("error_generic_error_message", "There was an error, please try again."));
		}
	}
}
