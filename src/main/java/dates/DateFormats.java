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
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);
        c.set(Calendar.MILLISECOND, 0);
        return new SimpleDateFormat(PATTERN).format(c.getTime());
    }
}
