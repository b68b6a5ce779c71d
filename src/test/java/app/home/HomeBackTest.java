/*
 * Checks the order in which back acts on the map home. It first leaves route mode and drops the
 * route, then returns from the card list to home, and requests the app's exit only from home.
 */
package app.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.screens.CardListScreen;
import app.screens.HomeScreen;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import localization.Localizer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.UiDispatcher;

/** Issue 7, job 6: back leaves route mode first, then goes to the parent, and exits from home. */
@RunWith(RobolectricTestRunner.class)
public class HomeBackTest {

    @Test
    public void backLeavesRouteThenParentThenExits() {
        AppHarness app = HomeSteps.home();
        // Tapping a station and then its navigation icon turns route mode on, and the route label
        // confirms that the route is shown.
        app.tap("NIS Petrol Kragujevac").tap("navigation.png").waitFor("Route 21 points");
        assertTrue(HomeSteps.screen().isNavigationMode());

        app.back();
        assertFalse(HomeSteps.screen().isNavigationMode());
        assertNull(HomeSteps.screen().getMap().getRoute());
        // There is no exit request yet, because this back press was used up by leaving route mode.
        assertFalse(UiDispatcher.getInstance().getRequests().contains("exit"));

        // the card panel's button opens the Info popup, whose button opens the card list
        String select = Localizer.getInstance().getString("qr_code_select_card", "").toUpperCase();
        app.tap(select).waitFor("Info").tap(select).waitIdle();
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof CardListScreen);
        app.back().waitFor("Fuels");
        assertNotNull(HomeSteps.screen());
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof HomeScreen);

        // With nothing left to close, back on home records an exit request on the dispatcher.
        app.back();
        assertTrue(UiDispatcher.getInstance().getRequests().contains("exit"));
    }
}
