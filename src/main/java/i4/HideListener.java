package i4;

/**
 * Told when a TransitionPage has been hidden.
 */
public interface HideListener {

    void onHide();
}
