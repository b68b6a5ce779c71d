/*
 * Walks the state overview: group funds searched by name, card funds listed five at a time with a
 * show-more button, a card search by number fragment, and a card row that opens its limits. Screen
 * text is compared before and after each search, with waits for the old rows to vanish so a stale
 * list cannot pass.
 */
package app.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 11, job 4: available funds per card group and per card, searched and five at a time, and
 * a card's row opens its limits.
 */
@RunWith(RobolectricTestRunner.class)
public class StateOverviewTest {

    /**
     * Counts card numbers through their shared prefix, assuming each card number is printed once.
     */
    static int cards(AppHarness app) {
        return app.screen().split("78250100123", -1).length - 1;
    }

    @Test
    public void showsFundsPerGroupAndCardWithTheLinkToLimits() {
        AppHarness app = ReportSteps.managerReports().tap("VIEW").waitFor("Enter group name");
        // Searching with the field empty lists all groups.
        app.tap("search.png").waitFor("Kamioni");
        assertTrue(app.screen().contains("307.000,00") && app.screen().contains("Putnička vozila") && app.screen().contains("73.000,00"));
        // The lowercase "kam" still finds "Kamioni", so the name search ignores case.
        app.type("Enter group name", "kam").tap("search.png");
        ReportSteps.waitGone(app, "Putnička vozila").waitFor("Kamioni");

        app.tap("Card states overview").tap("search.png").waitFor("SHOW MORE");
        // One page holds five cards; show more adds the other three and the button disappears.
        assertEquals(5, cards(app));
        app.tap("SHOW MORE").waitFor("7825010012348854");
        assertEquals(8, cards(app));
        assertFalse(app.screen().contains("SHOW MORE"));

        // A four-digit fragment from the end of the number is enough to find the card.
        app.type("Enter card number", "5671").tap("search.png");
        ReportSteps.waitGone(app, "7825010012349918").waitFor("7825010012345671");
        assertEquals(1, cards(app));
        assertTrue(app.screen().contains("120.000,00"));
        app.tap("7825010012345671").waitFor("Financial limit");
        // The limits request carries the card id as a number, not text.
        assertTrue(AuthSteps.logged("showCardLimits {\"cardId\":1001"));
    }
}
