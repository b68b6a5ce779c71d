/*
 * Points the restarted app at an unreachable address and enters the PIN three times. It checks
 * that a server error shows and that neither a tries-left count nor a block appears.
 */
package app.login;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 30, find 37: a PIN login that cannot reach the server counts no wrong PIN. */
@RunWith(RobolectricTestRunner.class)
public class PinServerDownTest {

    @Test
    public void unreachableServerIsNoWrongPin() throws Exception {
        AuthSteps.managerWithPin(AppHarness.start(), "1234");

        String backend = System.getProperty("app.backend");
        // restart copies app.backend into the new process, so only that process uses this address;
        // the finally block puts the old value back.
        System.setProperty("app.backend", "http://127.0.0.1:9/");
        try {
            AuthSteps.restart("pin 1234", "expect Server error. Please try again.", "absent remaining",
                    "pin 1234", "pin 1234", "expect Server error. Please try again.", "absent Blocked application");
        } finally {
            System.setProperty("app.backend", backend);
        }
    }
}
