package loading;

import messages.UserMessageException;

/**
 * Loading the data of a panel failed.
 */
public class LoadException extends UserMessageException {

    public LoadException(boolean showToUser, String message) {
        super(showToUser, message);
    }
}
