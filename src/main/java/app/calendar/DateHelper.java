package app.calendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Day keys and weekdays for the calendar.
 */
public class DateHelper {

    /**
     * The key of the day a date falls on (year, month, day of month), the same for every time of
     * that day.
     */
    public static String toKey(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR) + "-" + cal.get(Calendar.MONTH) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The weekday of a date written in the given pattern, as Calendar.DAY_OF_WEEK (Sunday 1 ...
     * Saturday 7); 0 when the text does not fit the pattern.
     */
    public int dayOfWeek(String date, String pattern) {
        try {
            Date parsed = new SimpleDateFormat(pattern).parse(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(parsed);
            return cal.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException e) {
            return 0;
        }
    }
}
