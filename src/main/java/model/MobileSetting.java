/*
 * Keeps one notification setting in four fields, each reachable through a pair of names:
 * setEnabled and setActive both write active, and setType and setCode both write code, which
 * getType returns.
 */
package model;

/**
 * A notification setting of the user: the notification type (id and numeric code), its name and
 * whether it is on.
 */
public class MobileSetting {

    private String id;
    private String name;
    private int code;
    private boolean active;

    public void setId(String id) {
        this.id = id;
    }

    /**
     * getNotificationTypeId returns id, the field that setId and setNotificationTypeId write.
     */
    public String getNotificationTypeId() {
        return id;
    }

    public void setNotificationTypeId(String notificationTypeId) {
        setId(notificationTypeId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public void setTitle(String title) {
        setName(title);
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return code;
    }

    public void setType(int type) {
        setCode(type);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isEnabled() {
        return active;
    }

    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }
}
