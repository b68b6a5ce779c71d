package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import harness.AppHarness;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 7, job 3: the fuel and service filters narrow the markers; clearing them restores all. */
@RunWith(RobolectricTestRunner.class)
public class HomeFiltersTest {

    @Test
    public void filtersNarrowAndClearingRestores() {
        AppHarness app = HomeSteps.home();
        // EVRO DIZEL and G-DRIVE DIZEL (with their prices): Kragujevac sells no G-DRIVE
        app.tap("Fuels").waitFor("199,90 RSD").tap("slider-off.png").tap("slider-off.png").tap("closePetrolProductsImage.png");
        HomeSteps.waitMarkers(app, m -> !m.contains("NIS Petrol Kragujevac") && m.contains("NIS Petrol Niš Medijana"));
        // and a car wash (by its readable name): Niš has none
        app.tap("Additional services").waitFor("\"Car wash\"").tap("car_wash.png").tap("closeAdditionalProductsIcon.png");
        HomeSteps.waitMarkers(app, m -> !m.contains("NIS Petrol Niš Medijana") && m.contains("Gazprom Autoput Jagodina"));
        assertFalse(HomeSteps.markers().contains("Partner Szeged"));
        // a refresh with filters on draws no marker twice
        app.swipeDown().waitMillis(1500);
        List<String> shown = HomeSteps.markers();
        assertEquals(shown.toString(), new HashSet<>(shown).size(), shown.size());

        app.tap("Additional services (1)").tap("car_wash_selected.png").tap("closeAdditionalProductsIcon.png");
        app.tap("Fuels (2)").tap("slider-on.png").tap("slider-on.png").tap("closePetrolProductsImage.png");
        HomeSteps.waitMarkers(app, m -> m.contains("NIS Petrol Kragujevac") && m.contains("Partner Szeged") && m.contains("2 petrol stations"));
    }
}
