package app.analytics;

import analytics.MobileAnalytics;
import logging.Logger;

/**
 * Reports a user action to the portal's mobile analytics, off the UI thread. A null action
 * reports nothing.
 */
public class AnalyticsTracker {

    public void track(MobileAnalytics.ActionType action) {
        if (action == null) {
            return;
        }
        new Thread(() -> {
            try {
                MobileAnalytics.send(action);
            } catch (RuntimeException e) {
                Logger.error(e);
            }
        }).start();
    }
}
