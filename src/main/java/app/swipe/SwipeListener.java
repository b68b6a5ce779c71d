/*
 * Declares the callback for a recognised swipe direction.
 */
package app.swipe;

/**
 * Hears the swipes a SwipeDetector recognises.
 */
public interface SwipeListener {

    /**
     * Edge and short swipes are separate values, so checking TOP misses TOP_EDGE.
     */
    enum SwipeDirection {
        LEFT, LEFT_EDGE, RIGHT, RIGHT_EDGE, TOP, TOP_SHORT, TOP_EDGE, TOP_EDGE_SHORT,
        BOTTOM, BOTTOM_SHORT, BOTTOM_EDGE, BOTTOM_EDGE_SHORT
    }

    void onSwipe(SwipeDirection direction);
}
