package model;

/**
 * An item known by code and name, such as a region of the product limits.
 */
public class CodeNameItem {

    private String id;
    private String code;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
