package app.listeners;

import java.util.Date;

/**
 * Told the dates the user confirmed in the calendar: a period, or one day.
 */
public interface SelectionListener {

    void onRangeSelected(Date from, Date to);

    void onDateSelected(Date date);

    default void onPeriodConfirmed(Date from, Date to) {
        onRangeSelected(from, to);
    }

    default void onDayConfirmed(Date date) {
        onDateSelected(date);
    }
}
