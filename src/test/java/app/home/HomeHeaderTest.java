package app.home;

import static org.junit.Assert.assertTrue;

import app.screens.PriceListScreen;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 4: the header's menu button, badge and help tooltips. */
@RunWith(RobolectricTestRunner.class)
public class HomeHeaderTest {

    @Test
    public void menuBadgeAndHelp() {
        AppHarness app = HomeSteps.home();
        // unread for this client: two notifications for everyone and one of its own
        app.waitFor("text=\"3\"");

        app.tap("header-help-icon.png").waitFor("The selected card and its available balance");
        app.tap("help-next-active.png").waitFor("tap a marker to see the station");
        app.tap("help-next-active.png").waitFor("sell the chosen fuels");
        app.tap("help-next-active.png").waitFor("offer the chosen services").waitFor("help-next-inactive.png");
        app.tap("OK");

        // the driver's menu by position, then the manager's, where a row opens its screen
        AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.DRIVER);
        app.tap("mainMenuIcon.png").waitFor("CARD STATES OVERVIEW").waitFor("TRANSACTIONS").back();
        AppPreferences.getInstance().setUserPosition(AppPreferences.UserPosition.MANAGER);
        app.tap("mainMenuIcon.png").waitFor("PETROL STATIONS").waitFor("LOGOUT").tap("PRICE LIST").waitFor("Price list");
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof PriceListScreen);
    }
}
