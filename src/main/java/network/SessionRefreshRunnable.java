package network;

import com.lorvetro.cms.AppPreferences;

class SessionRefreshRunnable implements Runnable {
    final AsyncRefreshTask asyncRefreshTask;

    SessionRefreshRunnable(AsyncRefreshTask asyncRefreshTask) {
        this.asyncRefreshTask = asyncRefreshTask;
    }

    @Override
    public void run() {
        // With no config loaded, nothing is refreshed.
        if (AppPreferences.getInstance().getConfig() != null) {
            AppPreferences.getInstance().getConfig().refresh();
        }
    }
}
