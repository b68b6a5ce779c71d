package api;

/**
 * The server refused the session (not logged in or token expired).
 */
public class UnauthorizedException extends RuntimeException {

    public UnauthorizedException(String message) {
        super(message);
    }
}
