package app.stations.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 12, job 2: the petrol stations are listed by distance from the device's position, and
 * searched by name, town or address; a search that finds nothing says so.
 */
@RunWith(RobolectricTestRunner.class)
public class StationsListTest {

    static final String HINT = "Enter name BS, address or city";

    /** Types the text: closing the keyboard runs the search, as the search icon does. */
    static AppHarness search(AppHarness app, String text) {
        return app.type(HINT, text);
    }

    @Test
    public void sortedByDistanceAndSearchable() {
        System.setProperty("app.position", "43.3209,21.923");
        AppHarness app = StationSteps.menu(StationSteps.managerHome(), "PETROL STATIONS").waitFor("SHOW MORE");
        String s = app.screen();
        assertTrue(s, s.indexOf("NIS Petrol Niš Medijana") < s.indexOf("Gazprom Autoput Jagodina"));
        assertTrue(s.indexOf("Gazprom Autoput Jagodina") < s.indexOf("NIS Petrol Kragujevac"));
        assertFalse(s.contains("Gazprom Timisoara"));

        search(app, "novi sad").waitFor("Gazprom Novi Sad Liman");
        assertEquals(1, StationSteps.count(app, "Label \"Gazprom"));
        assertEquals(0, StationSteps.count(app, "Label \"NIS"));

        search(app, "dzemala").waitFor("Gazprom Sarajevo Otoka");
        search(app, "Atlantis").waitFor("No petrol station matches the search.");
        assertFalse(app.screen().contains("Sarajevo"));
    }
}
