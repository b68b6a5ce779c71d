package app.dashboard;

/**
 * A popup page over the current screen (a station, a card alert); closing it slides it down.
 */
public class PopupDialog extends TransitionPage {

    @Override
    protected void onClosing() {
        disposeToTheBottom();
    }
}
