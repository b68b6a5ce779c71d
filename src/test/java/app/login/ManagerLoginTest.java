/*
 * Logs a manager in with the test credentials. It checks that the server got the logon request and
 * that the session holds the plain username and password. It also checks that the next start goes
 * to PIN generation and that the region is Serbia.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.stations.AppSession;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import region.Region;

/** Issue 4, job 1: a manager logs in with the server's username and password. */
@RunWith(RobolectricTestRunner.class)
public class ManagerLoginTest {

    @Test
    public void loginStoresTheUserAndOpensDefinePin() {
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        AuthSteps.logIn(app, AuthSteps.USER, AuthSteps.PASSWORD).waitFor("Generate PIN").waitFor("Enter a new PIN");

        // logged looks for the text in any line of the test server's request log.
        assertTrue(AuthSteps.logged("security/logon"));
        assertEquals(AuthSteps.USER, AppSession.getInstance().getLoginResult().getUsername());
        assertEquals(AuthSteps.PASSWORD, AppSession.getInstance().getLoginResult().getPassword());
        // Until a PIN is defined, a restart returns to PIN generation.
        assertEquals(AppPreferences.StartupScreen.GENERATE_PIN, AppPreferences.getInstance().getStartupScreen());
        assertEquals(Region.SERBIA, AppPreferences.getInstance().getUserRegion());
    }
}
