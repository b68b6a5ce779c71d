package app.auth;

import messages.UserMessageException;

/**
 * No logged-in user is stored on the device.
 */
public class NotLoggedInException extends UserMessageException {

    public NotLoggedInException(boolean showToUser, String message) {
        super(showToUser, message);
    }
}
