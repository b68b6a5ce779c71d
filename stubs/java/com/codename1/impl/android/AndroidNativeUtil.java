// Stand-in for Codename One's Android port AndroidNativeUtil (com.codename1.impl.android).
package com.codename1.impl.android;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives native code the running activity, lets it follow the activity lifecycle and start
 * activities for a result.
 */
public class AndroidNativeUtil {

    /**
     * Called by CodenameOneActivity from the matching lifecycle methods.
     */
    public interface LifecycleListener {

        void onCreate(Bundle savedInstanceState);

        void onResume();

        void onPause();

        void onDestroy();
    }

    private static final List<LifecycleListener> listeners = new ArrayList<>();

    /**
     * The activity given to the last AndroidImplementation.startContext, or null before it and after stopContext.
     */
    public static CodenameOneActivity getActivity() {
        return (CodenameOneActivity) AndroidImplementation.getActivity();
    }

    public static void addLifecycleListener(LifecycleListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeLifecycleListener(LifecycleListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    static LifecycleListener[] getLifecycleListeners() {
        synchronized (listeners) {
            return listeners.toArray(new LifecycleListener[0]);
        }
    }

    /**
     * Starts the activity of the intent on the current activity. Its result goes to listener when
     * the app is back in front (CodenameOneActivity.fireIntentResult).
     */
    public static void startActivityForResult(Intent intent, IntentResultListener listener) {
        CodenameOneActivity activity = getActivity();
        activity.setIntentResultListener(listener);
        activity.setWaitingForResult(true);
        activity.startActivityForResult(intent, CodenameOneActivity.REQUEST_CODE);
    }
}
