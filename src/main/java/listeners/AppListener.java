package listeners;

/**
 * The side menu open over the current screen (AppPreferences keeps it): closed by a right swipe,
 * the back key and screen changes.
 */
public interface AppListener {

    void close();
}
