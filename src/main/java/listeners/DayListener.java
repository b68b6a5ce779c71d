package listeners;

import app.listeners.DayChangeListener;

/**
 * Follows the days being selected in the calendar (to show them while the user picks).
 */
public interface DayListener extends DayChangeListener {
}
