/*
 * Mutable holder of the selection mode, the single day, the period bounds and the day-cell size.
 * CalendarDialog and CalendarGrid share it, so what the grid writes is what the confirm button
 * reports.
 */
package app.calendar;

import java.util.Date;

public class CalendarSelection {
	
	public enum SelectionMode {
		ONE_DAY_SELECT,
		PERIOD_SELECT
	}
	
	/**
	 * Only NOT_SELECTED and SELECTED are styled by CalendarGrid.setButtonState.
	 */
	public enum SelectionState {
		NOT_SELECTED,
		SELECTED,
		FIRST_PERIOD_DAY_SELECTED,
		LAST_PERIOD_DAY_SELECTED,
	}
	
	/**
	 * The pixel height and width of each day cell.
	 */
	private Integer cellHeight;
	
	private Integer cellWidth;

	private Date oneDay;
	
	private java.util.ArrayList extras = new java.util.ArrayList<>();
	
	private Date periodStart;
	private Date periodEnd;
	
	private SelectionMode mode;
	
	public Integer getCellHeight() {
		return cellHeight;
	}

	public Integer getCellWidth() {
		return cellWidth;
	}

	public SelectionMode getMode() {
		return mode;
	}

	public Date getPeriodStart() {
		return periodStart;
	}

	public Date getPeriodEnd() {
		return periodEnd;
	}

	public Date getOneDay() {
		return oneDay;
	}

	public void setCellHeight(final Integer cellHeight) {
		this.cellHeight = cellHeight;
	}

	public void setCellWidth(final Integer cellWidth) {
		this.cellWidth = cellWidth;
	}

	public void setMode(SelectionMode mode) {
		this.mode = mode;
	}

	public void setPeriodStart(Date periodStart) {
		this.periodStart = periodStart;
	}

	public void setPeriodEnd(final Date periodEnd) {
		this.periodEnd = periodEnd;
	}

	public void setOneDay(Date oneDay) {
		this.oneDay = oneDay;
	}
}
