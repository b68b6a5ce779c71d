/*
 * A borderless day-cell button that carries its date and weekend flag. CalendarGrid sets both when
 * it builds a cell, then reads the flag to pick a style and the date to order a range.
 */
package app.calendar;

import java.util.Date;

import app.events.SearchListener;
import ui.Bitmap;
import ui.Button;

public class CalendarDayButton extends Button {
	
	private boolean highlighted = false;
	
	private boolean weekend = false;
	
	private Date date;
	
	public CalendarDayButton() {
		super("", "NoPaddingNoMarginNoBackground");
		
		getStyle().setBackgroundFill(Bitmap.getInstance());
	}

	@Override
	public void addActionListener(SearchListener sl) {
		super.addActionListener(sl);
	}

	public Date getDate() {
		return date;
	}

	public boolean isWeekend() {
		return weekend;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public void setWeekend(final boolean weekend) {
		this.weekend = weekend;
	}

}
