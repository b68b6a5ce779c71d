/*
 * AppException subtype built from a key and a second string, which is forwarded as the message.
 */
package app.error;

public class MessagedAppException extends AppException {


    public MessagedAppException(String key, String result) {
        super(key, result);
    }
}
