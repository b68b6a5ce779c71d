package app.errors;

/**
 * A resource (image, theme entry) could not be loaded.
 */
public class ResourceException extends RuntimeException {

    public ResourceException(String message) {
        super(message);
    }
}
