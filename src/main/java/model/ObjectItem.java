package model;

/**
 * A listed object such as a notification type: its id, its name and a numeric code (the type's
 * icon).
 */
public class ObjectItem {

    private String id;
    private String name;
    private int code;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getLabel() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getIconId() {
        return code;
    }
}
