package app.stations.list;

import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.TextStyle;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.UiDispatcher;

/**
 * Issue 12, job 4: a station of the list opens its screen with the address, the opening hours of
 * the day (or the next day it opens), the services and the fuels; its navigation icon asks the
 * platform for the map to it.
 */
@RunWith(RobolectricTestRunner.class)
public class StationDetailTest {

    /** Zemun's hours in the data file: Monday to Friday 06-22, Saturday 07-21, Sunday 08-20. */
    static String zemun(DayOfWeek d) {
        return d == DayOfWeek.SUNDAY ? "08:00 - 20:00" : d == DayOfWeek.SATURDAY ? "07:00 - 21:00" : "06:00 - 22:00";
    }

    /** What the station's hours line says at that time. */
    static String hoursLine(LocalDateTime now) {
        DayOfWeek d = now.getDayOfWeek();
        LocalTime time = now.toLocalTime();
        if (time.isBefore(LocalTime.parse(zemun(d).substring(0, 5)))) {
            return "Closed, opens " + d.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + zemun(d);
        }
        if (time.isBefore(LocalTime.parse(zemun(d).substring(8)))) {
            return "Opened " + zemun(d);
        }
        return "Closed, opens " + d.plus(1).getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + zemun(d.plus(1));
    }

    @Test
    public void stationScreenAndNavigation() {
        AppHarness app = StationSteps.stationsWithFuels();
        app.tap("NIS Petrol Beograd Zemun").waitFor("Available derivatives");
        String s = app.screen();
        assertTrue(s, s.contains("Cara Dušana 210") && s.contains(hoursLine(LocalDateTime.now())));
        assertTrue(s.contains("EVRO BMB 95") && s.contains("AUTO GAS TNG") && !s.contains("G-DRIVE DIZEL"));
        assertTrue(s.contains("restaurant.png") && s.contains("cafe.png") && !s.contains("car_wash.png"));

        app.tap("navigation.png");
        assertTrue(UiDispatcher.getInstance().getRequests().toString(),
                UiDispatcher.getInstance().getRequests().contains("map 44.845,20.395"));
    }
}
