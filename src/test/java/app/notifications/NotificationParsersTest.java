/*
 * Checks three reply parsers against hand-built reply maps: notification lists and details,
 * notification types and mobile settings. Each test builds a map whose "success" entry decides
 * whether the parser reads the payload, then checks the typed model objects it returns. A refused
 * reply must give null from the list and detail readers, and an exception from the settings save
 * reader. Nested items reuse the same builder with a null "success".
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import api.parser.NotificationParser;
import api.parser.ObjectListParser;
import api.parser.SettingsListParser;
import app.model.Notification;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import model.MobileSetting;
import model.ObjectItem;
import org.junit.Test;

/** The rules of the notification parsers: what they read from a reply and how they refuse one. */
public class NotificationParsersTest {

    /**
     * Builds a reply map with "success" set first, then the key/value pairs in turn, so a later
     * duplicate key, even "success", overwrites the earlier one. An odd number of varargs fails
     * with an index error on the last key.
     */
    private static Map<String, Object> reply(String success, Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        m.put("success", success);
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    @Test
    public void notificationsAndTheirDetail() {
        // Numbers are given as doubles, the way a JSON decoder hands them over, and ids as text.
        // The assertions below check that the parser narrows them, for example 1.0 to status 1 and
        // 3.0 to type 3.
        Map<String, Object> n = reply(null, "notificationId", "7", "title", "T", "status", 1.0, "date", 1.7e12,
                "notificationTypeCode", 3.0, "notificationSentId", "7-u");
        // The item list is passed as a mutable ArrayList holding one notification map under
        // "notifications".
        ArrayList list = new NotificationParser().parseNotifications(reply("true", "notifications", new ArrayList<>(List.of(n))));
        Notification first = (Notification) list.get(0);
        assertEquals("7", first.getId());
        assertEquals(1, first.getStatus());
        // The double 1.7e12 must come back as the exact Long 1_700_000_000_000.
        assertEquals(Long.valueOf(1_700_000_000_000L), first.getDate());
        assertEquals(Integer.valueOf(3), first.getType());
        // The local id is read from "notificationSentId", not from "notificationId".
        assertEquals("7-u", first.getLocalId());
        // A refused reply gives no list rather than an empty one.
        assertNull(new NotificationParser().parseNotifications(reply("false")));

        // The detail: the full text is shown as its text line, the image address as its body.
        Notification detail = new NotificationParser().parseNotificationDetails(reply("true", "content", "Full text", "imageUrl", "https://x/i.png"));
        // The detail reader moves "content" into the title and "imageUrl" into the body of a
        // Notification.
        assertEquals("Full text", detail.getTitle());
        assertEquals("https://x/i.png", detail.getBody());
        // A refusal yields null even when the payload keys are present.
        assertNull(new NotificationParser().parseNotificationDetails(reply("false", "content", "x")));
    }

    @Test
    public void typesTakeTheirCodeFromText() {
        // The type's "code" arrives as the text "2" and must become the int icon id 2.
        ArrayList types = new ObjectListParser().parseObjects(reply("true", "listOfObjects",
                new ArrayList<>(List.of(reply(null, "id", "2", "name", "Marketing", "code", "2")))));
        ObjectItem marketing = (ObjectItem) types.get(0);
        assertEquals("Marketing", marketing.getLabel());
        assertEquals(2, marketing.getIconId());
        // A successful reply with no "listOfObjects" key gives null rather than an empty list.
        assertNull(new ObjectListParser().parseObjects(reply("true")));
    }

    @Test
    public void settingsAreOnOnlyForTrueAndARefusalThrowsWhenSaving() {
        // The "active" flag is read as text: "TRUE" turns a setting on, so case is ignored, while
        // "yes" leaves it off.
        ArrayList settings = new SettingsListParser().parseSettings(reply("true", "mobileAppSettingsList", new ArrayList<>(List.of(
                reply(null, "id", "1", "name", "A", "code", 1.0, "active", "TRUE"),
                reply(null, "id", "2", "name", "B", "code", 2.0, "active", "yes")))));
        assertTrue(((MobileSetting) settings.get(0)).isEnabled());
        assertFalse(((MobileSetting) settings.get(1)).isEnabled());
        assertEquals("2", ((MobileSetting) settings.get(1)).getNotificationTypeId());

        // Reading a refused settings list yields null, but saving through parse must throw.
        assertNull(new SettingsListParser().parseSettings(reply("false")));
        try {
            // Any Exception satisfies the test, so the exact type thrown is not pinned here.
            new SettingsListParser().parse(reply("false"));
            fail("a refused save must throw");
        } catch (Exception expected) {
            // checkSuccess rethrows its ApiException unwrapped; the panel keeps the switch as it was
        }
    }
}
