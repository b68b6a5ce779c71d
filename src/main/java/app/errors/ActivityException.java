package app.errors;

/**
 * Unchecked base of the app's UI errors: a message, optionally a key and a cause.
 */
public class ActivityException extends RuntimeException {

    private String key;

    public ActivityException(String message) {
        super(message);
    }

    public ActivityException(String key, String message) {
        super(message);
        this.key = key;
    }

    public ActivityException(String key, String message, Throwable cause) {
        super(message, cause);
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
