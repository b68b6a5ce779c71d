// Stand-in for Codename One's SimpleDateFormat (com.codename1.l10n.SimpleDateFormat).
package app.format;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import a1.e_2;

/**
 * Formats and parses dates with a SimpleDateFormat pattern.
 */
public class DateFormatter {

    private final SimpleDateFormat format;

    public DateFormatter(String pattern) {
        format = new SimpleDateFormat(pattern);
    }

    public String format(Date date) {
        return format.format(date);
    }

    public Date parse(String text) throws e_2 {
        if (text == null) {
            throw new e_2("No date");
        }
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null) {
            throw new e_2("Unparseable date: " + text);
        }
        return date;
    }
}
