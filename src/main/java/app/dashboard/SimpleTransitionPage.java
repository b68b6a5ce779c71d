package app.dashboard;

public class SimpleTransitionPage extends TransitionPage {

    /**
     * Closing delegates to disposeToTheTop, which clears visible and runs the hide listeners.
     */
    @Override
    public void onClosing() {
        disposeToTheTop();
    }
}
