/*
 * Logs out from the manager's side menu and checks that the PIN screen is shown, the session token
 * is cleared and the saved startup screen is the PIN screen. Entering the PIN then leads back to
 * the map.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import app.login.LoginPinScreen;
import app.screens.HomeScreen;
import app.stations.AppSession;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 5: logout from the menu ends the session and shows the PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutReturnsToThePinScreen() {
        AppHarness app = HomeSteps.home();
        app.tap("mainMenuIcon.png").tap("LOGOUT").waitFor("Enter the PIN");
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof LoginPinScreen);
        assertNull(AppSession.getInstance().getLoginResult().getToken());
        assertEquals(AppPreferences.StartupScreen.ENTER_PIN, AppPreferences.getInstance().getStartupScreen());

        // The PIN defined in HomeSteps is still accepted after logout and returns the user to the
        // map.
        AuthSteps.enterPin(app, HomeSteps.PIN).waitFor("Partner Szeged");
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen);
    }
}
