package app.model;

/**
 * An additional service a station may offer: its code (as the server sends it) and its name, which
 * is also the localization key and the base name of its icons.
 */
public class AdditionalService {

    private final String code;
    private final String name;

    public AdditionalService(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getKey() {
        return getCode();
    }

    public String getName() {
        return name;
    }

    public String getServiceCode() {
        return getName();
    }
}
