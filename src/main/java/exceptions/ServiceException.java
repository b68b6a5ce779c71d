package exceptions;

/**
 * A pay-at-pump service call failed.
 */
public class ServiceException extends RuntimeException {

    public ServiceException(String message) {
        super(message);
    }
}
