package app.errors;

/**
 * Building a screen was stopped on purpose (e.g. the user logged out).
 */
public class StopCreatingException extends RuntimeException {

    public StopCreatingException(String message) {
        super(message);
    }
}
