package app.dashboard;

public class SimpleTransitionPage extends TransitionPage {

    /**
     * Closing delegates to D8, which clears visible and runs the hide listeners.
     */
    @Override
    public void onClosing() {
        disposeToTheTop();
    }
}
