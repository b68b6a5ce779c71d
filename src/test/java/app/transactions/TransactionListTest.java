package app.transactions;

import static app.transactions.TransactionSteps.daysAgo;
import static app.transactions.TransactionSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10, job 1: from a card in the manager's card list, the card's transactions of the last
 * three months, newest first, ten a page with "show more".
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionListTest {

    @Test
    public void lastThreeMonthsNewestFirstPageByPage() {
        AppHarness app = TransactionSteps.managerTransactions().waitFor("SHOW MORE");
        assertTrue(app.screen().contains("Name: Petar Petrovi"));
        List<String> page = TransactionSteps.dates(app);
        assertEquals(10, page.size());
        assertEquals(shown(daysAgo(0)), page.get(0));
        assertEquals(shown(daysAgo(41)), page.get(9));

        app.tap("SHOW MORE").waitFor(shown(daysAgo(80)));
        List<String> all = TransactionSteps.dates(app);
        // 14 of the card's 15: the one of 101 days ago is older than three months
        assertEquals(14, all.size());
        assertEquals(page, all.subList(0, 10));
        assertEquals(shown(daysAgo(48)), all.get(10));
        assertFalse(app.screen().contains("SHOW MORE"));
    }
}
