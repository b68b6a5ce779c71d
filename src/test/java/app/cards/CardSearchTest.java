package app.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 8, job 1: the manager searches cards by the last 4 digits, by registration number or by
 * user name, five at a time with "show more"; an empty search and a card-number search that is
 * not 4 characters show their messages. Closing the keyboard after typing runs the search, as the
 * search icon does.
 */
@RunWith(RobolectricTestRunner.class)
public class CardSearchTest {

    static int cards(AppHarness app) {
        return app.screen().split("7825 0", -1).length - 1;
    }

    @Test
    public void searchesByNumberRegistrationAndName() {
        AppHarness app = CardSteps.managerCardList();

        app.tap("search.png").waitFor("Please enter value for search");
        CardSteps.searchPan(app, "671").waitFor("Please enter last 4 digit of card");
        assertEquals(0, cards(app));

        CardSteps.searchPan(app, "5671").waitFor(CardSteps.CARD);
        assertEquals(1, cards(app));
        assertTrue(app.screen().contains("Petar Petrovi"));

        app.tap("Registration number").type("Enter registration number", "BG").waitFor("BG-1234-AA");
        assertEquals(3, cards(app));
        assertTrue(app.screen().contains("BG-9981-KM") && app.screen().contains("BG-7777-DM"));

        app.tap("Name of user").type("Enter name", "i").waitFor("SHOW MORE");
        assertEquals(5, cards(app));
        app.tap("SHOW MORE").waitFor("Stefan Nikoli");
        assertEquals(8, cards(app));
        assertFalse(app.screen().contains("SHOW MORE"));
    }
}
