package dates;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The date texts the report requests send: a period starts at the first second of its first day
 * and ends at the last second of its last day ("yyyy-MM-dd'T'HH:mm:ss", local time).
 */
public final class DateFormats {

    private static final String PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    private DateFormats() {
    }

    /** The day of date at 00:00:00. */
    public static String formatStart(Date date) {
        return format(date, 0, 0, 0);
    }

    /** The day of date at 23:59:59. */
    public static String formatEnd(Date date) {
        return format(date, 23, 59, 59);
    }

    private static String format(Date date, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat(PATTERN).format(calendar.getTime());
    }
}
