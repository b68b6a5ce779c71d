package app.listeners;

/**
 * Told when a help tooltip closes.
 */
public interface CloseListener {

    void onClose();
}
