package app.home;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 2: tapping a marker opens the station with address, hours, fuels and services. */
@RunWith(RobolectricTestRunner.class)
public class StationDialogTest {

    @Test
    public void markerOpensTheStationDialog() {
        AppHarness app = HomeSteps.home();
        app.tap("Gazprom Timisoara").waitFor("Calea Aradului 56").waitFor("06:00 - 22:00")
                .waitFor("Available derivatives").waitFor("EVRO DIZEL").waitFor("EVRO BMB 95")
                .waitFor("Additional services available").waitFor("cafe.png");
    }
}
