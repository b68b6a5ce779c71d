/*
 * Drives the app through the manager's card search to the details of card 1001. It checks that the
 * card's fields and live balance are shown and that the balance request names that card.
 */
package app.cards;

import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 8, job 2: tapping a card opens its details with its live balance (the driver's part is
 * DriverCardDetailsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetailsTest {

    @Test
    public void managerOpensTheCardsDetails() {
        // The amount is awaited on its own because it comes from the separate balance request
        // logged below.
        AppHarness app = CardSteps.managerCardDetails().waitFor("120.000,00 RSD");
        String screen = app.screen();
        for (String shown : new String[] {"Name: Petar Petrović", "Active", "BG-1234-AA", "Kamioni", "Driver card",
                "Truck", "400.000,00 RSD (Monthly)", "EVRO DIZEL", "Block card"}) {
            // Passing the expected text as the message names the missing item when the check
            // fails.
            assertTrue(shown, screen.contains(shown));
        }
        assertTrue(AuthSteps.logged("members/fetchCardBalance {\"cardId\":\"1001\""));
    }
}
