/*
 * Drives the settings screen to check that the notification-type switches come from the server,
 * start all on, and that turning one off is saved and shown again after the screen reloads. The
 * save is checked through the request log, and the reload through a second settings load.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13, job 4: the notification types' switches from the server; a switch is saved and kept. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    @Test
    public void switchIsSavedAndKeptAfterReload() {
        AppHarness app = NotificationSteps.managerHome();
        app.tap("mainMenuIcon.png").tap("SETTINGS").waitFor("Card and limits");
        String settings = app.screen();
        assertTrue(settings, settings.contains("Service information") && settings.contains("Marketing") && settings.contains("Other"));
        // All four switches start on.
        assertEquals(4, count(settings, "slider-on.png"));

        // The first switch is the "Other" card's.
        app.tap("slider-on.png").waitFor("slider-off.png");
        // The save sends the type id and the new state both as text, here "4" and "false".
        assertEquals(1, AuthSteps.count("saveAppSettings {\"notificationTypeId\":\"4\",\"action\":\"false\"}", "-> true"));

        app.tap("mainMenuIcon.png").tap("HOME PAGE").waitFor("home_map_pin.png");
        app.tap("mainMenuIcon.png").tap("SETTINGS").waitFor("Card and limits");
        String reloaded = app.screen();
        // Two loads: the first visit and the reload, so the switch state comes back from the
        // server.
        assertEquals(2, AuthSteps.count("loadAppSettings", "-> true"));
        assertEquals(1, count(reloaded, "slider-off.png"));
        // The one off switch sits above the "Notifications" label.
        assertTrue(reloaded, reloaded.indexOf("slider-off.png") < reloaded.indexOf("Label \"Notifications\""));
    }

    /**
     * Counts literal occurrences: quote stops "." from acting as a regex wildcard, and limit -1
     * keeps trailing empty pieces, so a match at the end still counts ("a-b-" split on "-" gives 3
     * pieces, hence 2).
     */
    private static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
