/*
 * Checks the manager login's message for an empty password and its two messages for a wrong
 * password. It also checks that typing in a field clears both wrong-password messages.
 */
package app.login;

import static org.junit.Assert.assertFalse;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, job 2: empty fields and a wrong password show their errors; typing clears them. */
@RunWith(RobolectricTestRunner.class)
public class ManagerLoginErrorsTest {

    @Test
    public void errorsShowAndTypingClearsThem() {
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        // Only the username is typed, so the password stays empty.
        app.type("Username", AuthSteps.USER).tap("LOG IN").waitFor("Please, fill out all the fields.");

        // A wrong password shows two messages and leaves the login screen, with its Username
        // field, open.
        AuthSteps.logIn(app, AuthSteps.USER, "wrong").waitFor("Wrong username/password combination")
                .waitFor("Some of the entered data are incorrect.").waitFor("Username");
        assertFalse(app.screen().contains("Generate PIN"));

        app.type("Password", "wrong2");
        assertFalse(app.screen(), app.screen().contains("Wrong username/password combination"));
        assertFalse(app.screen().contains("Some of the entered data are incorrect."));
    }
}
