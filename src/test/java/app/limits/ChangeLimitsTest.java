package app.limits;

import static org.junit.Assert.assertTrue;

import app.cards.CardSteps;
import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9, job 2: the manager changes a limit and saves it, the server keeps it and the screen
 * shows it again; a value the checks refuse shows its message; cancel leaves what was loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeLimitsTest {

    @Test
    public void savesRefusesAndCancels() {
        AppHarness app = CardSteps.managerCardDetails().tap("FINANCIAL LIMIT").waitFor("Financial limit");
        app.type("Daily:", "35000").tap("Save").waitFor("ACCOUNT BALANCE");
        assertTrue(AuthSteps.logged("FINANSIJKI={day=35000.0, week=120000.0, month=400000.0}"));

        app.tap("FINANCIAL LIMIT").waitFor("TextInput \"35.000,00\" hint=\"Daily:\"");
        app.type("Weekly:", "-5").tap("Save").waitFor("Please try again.");
        assertTrue(AuthSteps.logged("Invalid week limit"));

        app.tap("Cancel").waitFor("ACCOUNT BALANCE");
        app.tap("FINANCIAL LIMIT").waitFor("TextInput \"120.000,00\" hint=\"Weekly:\"");
    }
}
