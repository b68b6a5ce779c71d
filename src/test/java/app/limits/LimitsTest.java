/*
 * Drives a manager from a card's details into the limits screen and checks, tab by tab, the values
 * shown for each limit type and period. AppHarness taps and waits on visible text, and screen()
 * returns a text dump that the asserts search for field lines.
 */
package app.limits;

import static org.junit.Assert.assertTrue;

import app.cards.CardSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9, job 1: from a card's details the manager sees its financial, quantity,
 * transaction-count and total limits per period, each with its consumption.
 */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest {

    @Test
    public void showsEachLimitTypePerPeriod() {
        AppHarness app = CardSteps.managerCardDetails().tap("QUANTITY LIMIT").waitFor("Quantity limit");
        String screen = app.screen();
        assertTrue(screen.contains("Tab \"Quantity\" [selected]"));
        // Numbers show with dots for thousands and a comma for decimals, so 2500 shows as
        // "2.500,00".
        assertTrue(screen.contains("TextInput \"200,00\" hint=\"Daily:\"") && screen.contains("TextInput \"2.500,00\" hint=\"Monthly:\""));
        // A period with no limit leaves its input empty.
        assertTrue(screen.contains("TextInput \"\" hint=\"Weekly:\"") && screen.contains("Used: "));

        app.tap("Financial").waitFor("Financial limit");
        assertTrue(app.screen().contains("TextInput \"120.000,00\" hint=\"Weekly:\""));
        app.tap("Transaction").waitFor("Transaction limit");
        assertTrue(app.screen().contains("TextInput \"60,00\" hint=\"Monthly:\""));
        app.tap("Total").waitFor("TextInput \"5.000.000,00\" hint=\"Total:\"");
    }
}
