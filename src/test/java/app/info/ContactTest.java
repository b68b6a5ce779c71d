package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.UiDispatcher;

/**
 * Issue 14, job 1: the contact screen shows the client's account managers from the server with the
 * call-centre number; tapping a phone, an e-mail, an address or the call-centre number asks the
 * platform to open it.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    @Test
    public void showsTheManagersAndOpensTheirContacts() {
        AppHarness app = InfoSteps.managerMenu("CONTACT").waitFor("Manager in charge");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Call center number") && screen.contains("\"+381 11 222 0000\""));
        for (String shown : new String[] {"Jelena Popović", "+381 11 222 0101", "jelena.popovic@portal.example",
                "Narodnog fronta 12", "Nikola Ilić", "+381 21 480 0202", "Bulevar oslobođenja 7a"}) {
            assertTrue(shown, screen.contains("\"" + shown + "\""));
        }

        app.tap("+381 11 222 0101").tap("jelena.popovic@portal.example").tap("Bulevar oslobođenja 7a").tap("+381 11 222 0000");
        assertEquals(Arrays.asList("url +381 11 222 0101", "mail jelena.popovic@portal.example subject=",
                "map 45.2478,19.8406", "url +381 11 222 0000"), UiDispatcher.getInstance().getRequests());
    }
}
