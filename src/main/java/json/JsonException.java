package json;

/**
 * A malformed JSON value or a missing key.
 */
public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }
}
