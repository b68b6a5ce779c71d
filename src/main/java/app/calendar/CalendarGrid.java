/*
 * Turns day buttons into a one-day or period selector backed by a shared CalendarSelection.
 * CalendarDialog calls createDayPanel for each cell, and dated buttons are registered by key so
 * markRange and restoreSelection can find them by date. A click runs applySelection, which
 * restyles buttons, records the result in the selection and in previousStart/previousEnd, and
 * notifies DayChangeListeners. In period mode a first click sets a one-day range, a second closes
 * it in date order, and a third starts over.
 */
package app.calendar;

import app.calendar.CalendarSelection.SelectionState;
import app.dashboard.ScalableIcon;
import events.Event;
import app.events.SearchListener;
import layouts.BorderLayout;
import app.listeners.DayChangeListener;
import logging.Logger;
import app.screens.CalendarScreen;
import app.text.TimeScaleHelper;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;
import com.lorvetro.cms.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarGrid {
	
	public enum InputKind {
		CLICK,
		DRAG_LEFT,
		DRAG_RIGHT,
	}
	
	private final CalendarSelection selection;
	
	/**
	 * Buttons at the range bounds; endDay stays null while only a start is chosen.
	 */
	private CalendarDayButton startDay;
	private CalendarDayButton endDay;
	
	private CalendarDayButton previousStartDay;
	
	private final List changeListeners = new ArrayList<>();
	
	/**
	 * Maps DateHelper.toKey of each dated cell to its button; placeholder cells are never added.
	 */
	private final HashMap dayButtons = new HashMap<>();
	
	/**
	 * Buttons currently styled as selected, so a new click resets exactly those.
	 */
	private final List selectedDays = new ArrayList<>();
	
	private CalendarDayButton pressedDay;
	
	private CalendarDayButton clickedDay;
	
	private boolean interactionActive = false;
	
	
	/**
	 * Bounds last drawn by applySelection, used to unmark days that fall outside the next range.
	 */
	private Date previousStart;
	
	private Date previousEnd;
	
	private CalendarDayButton lastPressedDay = null;
	
	private ScalableIcon rangeIcon = new ScalableIcon("calendar_field_selected_from_to.png");
	
	private ScalableIcon fromIcon = new ScalableIcon("calendar_field_selected_from.png");
	
	private ScalableIcon toIcon = new ScalableIcon("calendar_field_selected_to.png");
	
	/**
	 * Fills gaps with the current date: both period bounds only when both are null, and oneDay
	 * when it is null. The bounds then seed the previous range for the first applySelection.
	 */
	public CalendarGrid(CalendarSelection config) {
		this.selection = config;

		if (config.getPeriodStart() == null && config.getPeriodEnd() == null) {
			config.setPeriodStart(new Date());
			config.setPeriodEnd(new Date());
		}
		
		if (config.getOneDay() == null) {
			config.setOneDay(new Date());
		}
		
		previousStart = config.getPeriodStart();
		previousEnd = config.getPeriodEnd();
		
	}
	
	private Component createDayButton(int dayOfMonth, Date day) {
		CalendarDayButton btnDay = new CalendarDayButton();
		
		btnDay.setPreferredWidth(selection.getCellWidth());
		btnDay.setPreferredHeight(selection.getCellHeight());
		btnDay.getStyle().setAlignment(Component.CENTER);
		
		if (day != null) {
			btnDay.setDate(day);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(day);
			
			// Weekend is flagged before setButtonState below, which chooses the unselected style
			// from that flag.
			if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
				btnDay.setWeekend(true);
			}
			
			btnDay.setText(" " + String.valueOf(dayOfMonth) + " ");
			
			TimeScaleHelper.applyTimeScale(17f, btnDay);
			setButtonState(btnDay, SelectionState.NOT_SELECTED);
			
			dayButtons.put(DateHelper.toKey(day), btnDay);
			
			btnDay.addActionListener(new SearchListener() {

				
				@Override
				public void onEvent(Event event) {
					System.out.println("Button realised");
					
					// A click after a complete range drops both bounds and forgets the previous
					// range, so the code below starts a fresh one.
					if (startDay != null && endDay != null) {
						selection.setPeriodEnd(null);
						previousStart = null;
						previousEnd = null;
						
						startDay = null;
						endDay = null;
					}
					
					for (CalendarDayButton dayButton : (List<CalendarDayButton>) selectedDays) {
						setButtonState(dayButton, SelectionState.NOT_SELECTED);
					}
					selectedDays.clear();
					
					if (startDay == null) {
						applySelection(btnDay, null, InputKind.CLICK);
						clickedDay = btnDay;
					} else {
						// Keeps startDay the earlier date: a click before the start swaps the two,
						// and a click on the start's own date makes it the end too.
						if (DateUtils.isAfter(startDay.getDate(), btnDay.getDate())) {
							endDay = startDay;
							startDay = btnDay;
						} else {
							endDay = btnDay;
						}
						applySelection(startDay, endDay, InputKind.CLICK);
					}
					
					lastPressedDay = btnDay;
					pressedDay = null;
					interactionActive = false;
					
					previousStartDay = startDay;
					
					if (endDay != null) {
						clickedDay = endDay;
					}
				}
			});
		} else {
			setButtonState(btnDay, SelectionState.NOT_SELECTED);
		}
		
		return btnDay;
		
	}
	
	/**
	 * Runs on a background thread and polls once a millisecond, then hands the redraw to the UI
	 * thread; an interrupt is logged and polling goes on.
	 */
	private void waitUntilReady() {
		
		// the selection can only be painted once the calendar screen is current
		while (!(AppPreferences.getInstance().getCurrentScreen() instanceof CalendarScreen)) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				Logger.logError(e);
			}
		}
		
		UiDispatcher.getInstance().runLater(() -> refreshSelection());
	}
	
	private void refreshSelection() {
		applySelection(startDay, endDay, InputKind.CLICK);
	}
	
	/**
	 * In period mode the new range is marked first, then only the parts of the previous range
	 * outside it are unmarked. With a previous range of days 3 to 10 and a new one of 5 to 8, days
	 * 3–4 and 9–10 are cleared and 5–8 stay selected.
	 */
	private void applySelection(final CalendarDayButton first, final CalendarDayButton second, InputKind kind) {
		
		switch (selection.getMode()) {
		case ONE_DAY_SELECT:
				
			setButtonState(first, SelectionState.SELECTED);
			
			for (CalendarDayButton dayButton : (List<CalendarDayButton>) selectedDays) {
				setButtonState(dayButton, SelectionState.NOT_SELECTED);
			}
			
			selection.setOneDay(first.getDate());
			
			selectedDays.add(first);
			
			notifyListeners(selection.getOneDay(), null, null);
			
			break;
			
		case PERIOD_SELECT:
			
			startDay = first;
			selection.setPeriodStart(first.getDate());
			
			// Tests the field endDay, not second: while it is null the end is set equal to the
			// start, giving a one-day range.
			if (endDay != null) {
				endDay = second;
				selection.setPeriodEnd(second.getDate());
			} else {
				selection.setPeriodEnd(first.getDate());
			}
			
			markRange(selection.getPeriodStart(), selection.getPeriodEnd(), true);

			if (previousStart != null && DateUtils.isBefore(previousStart, selection.getPeriodStart())) {
				Calendar cal = Calendar.getInstance();
				
				cal.setTime(selection.getPeriodStart());
				cal.add(Calendar.DAY_OF_MONTH, -1);
				
				Date endOfPrevious = cal.getTime();
				
				markRange(previousStart, endOfPrevious, false); 
				
			}

			if (previousEnd != null && DateUtils.isAfter(previousEnd, selection.getPeriodEnd())) {
				Calendar cal = Calendar.getInstance();
				
				cal.setTime(selection.getPeriodEnd());
				cal.add(Calendar.DAY_OF_MONTH, 1);
				
				Date startOfNext = cal.getTime();
				
				markRange(startOfNext, previousEnd, false);
			}
			
			previousStart = selection.getPeriodStart();
			previousEnd = selection.getPeriodEnd();

			notifyListeners(null, selection.getPeriodStart(), selection.getPeriodEnd());
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The bound is the day after periodEnd and is tested after each pass, so the start day is
	 * handled even when it lies after periodEnd. Dates without a registered button are skipped. A
	 * lone or still-open start gets the range image, a start gets the from image, an end gets the
	 * to image, and middle days get none.
	 */
	private void markRange(Date periodStart, Date periodEnd, boolean selected) {
		// walks every day from periodStart through periodEnd
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(periodEnd);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		
		Date endOfPeriod = cal.getTime();
		
		do {
			CalendarDayButton dayButton = (CalendarDayButton) dayButtons.get(DateHelper.toKey(periodStart));
			
			if (dayButton != null) {
				if (selected) {
					if (!selectedDays.contains(dayButton)) {
						selectedDays.add(dayButton);
						setButtonState(dayButton, SelectionState.SELECTED);
						
						if ((startDay == dayButton && endDay == dayButton) || 
								(startDay == dayButton && endDay == null)) {
						dayButton.getStyle().setBackgroundImage(rangeIcon.getImage());
						
						
						} else if (startDay == dayButton) {
							dayButton.getStyle().setBackgroundImage(fromIcon.getImage());
						} else if (endDay == dayButton) {
							dayButton.getStyle().setBackgroundImage(toIcon.getImage());
						}
					}
					
				} else {
					setButtonState(dayButton, SelectionState.NOT_SELECTED);
					selectedDays.remove(dayButton);
				}
			}
			
			cal.setTime(periodStart);
			cal.add(Calendar.DAY_OF_MONTH, 1);
			
			periodStart = cal.getTime();
			
		} while(DateUtils.isBefore(periodStart, endOfPeriod));
		
	}
	
	public void addChangeListener(final DayChangeListener changeListener) {
		
		if (changeListener != null) {
			changeListeners.add(changeListener);
		}
	}
	
	public Container createDayPanel(int dayOfMonth, Date day) {
		Container dayPanel = new Container(new BorderLayout());
		
		dayPanel.addWithConstraint("Center", createDayButton(dayOfMonth, day));
		
		return dayPanel;
	}

	/**
	 * Maps stored dates to buttons; a date whose month is not built yet gives null. Equal period
	 * bounds leave endDay null so markRange draws the one-day image. CalendarDialog calls this
	 * after each month, so every call that finds a start launches another waiting thread.
	 */
	public void restoreSelection() {
		
		switch (selection.getMode()) {
		case ONE_DAY_SELECT:
				
			if (selection.getOneDay() != null) {
				startDay = (CalendarDayButton)dayButtons.get(DateHelper.toKey(selection.getOneDay()));
				endDay = startDay;
			}
			
			break;
			
		case PERIOD_SELECT:
			
			if (selection.getPeriodStart() != null) {
				startDay = (CalendarDayButton) dayButtons.get(DateHelper.toKey(selection.getPeriodStart()));
			}
			
			if (selection.getPeriodEnd() != null) {
				endDay = (CalendarDayButton) dayButtons.get(DateHelper.toKey(selection.getPeriodEnd()));
			}
			
			if (startDay == endDay) {
				endDay = null;
			}
			
			break;
			
		default:
			break;
		}
		
		if (startDay != null) {
			new Thread(() -> waitUntilReady()).start();
		}
		

	}
	
	public void notifyListeners(final Date date, final Date periodStart, final Date periodEnd) {
		
		switch (selection.getMode()) {
		case ONE_DAY_SELECT:
			
			for (Object entry : changeListeners) {
				DayChangeListener listener = (DayChangeListener) entry;
				listener.onDaySelected(date);
			}
			
			break;
			
		case PERIOD_SELECT:
			
			for (Object entry : changeListeners) {
				DayChangeListener listener = (DayChangeListener) entry;
				listener.onPeriodSelected(periodStart, periodEnd);
			}
			
			break;

		default:
			break;
		}
		
	}
		
	/**
	 * Only NOT_SELECTED and SELECTED change the style; the first and last period states leave the
	 * button as it is.
	 */
	public void setButtonState(CalendarDayButton btn, SelectionState state) {
		
		switch (state) {
		case NOT_SELECTED:
			
			if (!btn.isWeekend()) {
				btn.setStyleName("CalendarMonthDayNotSelectedWorkingDay");
			} else {
				btn.setStyleName("CalendarMonthDayNotSelectedWeekendDay");
			}
			
			break;
			
		case SELECTED:
			
			btn.setStyleName("CalendarMonthDaySelectedDay");
			break;
		
		default:
			break;
		}
	}
}
