package errors;

/**
 * A screen or request was set up without something it needs.
 */
public class RequestException extends RuntimeException {

    public RequestException(String message) {
        super(message);
    }
}
