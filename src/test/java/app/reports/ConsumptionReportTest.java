/*
 * Runs the consumption report end to end: the manager picks a nine-day period ending yesterday,
 * then the test checks the request the period produced, the home-country lines and their expanded
 * detail, and the abroad tab's country grouping. Dates are relative to today, so the fixture's
 * transactions must be placed relative to the run date.
 */
package app.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 11, job 2: the consumption report for a period chosen in the calendar (9 to 1 days ago):
 * the home-country total with a line per station and product, then consumption abroad by country.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionReportTest {

    @Test
    public void showsHomeAndAbroadConsumptionOfThePeriod() {
        AppHarness app = ReportSteps.managerReports().tap("CONSUMPTION").waitFor("Consumption in Serbia");
        // The period is 9 to 1 days before the run date, so the test does not depend on a fixed
        // calendar.
        LocalDate today = LocalDate.now();
        ReportSteps.choosePeriod(app, today.minusDays(9), today.minusDays(1)).waitFor("787,00");
        // LocalDate prints as yyyy-mm-dd, and the request spans from midnight of the first day to
        // 23:59:59 of the last.
        assertTrue(AuthSteps.logged("fetchConsumptionInSerbia {\"dateFrom\":\"" + today.minusDays(9) + "T00:00:00\",\"dateTo\":\"" + today.minusDays(1) + "T23:59:59\"}"));

        String home = app.screen();
        assertTrue(home, home.contains("Gazprom Autoput Jagodina, G-DRIVE DIZEL") && home.contains("NIS Petrol Beograd Zemun, EVRO BMB 95"));
        assertFalse("only transactions of the period", home.contains("NIS Petrol Beograd Autokomanda"));
        // Tapping a line expands it to show its price and total figures.
        app.tap("Gazprom Autoput Jagodina, G-DRIVE DIZEL").waitFor("Avg. price with discount (RSD/l)");
        assertTrue(app.screen().contains("180,00") && app.screen().contains("Total (RSD)"));

        app.tap("ABROAD").waitFor("Consumption abroad (l)");
        String abroad = app.screen();
        assertTrue(abroad, abroad.contains("120,00") && abroad.contains("Label \"BOSNIA AND HERZEGOVINA\"") && abroad.contains("Gazprom Sarajevo Otoka, EVRO DIZEL"));
        // The period filter applies abroad too.
        assertFalse("Hungary is outside the period", abroad.contains("Label \"HUNGARY\""));
    }
}
