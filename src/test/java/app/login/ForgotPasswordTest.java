/*
 * Opens the forgot-password information from the manager login and closes it with its close icon,
 * checking that the login screen is back.
 */
package app.login;

import static org.junit.Assert.assertFalse;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, job 3: "Forgot password" opens its information, which closes again. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {

    private static final String INFO = "IF YOU HAVE FORGOTTEN YOUR PASSWORD";

    @Test
    public void forgotPasswordInfoOpensAndCloses() {
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        app.tap("FORGOT PASSWORD?").waitFor(INFO);
        // The close control is found by its image name because it shows no text.
        app.tap("forget_password_close_icon.png");
        // The screen dump is the failure message, so a failing run shows what remained.
        assertFalse(app.screen(), app.screen().contains(INFO));
        app.waitFor("Username");
    }
}
