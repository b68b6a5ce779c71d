package placement;

/**
 * The side a page comes in from when TransitionPage.showWithTransition shows it; NONE shows it in
 * place without animation.
 */
public enum ButtonPlacement {
    NONE,
    TOP_TO_BOTTOM,
    BOTTOM_TO_TOP,
    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT,
    LEFT_BOTTOM_TO_RIGHT_TOP,
    RIGHT_BOTTOM_TO_LEFT_TOP,
    RIGHT_TOP_LEFT_BOTTOM
}
