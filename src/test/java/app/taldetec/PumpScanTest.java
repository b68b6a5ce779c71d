package app.taldetec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import rs.nis.cms.qr.reading.lib.R$id;

/**
 * Issue 15, job 2 (and issue 16, job 3 from the app's side): the scan guide opens from the
 * scanner and returns to it; the scanned pump's station and fuelling point are identified and an
 * order opens; when the server gives disallowed reasons they show and no scanner opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpScanTest {

    @Test
    public void scanOpensAnOrderAndDisallowedReasonsShowInstead() throws Exception {
        AppHarness app = PumpSteps.driverHome();

        app.tap("AND PAY");
        PumpSteps.pressOnScanner(app, R$id.guide_button_layout).tap("CONTINUE");
        app.scan(PumpSteps.pump("101", "2")).waitFor("START POURING");
        assertTrue(app.screen().contains("NIS PETROL BEOGRAD AUTOKOMANDA"));
        assertTrue(app.screen().contains("Label \"2\""));
        assertTrue(AuthSteps.logged("pump 101/2: order DT-100001 for card 1001 (pouring)"));

        // the fleet manager blocks the card; back home, the pump refuses it
        PumpSteps.portalSetCardActive(false);
        app.tap("ABORT").tap("YES").waitFor("UNAVAILABLE");
        app.tap("AND PAY").waitFor("The card is blocked.");
        assertFalse(PumpSteps.scannerOpened(app));
        app.tap("CLOSE").waitFor("UNAVAILABLE");
    }
}
