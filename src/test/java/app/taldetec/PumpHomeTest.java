package app.taldetec;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 15, job 1: the drive-thru home. */
@RunWith(RobolectricTestRunner.class)
public class PumpHomeTest {

    @Test
    public void explore() throws Exception {
        AppHarness app = PumpSteps.driverHome();
        PumpSteps.scan(app, "101", "1").waitFor("120.000,00 RSD");
        System.out.println("SCREEN2\n" + app.screen());
        app.waitFor("IS FINISHED").tap("PAY").waitIdle();
        System.out.println("SCREEN3\n" + app.screen());
        app.type("Mileage", "15230").tap("PAY");
        PumpSteps.pin(app, "1111");
        System.out.println("SCREEN4\n" + app.screen());
        PumpSteps.pin(app, PumpSteps.PIN);
        Thread.sleep(1000);
        app.waitIdle();
        System.out.println("SCREEN5\n" + app.screen());
        app.tap("home").waitIdle();
        System.out.println("SCREEN6\n" + app.screen());
    }
}
