package app.transactions;

import static app.transactions.TransactionSteps.daysAgo;
import static app.transactions.TransactionSteps.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10, job 3: tapping a transaction opens its details; its fiscal invoice's QR code opens
 * when it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionDetailsTest {

    @Test
    public void opensDetailsAndFiscalInvoice() {
        AppHarness app = TransactionSteps.managerTransactions();
        // today: 62.4 l of EVRO DIZEL at 189.90 less 4.00 discount, with a fiscal invoice
        app.tap(shown(daysAgo(0))).waitFor("PRICE PER LITER");
        String s = app.screen();
        for (String shown : new String[] {"NIS Petrol Beograd Autokomanda", "11.600,16 RSD", "EVRO DIZEL", "\"62,40\"",
                "\"185,90\"", "\"241880\"", "BG-1234-AA", "Serbia"}) {
            assertTrue(shown + " on:\n" + s, s.contains(shown));
        }
        app.tap("SHOW FISCAL BILL").waitFor("[overlay] QrCodeScreen");
        assertTrue(app.screen().contains("fiscal/invoice?id=880001"));
        app.tap("CLOSE");
        assertFalse(app.screen().contains("QrCodeScreen"));

        // five days ago: no fiscal invoice (today's stays open beside it)
        app.tap(shown(daysAgo(5))).waitFor("\"240700\"");
        assertEquals(2, app.screen().split("PRICE PER LITER", -1).length - 1);
        assertEquals(1, app.screen().split("SHOW FISCAL BILL", -1).length - 1);
    }
}
