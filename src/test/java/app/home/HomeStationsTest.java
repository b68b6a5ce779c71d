/*
 * Opens the map home and checks that the station list was fetched and that the two nearby stations
 * merge into one cluster. It then moves the reported position to Sarajevo and expects that station
 * to appear on the map and to lead the session's list.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import app.model.PetrolStation;
import app.stations.AppSession;
import harness.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 1: the server's stations as markers around the position; a move re-sorts them. */
@RunWith(RobolectricTestRunner.class)
public class HomeStationsTest {

    @Test
    public void stationsAroundThePositionAndResortedWhenItMoves() {
        AppHarness app = HomeSteps.home();
        assertTrue(AuthSteps.logged("members/petrolStationsFullDataInit"));
        // Belgrade: its two stations are one cluster; Sarajevo is out of view
        List<String> shown = HomeSteps.waitMarkers(app, m -> m.contains("2 petrol stations"));
        assertTrue(shown.toString(), shown.contains("NIS Petrol Kragujevac") && !shown.contains("Gazprom Sarajevo Otoka"));

        // The position comes from a system property, which is cleared in finally so that it does
        // not carry over to other tests.
        try {
            System.setProperty("app.position", "43.85,18.36");
            HomeSteps.waitMarkers(app, m -> m.contains("Gazprom Sarajevo Otoka"));
            // Sarajevo at index 0 shows that the list was re-sorted by distance from the new
            // position.
            assertEquals("Gazprom Sarajevo Otoka", ((PetrolStation) AppSession.getInstance().getStations().get(0)).getName());
            assertEquals(43.85, AppSession.getInstance().getLocation().getLatitude(), 1e-9);
        } finally {
            System.clearProperty("app.position");
        }
    }
}
