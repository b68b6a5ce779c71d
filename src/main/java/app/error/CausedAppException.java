/*
 * AppException subtype whose only constructor forwards a key, message and cause unchanged.
 */
package app.error;

public class CausedAppException extends AppException {

    public CausedAppException(String key, String message, Throwable cause) {
        super(key, message, cause);

    }
}
