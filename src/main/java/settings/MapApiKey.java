package settings;

/**
 * Holds the key of the maps service.
 */
public class MapApiKey {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
