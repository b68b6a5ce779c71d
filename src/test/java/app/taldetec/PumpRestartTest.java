package app.taldetec;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 15, job 5: an order interrupted by a restart resumes from the stored order. */
@RunWith(RobolectricTestRunner.class)
public class PumpRestartTest {

    @Test
    public void orderResumesAfterRestart() throws Exception {
        AppHarness app = PumpSteps.driverHome();
        PumpSteps.scan(app, "101", "1").waitFor("START POURING");

        AuthSteps.restart("expect Enter the PIN", "pin " + PumpSteps.PIN, "expect IS FINISHED",
                "expect NIS PETROL BEOGRAD AUTOKOMANDA", "expect 42,50 l");
    }
}
