// Stand-in for the Codename One build's push-callback holder (the generated stub's PushCallback field).
package registry;

import callback.AppCallback;

/**
 * Holds the app's push callback.
 */
public class CallbackRegistry {

    private static AppCallback callback;

    public static void setCallback(AppCallback value) {
        callback = value;
    }

    public static AppCallback getCallback() {
        return callback;
    }
}
