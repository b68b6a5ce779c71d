package app.stations.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 26: the price list's search, twice in a row and cleared, acts on the field that is shown;
 * it finds only stations of the user's region.
 */
@RunWith(RobolectricTestRunner.class)
public class PriceListSearchTest {

    @Test
    public void twoSearchesInARowThenClear() {
        AppHarness app = StationSteps.menu(StationSteps.managerHome(), "PRICE LIST").waitFor("SHOW MORE");
        app.type("Enter", "novi sad").tap("search.png").waitFor("search-close.png");
        assertTrue(app.screen(), app.screen().contains("Gazprom Novi Sad Liman"));
        assertFalse(app.screen().contains("NIS Petrol Beograd Zemun"));

        app.type("Enter", "zemun").tap("search.png").waitFor("search-close.png");
        assertTrue(app.screen(), app.screen().contains("NIS Petrol Beograd Zemun"));
        assertFalse(app.screen(), app.screen().contains("Gazprom Novi Sad Liman"));

        app.tap("search-close.png").waitFor("SHOW MORE");
        assertTrue(app.screen(), app.screen().contains("TextInput \"\" hint=\"Enter name BS"));
        assertTrue(app.screen().contains("Gazprom Novi Sad Liman"));

        // the search keeps to the user's region
        app.type("Enter", "gazprom").tap("search.png").waitFor("search-close.png");
        assertTrue(app.screen(), app.screen().contains("Gazprom Autoput Jagodina"));
        assertFalse(app.screen(), app.screen().contains("Gazprom Sarajevo Otoka"));
    }
}
