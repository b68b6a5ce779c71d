// Part of the backend replacement: notifications (list, types, content, read, delete) and the notification settings.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Fail;

class NotificationOps {

    static void register(BackendServer s) {
        s.register("members/v3/fetchNotificationsForClient", NotificationOps::list);
        s.register("members/fetchNotificationTypes", NotificationOps::types);
        s.register("members/v2/fetchNotificationContentById", NotificationOps::content);
        s.register("members/updateNotificationStatusForClient", NotificationOps::markRead);
        s.register("members/deleteNotificationById", NotificationOps::delete);
        s.register("members/v2/loadAppSettings", NotificationOps::settings);
        s.register("members/v2/saveAppSettings", NotificationOps::saveSetting);
    }

    /** The notifications sent to the caller ("*": all, a client code, a manager's user or a driver's card), not deleted. */
    static List<Map<String, Object>> mine(Call c) {
        Data.Session s = c.session();
        Data.Personal p = c.data.personal(s);
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> n : c.data.notifications) {
            String to = Data.str(n.get("to"));
            boolean forMe = "*".equals(to) || to.equals(s.client) || to.equals(s.driver ? s.cardId : s.user);
            if (forMe && !p.deleted.contains(Data.str(n.get("id")))) {
                result.add(n);
            }
        }
        result.sort(Comparator.comparingDouble((Map<String, Object> n) -> Data.num(n.get("at"))).reversed());
        return result;
    }

    static Map<String, Object> one(Call c) {
        for (Map<String, Object> n : mine(c)) {
            if (Data.str(n.get("id")).equals(c.str("notificationId"))) {
                return n;
            }
        }
        throw new Fail("NTF0404", "No such notification: " + c.str("notificationId"));
    }

    /** notificationTypeId ("0": all types): the caller's notifications, newest first; status 1 unread, 2 read. */
    static Map<String, Object> list(Call c) {
        String typeId = c.str("notificationTypeId");
        Map<String, Object> type = Data.find(c.data.notificationTypes, "id", typeId);
        String code = typeId.isEmpty() || "0".equals(typeId) || type == null ? null : Data.str(type.get("code"));
        Data.Personal p = c.data.personal(c.session());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> n : mine(c)) {
            if (code != null && !code.equals(Data.str(n.get("type")))) {
                continue;
            }
            String id = Data.str(n.get("id"));
            boolean read = p.read.contains(id) || Data.num(n.get("status")) == 2;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("notificationId", id);
            m.put("title", n.get("title"));
            m.put("shortDescription", n.get("shortDescription"));
            m.put("text", n.get("text"));
            m.put("status", read ? 2.0 : 1.0);
            m.put("date", Data.num(n.get("at")));
            m.put("notificationTypeCode", Data.num(n.get("type")));
            m.put("notificationSentId", id + "-" + c.session.principal());
            list.add(m);
        }
        Map<String, Object> reply = Call.ok();
        reply.put("notifications", list);
        return reply;
    }

    static Map<String, Object> types(Call c) {
        c.session();
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : c.data.notificationTypes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.get("id"));
            m.put("name", t.get("name"));
            m.put("code", Data.str(t.get("code")));
            list.add(m);
        }
        Map<String, Object> reply = Call.ok();
        reply.put("listOfObjects", list);
        return reply;
    }

    /** notificationId: its full text and image. */
    static Map<String, Object> content(Call c) {
        Map<String, Object> n = one(c);
        Map<String, Object> reply = Call.ok();
        reply.put("content", n.get("text"));
        reply.put("imageUrl", n.get("imageUrl"));
        return reply;
    }

    /** notificationId: marks it read. */
    static Map<String, Object> markRead(Call c) {
        c.data.personal(c.session()).read.add(Data.str(one(c).get("id")));
        return Call.ok();
    }

    /** notificationId: deletes it for the caller. */
    static Map<String, Object> delete(Call c) {
        c.data.personal(c.session()).deleted.add(Data.str(one(c).get("id")));
        return Call.ok();
    }

    /** The caller's switches per notification type (all on until switched off). */
    static Map<String, Object> settings(Call c) {
        Data.Personal p = c.data.personal(c.session());
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> t : c.data.notificationTypes) {
            String id = Data.str(t.get("id"));
            if ("0".equals(id)) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("name", t.get("name"));
            m.put("code", Data.num(t.get("code")));
            m.put("active", String.valueOf(p.settings.getOrDefault(id, true)));
            list.add(m);
        }
        Map<String, Object> reply = Call.ok();
        reply.put("mobileAppSettingsList", list);
        return reply;
    }

    /** notificationTypeId, action ("true"/"false"): switches one type; the reply is the new list. */
    static Map<String, Object> saveSetting(Call c) {
        String id = c.str("notificationTypeId");
        if (Data.find(c.data.notificationTypes, "id", id) == null || "0".equals(id)) {
            throw new Fail("SET0404", "No such notification type: " + id);
        }
        c.data.personal(c.session()).settings.put(id, "true".equalsIgnoreCase(c.str("action")));
        return settings(c);
    }
}
