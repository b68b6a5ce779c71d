// Stand-in for Codename One's Android port AndroidImplementation (com.codename1.impl.android).
package com.codename1.impl.android;

import android.app.Activity;

import callback.AppCallback;
import ui.UiDispatcher;

/**
 * Ties the display to the activity that shows it.
 */
public class AndroidImplementation {

    private static Activity activity;

    static Activity getActivity() {
        return activity;
    }

    /**
     * Starts the display (its event dispatch thread) if needed and makes activity the one that
     * shows it.
     */
    public static void startContext(Activity context) {
        activity = context;
        UiDispatcher.init(context);
    }

    /**
     * The activity no longer shows the display; a newer activity that took over stays.
     */
    public static void stopContext(Activity context) {
        if (activity == context) {
            activity = null;
        }
    }

    /**
     * Writes the properties a background push service reads. This port runs no such service, so
     * there is nothing to write.
     */
    public static void writeServiceProperties(Activity context) {
    }

    /**
     * Hands push messages that arrived while the app was not running to callback. This port
     * receives no push messages, so none is ever pending.
     */
    public static void firePendingPushes(AppCallback callback, Activity context) {
    }
}
