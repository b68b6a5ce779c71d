package app.stations.list;

import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 23, job 2: a manager whose home is the pay-at-pump page, with the map never opened, finds
 * the fuels in the petrol stations' Products filter and on a station's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsFuelsWithoutMapTest {

    @Test
    public void filterAndStationShowTheFuels() {
        AppHarness app = StationSteps.menu(StationSteps.managerHome(), "PETROL STATIONS").waitFor("SHOW MORE");
        app.tap("filter-settings-blue.png").waitFor("AUTO GAS TNG");

        app.back().tap("NIS Petrol Beograd Zemun").waitFor("Available derivatives");
        assertTrue(app.screen(), app.screen().contains("EVRO BMB 95") && app.screen().contains("AUTO GAS TNG"));
    }
}
