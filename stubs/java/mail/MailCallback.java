// Stand-in for Codename One's Message (com.codename1.messaging.Message).
package mail;

/**
 * An e-mail message body handed to UiDispatcher.sendMail.
 */
public class MailCallback {

    private final String content;

    public MailCallback(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
