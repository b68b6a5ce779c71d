package app.stations.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.ScreenDump;

/**
 * Issue 12, job 3: the filter narrows the petrol stations to those selling the chosen fuels and
 * offering the chosen additional services; turning the choices off restores the list.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsFilterTest {

    /** The station cards of the list (each shows its opening hours). */
    static int stations(AppHarness app) {
        return StationSteps.count(app, "Label \"Opened") + StationSteps.count(app, "Label \"Closed");
    }

    @Test
    public void fuelsAndServicesNarrowTheList() {
        AppHarness app = StationSteps.stationsWithFuels().waitFor("SHOW MORE");
        app.tap("filter-settings-blue.png").waitFor("AUTO GAS TNG");

        ScreenDump.tap(StationSteps.buttonBeside("AUTO GAS TNG", 2));
        app.waitIdle().waitFor("Gazprom Sofia Tsarigradsko");
        assertEquals(app.screen(), 5, stations(app));
        assertFalse(app.screen().contains("Gazprom Novi Sad Liman") || app.screen().contains("SHOW MORE"));

        app.tap("Additional services").tap("car_wash.png").waitFor("car_wash_selected.png");
        app.waitIdle();
        assertEquals(app.screen(), 3, stations(app));
        assertTrue(app.screen().contains("NIS Petrol Beograd Autokomanda") && app.screen().contains("Gazprom Autoput Jagodina"));
        assertFalse(app.screen().contains("NIS Petrol Beograd Zemun"));

        app.tap("car_wash_selected.png").tap("Products");
        ScreenDump.tap(StationSteps.buttonBeside("AUTO GAS TNG", 2));
        app.waitIdle().waitFor("SHOW MORE");
        assertEquals(5, stations(app));
        assertTrue(app.screen().contains("Gazprom Novi Sad Liman"));
    }
}
