/*
 * Checks that a drive-thru payment whose server call gets no answer ends on the
 * unsuccessful-payment screen.
 */
package app.taldetec;

import backend.BackendServer;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 31, find 26: a payment that gets no answer shows the failure screen. */
@RunWith(RobolectricTestRunner.class)
public class PumpPaymentFailureTest {

    @Test
    public void paymentWithoutAnAnswerShowsTheFailure() throws Exception {
        AppHarness app = PumpSteps.driverHome();
        PumpSteps.scan(app, "101", "4").waitFor("IS FINISHED").type("Mileage", "15230").tap("PAY");
        // Stopped after PAY but before the PIN is confirmed, so the payment request sent on
        // confirmation finds no server.
        BackendServer.stop();
        PumpSteps.pin(app, PumpSteps.PIN).waitFor("UNSUCCESSFUL PAYMENT");
    }
}
