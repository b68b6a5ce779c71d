package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 13, job 1: the list, newest first, unread ones marked, filtered by the type chosen at the top. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    @Test
    public void listIsNewestFirstMarksUnreadAndFiltersByType() {
        AppHarness app = NotificationSteps.notificationList();
        String list = app.screen();
        // The manager's own, the client's and everyone's notifications, newest first; not a card's.
        assertTrue(list, list.indexOf("Station works") < list.indexOf("G-Drive weekend")
                && list.indexOf("G-Drive weekend") < list.indexOf("Limits changed")
                && list.indexOf("Limits changed") < list.indexOf("New application version"));
        assertFalse(list.contains("Daily limit reached"));
        assertEquals("NotificationsTitleNotRead", NotificationSteps.style(app, "Station works"));
        assertEquals("NotificationsTitleRead", NotificationSteps.style(app, "Limits changed"));

        // The filter row at the top lists the server's types; choosing one shows only that type.
        String open = app.tap("All notifications").waitFor("Marketing").screen();
        // a second tap leaves the open filter row as it is
        assertEquals(open, app.tap("All notifications").screen());
        app.tap("Marketing").waitIdle();
        String filtered = app.screen();
        assertTrue(filtered, filtered.contains("G-Drive weekend") && filtered.contains("Label \"Marketing\""));
        assertFalse(filtered, filtered.contains("Station works") || filtered.contains("Limits changed"));

        // Back from a notification of that type, the list is still filtered by it.
        app.tap("G-Drive weekend").waitFor("extra 3 RSD discount").back().waitMillis(300);
        String back = app.waitFor("G-Drive weekend").screen();
        assertTrue(back, back.contains("Label \"Marketing\"") && !back.contains("Station works"));
    }
}
