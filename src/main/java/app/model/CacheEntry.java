package app.model;

import java.util.Base64;

/**
 * One cached server reply (the CacheJsonDao row): whose it is, which service it answered and the
 * raw reply bytes, kept as Base64 text.
 */
public class CacheEntry {

    private int id;
    private String username;
    private String jsonType;
    private String jsonText;

    public CacheEntry() {
    }

    public CacheEntry(String username, String jsonType) {
        this.username = username;
        this.jsonType = jsonType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getJsonType() {
        return jsonType;
    }

    public void setJsonType(String jsonType) {
        this.jsonType = jsonType;
    }

    public String getJsonText() {
        return jsonText;
    }

    public void setJsonText(String jsonText) {
        this.jsonText = jsonText;
    }

    /** The reply bytes as the text stored in the row. */
    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /** The reply bytes back from the stored text. */
    public byte[] decode(String text) {
        return Base64.getDecoder().decode(text);
    }
}
