/*
 * A transition page whose closing hook immediately disposes of the dialog.
 */
package app.dashboard;

public class ActionDialog extends TransitionPage {
    public ActionDialog() {

    }

    @Override
    public void onClosing() {
        this.dispose();
    }
}
