/*
 * When run, refreshes the screen currently held by AppPreferences, if there is one.
 * AsyncRefreshTask schedules it through UiDispatcher.
 */
package network;

import com.lorvetro.cms.AppPreferences;

class SessionRefreshRunnable implements Runnable {
    final AsyncRefreshTask asyncRefreshTask;

    SessionRefreshRunnable(AsyncRefreshTask asyncRefreshTask) {
        this.asyncRefreshTask = asyncRefreshTask;
    }

    @Override
    public void run() {
        // With no current screen, nothing is refreshed.
        if (AppPreferences.getInstance().getCurrentScreen() != null) {
            AppPreferences.getInstance().getCurrentScreen().refresh();
        }
    }
}
