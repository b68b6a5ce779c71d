// Stand-in for Codename One's SimpleDateFormat (com.codename1.l10n.SimpleDateFormat).
package app.format;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import a1.ParseException;

/**
 * Formats and parses dates with a SimpleDateFormat pattern. As in the framework, parsing starts
 * from today: a year, month or day the pattern lacks is today's (a time alone is today's time).
 */
public class DateFormatter {

    private final SimpleDateFormat format;
    private final String letters;

    public DateFormatter(String pattern) {
        format = new SimpleDateFormat(pattern);
        letters = pattern.replaceAll("'[^']*'", "");
    }

    public String format(Date date) {
        return format.format(date);
    }

    public Date parse(String text) throws ParseException {
        if (text == null) {
            throw new ParseException("No date");
        }
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null) {
            throw new ParseException("Unparseable date: " + text);
        }
        Calendar parsed = Calendar.getInstance();
        parsed.setTime(date);
        Calendar today = Calendar.getInstance();
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
        String[] marks = {"y", "M", "d"};
        for (int i = 0; i < fields.length; i++) {
            if (!letters.contains(marks[i])) {
                parsed.set(fields[i], today.get(fields[i]));
            }
        }
        return parsed.getTime();
    }
}
