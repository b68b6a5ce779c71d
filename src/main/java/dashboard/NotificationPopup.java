package dashboard;

import app.dashboard.TransitionPage;

/**
 * A short notice over the current screen (for example "card set as default") that its caller
 * hides after a while.
 */
public class NotificationPopup extends TransitionPage {

    public void hidePopup() {
        close();
    }

    @Override
    protected void onClosing() {
        dismissAnimated();
    }
}
