/*
 * Checks the top-five report: after a period is chosen, five cards and five stations are listed
 * with their litres in descending order, and the sixth of each is left out. Order is checked by
 * scanning the screen text from left to right.
 */
package app.reports;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import java.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 11, job 3: the five cards and the five stations with the most litres in the chosen period. */
@RunWith(RobolectricTestRunner.class)
public class TopFiveReportTest {

    /**
     * Searches each text from just past the previous match, starting at -1 so the first search
     * begins at 0. indexOf from at+1 is either after at or -1, so the assertion fails only when a
     * text is missing from the rest of the screen.
     */
    static void inOrder(String screen, String... texts) {
        int at = -1;
        for (String t : texts) {
            int next = screen.indexOf(t, at + 1);
            assertTrue(t + " after the previous one on:\n" + screen, next > at);
            at = next;
        }
    }

    @Test
    public void showsTheTopFiveCardsAndStationsOfThePeriod() {
        AppHarness app = ReportSteps.managerReports().tap("CONSUMPTION").tap("TOP 5").waitFor("Top 5 cards by consumption (l)");
        LocalDate today = LocalDate.now();
        // It waits for the first card's litres and then the first station's, so both lists are
        // filled before the dump is read.
        ReportSteps.choosePeriod(app, today.minusDays(9), today.minusDays(1)).waitFor("450,50");
        app.waitFor("250,00");

        String s = app.screen();
        inOrder(s, "Top 5 cards by consumption (l)",
                "Petar Petrović BG-1234-AA", "450,50", "Milan Jovanović NS-552-KT", "260,00",
                "Dragan Marić BG-7777-DM", "70,00", "Stefan Nikolić NI-087-CC", "55,00", "Ana Stojanović BG-9981-KM", "38,50",
                "Consumption on TOP 5 PS (l)",
                "Gazprom Autoput Jagodina", "250,00", "NIS Petrol Beograd Zemun", "158,50", "NIS Petrol Niš Medijana", "150,50",
                "Gazprom Novi Sad Liman", "140,00", "Gazprom Sarajevo Otoka", "120,00");
        // The sixth card and the sixth station must not appear.
        assertFalse("the sixth card is left out", s.contains("Jovana Pavlović"));
        assertFalse("the sixth station is left out", s.contains("NIS Petrol Kragujevac"));
    }
}
