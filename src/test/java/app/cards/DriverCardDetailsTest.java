/*
 * Logs a driver in with PIN 2468, accepts the terms and opens the card states overview from the
 * main menu. The test expects the driver's own card, with its name, balance and group, without any
 * card search.
 */
package app.cards;

import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 8, job 2: a driver reaches his own card's details, with its balance, from the menu. */
@RunWith(RobolectricTestRunner.class)
public class DriverCardDetailsTest {

    @Test
    public void driverOpensHisCardFromTheMenu() {
        AppHarness app = AuthSteps.driverWithPin(AppHarness.start(), "2468");
        // After the terms, the driver lands on a screen with the main menu icon, which the next
        // step taps.
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("mainMenuIcon.png");
        app.tap("mainMenuIcon.png").tap("CARD STATES OVERVIEW").waitFor("ACCOUNT BALANCE");
        String screen = app.screen();
        assertTrue(screen.contains("Card state overview") && screen.contains("Name: Petar Petrović"));
        // The same balance and group that the manager sees for card 1001.
        assertTrue(screen.contains("120.000,00 RSD") && screen.contains("Kamioni"));
    }
}
