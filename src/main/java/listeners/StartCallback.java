package listeners;

/**
 * Told when a background fetch starts.
 */
public interface StartCallback {

    void onStart();
}
