package attempts;

import messages.UserMessageException;

/**
 * A wrong PIN or code, with the attempts left and the maximum number of attempts.
 */
public class WrongPinException extends UserMessageException {

    private final String remainingAttempts;
    private final int maxAttempts;

    public WrongPinException(boolean showToUser, String message, String remainingAttempts, int maxAttempts) {
        super(showToUser, message);
        this.remainingAttempts = remainingAttempts;
        this.maxAttempts = maxAttempts;
    }

    public String getRemainingAttempts() {
        return remainingAttempts;
    }

    public int getMaxAttempts() {
        return maxAttempts;
    }
}
