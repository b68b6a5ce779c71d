package exceptions;

import app.auth.NotLoggedInException;

/**
 * No user is stored on the phone (the manager's login was cleared): a kind of not being logged in.
 */
public class NoUserException extends NotLoggedInException {

    public NoUserException(boolean showToUser, String message) {
        super(showToUser, message);
    }
}
