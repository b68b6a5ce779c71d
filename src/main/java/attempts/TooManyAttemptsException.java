package attempts;

import messages.UserMessageException;

/**
 * The last allowed PIN or code attempt failed.
 */
public class TooManyAttemptsException extends UserMessageException {

    public TooManyAttemptsException(boolean showToUser, String message) {
        super(showToUser, message);
    }
}
