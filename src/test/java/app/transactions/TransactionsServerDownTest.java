package app.transactions;

import app.cards.CardSteps;
import backend.BackendServer;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 33, find 31: transactions that cannot be fetched show the error on the transactions screen. */
@RunWith(RobolectricTestRunner.class)
public class TransactionsServerDownTest {

    @Test
    public void failedFetchShowsTheError() {
        AppHarness app = CardSteps.searchPan(CardSteps.managerCardList(), "5671").waitFor(CardSteps.CARD);
        BackendServer.stop();
        app.tap("TRANSACTIONS OVERVIEW").waitFor("Name: Petar Petrovi").waitFor("There was an error, please try again.");
    }
}
