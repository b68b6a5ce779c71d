/*
 * Sets up a driver with PIN 2468, restarts the app and enters three wrong PINs, then checks that
 * the app blocks and that its back button leads to position selection.
 */
package app.driverlogin;

import static org.junit.Assert.assertEquals;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6, job 4: three wrong PINs clear the driver's activation and block. */
@RunWith(RobolectricTestRunner.class)
public class DriverWrongPinTest {

    @Test
    public void threeWrongPinsBlock() throws Exception {
        AuthSteps.driverWithPin(AppHarness.start(), "2468");

        AuthSteps.restart("pin 1111", "expect remaining", "pin 2222",
                "expect remaining", "pin 3333", "expect Blocked application",
                "tap activation_back_button.png", "expect Select a work position");
        // The "-> " pattern also matches the "-> true" and "-> 401" forms counted in other tests,
        // so zero means no ping was recorded at all.
        assertEquals(0, AuthSteps.count("members/v2/ping", "-> "));
    }
}
