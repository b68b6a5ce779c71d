package app.taldetec;

import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 15, job 3: the pouring's status is polled until the fuelling is done; cancel stops it. */
@RunWith(RobolectricTestRunner.class)
public class PumpPouringTest {

    @Test
    public void statusIsPolledUntilDoneAndCancelStopsThePouring() throws Exception {
        AppHarness app = PumpSteps.driverHome();

        PumpSteps.scan(app, "101", "1").waitFor("START POURING").waitFor("120.000,00 RSD");
        assertTrue(app.screen().contains("home_derivative_06000.png"));
        app.waitFor("IS FINISHED").waitFor("42,50 l");
        assertTrue(AuthSteps.count("driveThru/transactionStatus", "-> true") >= 2);

        // giving up the payment leads home; a second pump's pouring is stopped
        app.tap("ABORT").tap("YES").waitFor("AND PAY");
        assertTrue(AuthSteps.logged("order DT-100001 payment given up"));
        PumpSteps.scan(app, "101", "2").waitFor("START POURING");
        app.tap("ABORT").tap("YES").waitFor("AND PAY");
        app.waitMillis(500);
        assertTrue(AuthSteps.logged("order DT-100002 pouring stopped"));
        assertTrue(AuthSteps.logged("driveThru/pouringCommand {\"orderId\":\"DT-100002\",\"command\":\"CANCEL_PURING\"} -> true"));
    }
}
