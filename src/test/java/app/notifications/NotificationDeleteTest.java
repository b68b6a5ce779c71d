package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13, job 3: a notification deleted from its detail is gone from the list and the server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationDeleteTest {

    @Test
    public void deletedNotificationIsGone() {
        AppHarness app = NotificationSteps.notificationList();
        app.tap("Limits changed").waitFor("raised to 400 000 RSD");
        app.tap("Delete notification").waitFor("Are you sure that you want delete this notification?");
        app.tap("Yes").waitFor("Station works");
        assertEquals(1, AuthSteps.count("deleteNotificationById {\"notificationId\":\"5003\"}", "-> true"));
        assertFalse(app.screen().contains("Limits changed"));

        // A new visit asks the server again: it stays gone.
        app.tap("mainMenuIcon.png").tap("HOME PAGE").waitFor("home_map_pin.png");
        app.tap("noNotifications.png").waitFor("Station works");
        assertFalse(app.screen().contains("Limits changed"));
    }
}
