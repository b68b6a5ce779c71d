/*
 * Opens the disclaimer from the manager's menu and checks that the viewer holds the server's HTML
 * terms. It then taps the link and checks that its URL is handed to the platform.
 */
package app.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.screens.DisclaimerScreen;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.BrowserView;
import ui.UiDispatcher;

/** Issue 14, job 2: the disclaimer shows the server's terms, and its link opens through the platform. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerTest {

    @Test
    public void showsTheServersTextAndOpensItsLink() {
        AppHarness app = InfoSteps.managerMenu("DISCLAIMER").waitFor("link=\"full terms\"");
        BrowserView viewer = ((DisclaimerScreen) AppPreferences.getInstance().getCurrentScreen()).getDisclaimerViewer();
        // The HTML is checked by its opening heading and one sentence rather than in full.
        assertTrue(viewer.getHtml(), viewer.getHtml().startsWith("<h2>Terms of use</h2>") && viewer.getHtml().contains("Prices shown are informative."));

        app.tap("full terms");
        assertEquals(Collections.singletonList("url https://portal.example/terms-of-use.pdf"), UiDispatcher.getInstance().getRequests());
        // The viewer still holds its page and has no history, so the link was not followed inside
        // it.
        assertTrue("the document opens outside the viewer", viewer.getHtml() != null && !viewer.canGoBack());
    }
}
