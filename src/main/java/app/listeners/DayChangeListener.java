package app.listeners;

import java.util.Date;

/**
 * Told each time the selection in the calendar grid changes, before it is confirmed.
 */
public interface DayChangeListener {

    void onRangeSelected(Date from, Date to);

    void onDateSelected(Date date);

    default void onPeriodSelected(Date from, Date to) {
        onRangeSelected(from, to);
    }

    default void onDaySelected(Date date) {
        onDateSelected(date);
    }
}
