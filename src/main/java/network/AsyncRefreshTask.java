/*
 * Defers a session refresh to UiDispatcher's runLater queue instead of performing it on the
 * calling thread.
 */
package network;

import ui.UiDispatcher;

class AsyncRefreshTask implements Runnable {
    final HttpClient httpClient;

    AsyncRefreshTask(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void run() {
        UiDispatcher.getInstance().runLater(new SessionRefreshRunnable(this));
    }
}
