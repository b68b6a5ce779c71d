/*
 * A transition page with its title area removed, closing through disposeDown.
 */
package app.dashboard;

public class BottomPopup extends TransitionPage {
    public BottomPopup() {
        getTitleArea().remove();
    }

    @Override
    protected void onClosing() {
        this.disposeDown();
    }
}
