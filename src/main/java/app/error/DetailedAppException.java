/*
 * Another AppException subtype that passes a key, message and cause straight to AppException.
 */
package app.error;

public class DetailedAppException extends AppException {

    public DetailedAppException(String key, String message, Throwable cause) {
        super(key, message, cause);

    }
}
