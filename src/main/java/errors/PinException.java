package errors;

/**
 * A PIN or text-panel setup step failed.
 */
public class PinException extends RuntimeException {

    public PinException(String message) {
        super(message);
    }
}
