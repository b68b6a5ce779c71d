/*
 * Stops the test server before logging in. It checks that the connection error shows, that no
 * define-PIN screen opens, that typing clears the error and that the login screen still responds.
 */
package app.login;

import static org.junit.Assert.assertFalse;

import backend.BackendServer;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 4, job 4: with the server stopped the login shows the connection error. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerDownTest {

    @Test
    public void failedConnectionShowsTheErrorAndTheAppGoesOn() {
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        // The server is stopped only after the login screen is reached, so the start itself still
        // finds it.
        BackendServer.stop();
        AuthSteps.logIn(app, AuthSteps.USER, AuthSteps.PASSWORD).waitFor("There was an error, please try again.");
        assertFalse(app.screen().contains("Generate PIN"));

        // Typing into a field is enough to hide the error.
        app.type("Password", "again");
        assertFalse(app.screen(), app.screen().contains("There was an error, please try again."));
        app.tap("FORGOT PASSWORD?").waitFor("IF YOU HAVE FORGOTTEN YOUR PASSWORD");
    }
}
