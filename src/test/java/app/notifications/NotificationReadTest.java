package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13, job 2: opening a notification shows its text and image, marks it read and lowers the badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReadTest {

    @Test
    public void openingShowsTheTextAndImageAndMarksItRead() {
        AppHarness app = NotificationSteps.notificationList();
        assertEquals("2", NotificationSteps.badge(app));

        app.tap("G-Drive weekend").waitFor("extra 3 RSD discount");
        String detail = app.screen();
        // The image (a placeholder until it loads) comes before the full text.
        assertTrue(detail, detail.contains("image=solid 864x864"));
        app.waitMillis(300);
        assertEquals(1, AuthSteps.count("updateNotificationStatusForClient {\"notificationId\":\"5002\"", "-> true"));
        assertEquals("1", NotificationSteps.badge(app));

        // Back on the list it shows as read; the home screen's badge counts one fewer too.
        app.back();
        assertEquals("NotificationsTitleRead", NotificationSteps.style(app, "G-Drive weekend"));
        app.tap("mainMenuIcon.png").tap("HOME PAGE").waitFor("home_map_pin.png").waitMillis(300);
        assertEquals("1", NotificationSteps.badge(app));
    }
}
