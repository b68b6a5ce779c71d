package messages;

/**
 * A failure whose message is meant for the user; the flag says whether to show it.
 */
public class UserMessageException extends RuntimeException {

    private final boolean showToUser;

    public UserMessageException(boolean showToUser, String message) {
        super(message);
        this.showToUser = showToUser;
    }
}
