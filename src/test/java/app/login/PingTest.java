/*
 * Takes a logged-in manager's app through a pause and a resume, then reads the test server's log
 * and the JVM's live threads. It checks that one ping succeeds, that after the server expires the
 * sessions the next ping gets 401, and that the PingThread then ends.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.worker.PingThread;
import backend.BackendServer;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 5, job 6: while a manager is logged in the app pings every 60 s (from its return to the
 * foreground on) and stops once the server answers unauthorized.
 */
@RunWith(RobolectricTestRunner.class)
public class PingTest {

    @Test
    public void pingKeepsTheSessionAndStopsWhenUnauthorized() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        app.tap("NEXT").waitFor("I ACCEPT THE TERMS OF USE");

        // Leaving the foreground and returning is what starts the pinging.
        app.activity.pause().stop();
        app.activity.start().resume();
        app.waitMillis(1000);
        assertEquals(1, pings("-> true"));
        assertTrue(pingThreadRuns());

        BackendServer.current().expireManagerSessions();
        // 61 seconds covers one 60-second period plus a margin, so exactly one more ping reaches
        // the server.
        app.waitMillis(61000);
        assertEquals(1, pings("-> 401"));
        app.waitMillis(500);
        // The thread gets half a second to finish after the 401.
        assertTrue(!pingThreadRuns());
    }

    private static long pings(String outcome) {
        return BackendServer.current().log().stream()
                .filter(l -> l.contains("members/v2/ping") && l.contains(outcome)).count();
    }

    private static boolean pingThreadRuns() {
        // A ping thread is found by its type among all live threads in this JVM.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof PingThread && t.isAlive());
    }
}
