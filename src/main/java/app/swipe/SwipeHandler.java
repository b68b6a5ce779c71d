package app.swipe;

/**
 * A screen's swipe handler: BaseScreen passes every swipe on its form to each one.
 */
public interface SwipeHandler {

    void onSwipe(SwipeListener.SwipeDirection direction);
}
