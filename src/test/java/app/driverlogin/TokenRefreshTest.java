/*
 * Logs a driver in with a PIN, expires the backend's access tokens and moves on. It then checks
 * that the first ping fails with 401, one refresh succeeds, the ping is retried successfully, and
 * both stored tokens change.
 */
package app.driverlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.login.AuthSteps;
import backend.BackendServer;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6, job 5: an expired access token is refreshed and the app goes on. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void expiredTokenIsRefreshed() {
        AppHarness app = AuthSteps.driverWithPin(AppHarness.start(), "2468");
        String access = AppPreferences.getInstance().getHelper().getAccessToken();
        String refresh = AppPreferences.getInstance().getHelper().getRefreshToken();
        // Both tokens are read before they expire, so the last asserts can show that each was
        // replaced.
        BackendServer.current().expireAccessTokens();

        app.tap("NEXT").waitFor("I ACCEPT THE TERMS OF USE").waitFor("The fuel-card application shows your cards");

        // Each count is exactly one: one failed ping, one refresh and one successful retry, with
        // no repeated attempts.
        assertEquals(1, AuthSteps.count("members/v2/ping", "-> 401"));
        assertEquals(1, AuthSteps.count("security/refreshToken", "-> true"));
        assertEquals(1, AuthSteps.count("members/v2/ping", "-> true"));
        assertNotEquals(access, AppPreferences.getInstance().getHelper().getAccessToken());
        assertNotEquals(refresh, AppPreferences.getInstance().getHelper().getRefreshToken());
    }
}
