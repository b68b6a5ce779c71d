package app.model;

/**
 * An item known by id and name (a blocking reason, a price-list card, a date choice).
 */
public class IdName {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
