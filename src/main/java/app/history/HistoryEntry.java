package app.history;

/**
 * Something the back key undoes before it leaves the screen (AppPreferences keeps the list).
 */
public interface HistoryEntry {

    void dismiss();
}
