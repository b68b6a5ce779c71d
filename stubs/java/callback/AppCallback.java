// Stand-in for Codename One's PushCallback (com.codename1.push.PushCallback).
package callback;

/**
 * Implemented by an app that receives push messages.
 */
public interface AppCallback {

    void push(String value);

    void registeredForPush(String deviceId);

    void pushRegistrationError(String error, int errorCode);
}
