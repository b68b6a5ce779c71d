package i4;

/**
 * Told when a TransitionPage has been shown.
 */
public interface ShowListener {

    void onShow();
}
