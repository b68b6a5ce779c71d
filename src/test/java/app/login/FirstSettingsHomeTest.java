/*
 * Logs in a second manager account, defines a PIN and accepts the terms. It then checks that the
 * stored region is Region.BIH and that Next on the first settings opens the home screen.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.HomeScreen;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import region.Region;

/** Issue 5, job 5: the first settings' Next opens the home screen of the manager's region. */
@RunWith(RobolectricTestRunner.class)
public class FirstSettingsHomeTest {

    @Test
    public void nextOpensTheRegionsHomeScreen() {
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        AuthSteps.logIn(app, "amir.hodzic", "Sifra2024");
        AuthSteps.definePin(app, "1234", "1234").waitFor("Successfully defined PIN");
        // The terms box is ticked first because accept works only while it is ticked.
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        assertEquals(Region.BIH, AppPreferences.getInstance().getUserRegion());

        // waitIdle lets the screen change finish before the current screen is read from
        // AppPreferences.
        app.tap("NEXT").waitIdle();
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen);
        // After this choice, a later PIN login goes to the maps screen.
        assertEquals(AppPreferences.AfterPinScreen.MAPS, AppPreferences.getInstance().getActivityAfterEnterPin());
    }
}
