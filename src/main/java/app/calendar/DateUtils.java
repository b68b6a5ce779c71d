/*
 * Compares dates by epoch milliseconds; a null first date counts as both before and after, and a
 * null second one throws NullPointerException.
 */
package app.calendar;

import java.util.Date;

public abstract class DateUtils {
	
	public static boolean isAfter(final Date date, final Date other) {
		
		if (date == null) {
			return true;
		}
		
		return date.getTime() > other.getTime();
	}

	public static boolean isBefore(final Date date, final Date other) {
		
		if (date == null) {
			return true;
		}
		
		return date.getTime() < other.getTime();
	}

}
