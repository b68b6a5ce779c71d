/*
 * Picks English, then the manager position, checking the login screen it opens and the position
 * AppPreferences stores. After going back it picks the driver position, checking the activation
 * screen and the stored startup screen.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionChoiceTest {

    @Test
    public void managerOpensTheLoginAndDriverTheActivation() {
        AppHarness app = AppHarness.start();
        app.tap("ENG").tap("Manager").waitFor("Username").waitFor("Password");
        assertEquals(AppPreferences.UserPosition.MANAGER, AppPreferences.getInstance().getUserPosition());

        // back returns to the position choice, where Driver opens the SMS activation.
        app.back().tap("Driver").waitFor("SEND ACTIVATION CODE VIA SMS");
        assertEquals(AppPreferences.StartupScreen.DRIVER_START_MOB_ACTIVATION, AppPreferences.getInstance().getStartupScreen());
    }
}
