package api;

/**
 * The server's reply is missing or does not report success.
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
