/*
 * Extends ActivityException directly, not AppException, so it has no detail or context setters.
 */
package app.error;

import app.errors.ActivityException;

public class SimpleAppException extends ActivityException {

    public SimpleAppException(String message) {
        super(message);

    }
}
