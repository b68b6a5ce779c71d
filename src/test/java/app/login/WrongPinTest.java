/*
 * Restarts the app after a PIN is defined and enters three wrong PINs. It checks the tries-left
 * message, the block, the way back to the position choice and that the stored user is gone.
 */
package app.login;

import static org.junit.Assert.assertTrue;

import context.AppContext;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5, job 3: wrong PINs show the tries left; the third clears the user and blocks. */
@RunWith(RobolectricTestRunner.class)
public class WrongPinTest {

    @Test
    public void thirdWrongPinBlocks() throws Exception {
        AuthSteps.managerWithPin(AppHarness.start(), "1234");

        AuthSteps.restart("pin 1111", "expect remaining", "expect The entered PIN is incorrect.",
                "pin 2222", "expect remaining",
                "pin 3333", "expect Blocked application",
                "tap activation_back_button.png", "expect Select a work position");

        // The restarted process uses this same storage, so the user it cleared is gone here too.
        assertTrue(AppContext.getInstance().database.getAllUsers().isEmpty());
    }
}
