package listeners;

import app.listeners.SelectionListener;

/**
 * Receives the period picked in the calendar screen (the start and end day), or its single day.
 */
public interface DateRangeListener extends SelectionListener {
}
