package app.stations.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 12, job 1: the price list shows the server's newest price-list date as its tab and the
 * prices of the stations of the user's region (Serbia), five at a time with "show more".
 */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest {

    @Test
    public void newestDateTabAndPricesFiveAtATime() {
        AppHarness app = StationSteps.menu(StationSteps.managerHome(), "PRICE LIST").waitFor("SHOW MORE");
        assertTrue(app.screen(), app.screen().contains("Tab \"" + StationSteps.tab(4) + "\" [selected]"));
        assertFalse(app.screen().contains("Tab \"" + StationSteps.tab(25) + "\""));
        assertTrue(app.screen().contains("Gazprom Autoput Jagodina"));
        assertFalse(app.screen().contains("NIS Petrol Niš Medijana"));
        assertFalse(app.screen().contains("Gazprom Sarajevo"));
        // the wholesale Euro diesel price heads the list
        assertTrue(app.screen().contains("Label \"EURO DIESEL\""));

        app.tap("NIS Petrol Beograd Autokomanda").waitFor("EVRO BMB 95");
        assertTrue(app.screen(), app.screen().contains("184,90") || app.screen().contains("184.90"));

        app.tap("SHOW MORE").waitFor("NIS Petrol Niš Medijana");
        assertFalse(app.screen().contains("SHOW MORE"));
        assertEquals(1, AuthSteps.count("\"petrolStationId\":\"104\"", "PL3"));
    }
}
