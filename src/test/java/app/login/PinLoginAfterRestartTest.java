/*
 * Defines a PIN, then restarts the app in a new process and logs in there with that PIN, counting
 * the user's successful logons on the server.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import backend.BackendServer;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5, job 2: the manager logs in with the PIN, also after a restart. */
@RunWith(RobolectricTestRunner.class)
public class PinLoginAfterRestartTest {

    @Test
    public void pinLoginSendsTheStoredCredentials() throws Exception {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "4321");
        app.tap("NEXT").waitFor("I ACCEPT THE TERMS OF USE");

        // Each string is one action for PhoneRestart: wait for text, enter the PIN, then wait
        // again.
        AuthSteps.restart("expect Enter the PIN", "pin 4321", "expect I ACCEPT THE TERMS OF USE");

        long logons = BackendServer.current().log().stream()
                .filter(l -> l.contains("security/logon") && l.contains(AuthSteps.USER) && l.endsWith("-> true")).count();
        // The three logons are the password login, the PIN login after the first NEXT, and the PIN
        // login after the restart.
        assertEquals(3, logons);
    }
}
