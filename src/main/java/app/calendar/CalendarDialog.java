/*
 * Builds a scrollable calendar of month panels and a confirmation page around one CalendarGrid.
 * createContent goes through addMonths, createMonthPanel and createMonthWeeks, which asks the grid
 * for every day cell, and then scrolls to the current month. The dialog and the grid share one
 * CalendarSelection, so the confirm button reports whatever the grid last wrote. The page is built
 * lazily from the grid listener set up in the constructor. It is sized in stages: a UI-queue task,
 * then a background thread, then a UI-queue relayout.
 */
package app.calendar;

import app.calendar.CalendarSelection.SelectionMode;
import app.dashboard.FixedStatePanel;
import app.dashboard.MenuSeparator;
import app.dashboard.SizedLabel;
import app.dashboard.TransitionPage;
import events.Event;
import app.events.SearchListener;
import layouts.BorderLayout;
import layouts.FlowLayout;
import layouts.GridLayout;
import app.layouts.OverlayLayout;
import app.listeners.DayChangeListener;
import app.listeners.SelectionListener;
import feedback.Toast;
import placement.ButtonPlacement;
import localization.Localizer;
import app.text.TimeScaleHelper;
import app.text.ValueConverter;
import app.timing.DelayedTask;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.UiDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarDialog {
	
	private boolean visible = true;
	
	private boolean pendingLayout = false;
	
	/**
	 * Shared with the grid made in the constructor; grid clicks write into it and the confirm
	 * button reads it back.
	 */
	private CalendarSelection selection = new CalendarSelection();
	
	/**
	 * Holds SelectionListener instances; notifyListeners casts each entry back.
	 */
	private final List listeners = new ArrayList<>();
	
	/**
	 * How many months before the current one addMonths reaches back; the constructor fixes it at
	 * 12.
	 */
	private int monthCount;
	
	private CalendarGrid grid;
	
	private boolean allowScroll = true;

	private TransitionPage dialog;
	
	/**
	 * Maps monthKey strings to month panels so createContent can find the current month's panel
	 * and scroll to it.
	 */
	private HashMap monthPanels = new HashMap<>();
	
	/**
	 * Set by addMonths to the date one month before the first panel built.
	 */
	private Date firstMonthDate;
	
	/**
	 * Key of the month that holds the moment addMonths ran; it is the scroll target.
	 */
	private String currentMonthKey;
	 
	/**
	 * Steps back one calendar month: January wraps to December of the year before, and any other
	 * month just decrements its zero-based index.
	 */
	private Date previousMonth(Date base) {
		
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(base);
		
		if (cal.get(Calendar.MONTH) == 0) {
			cal.set(Calendar.MONTH, 11);
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
		} else {
			cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) - 1);
		}
		
		return cal.getTime();
	}
		
	/**
	 * Builds the confirmation page: an opaque white container stacked under a vertical panel that
	 * holds the confirm button. Sizing is deferred to the UI queue so the panel's heights are
	 * known before sizeDialog reads them.
	 */
	private void buildDialog() {
		
		dialog = new TransitionPage() {
			
			@Override
			protected void onClosing() {
			}
		};
		
		dialog.getContent().setStyleName("NoPaddingNoMarginNoBackground");
		
		Component inputDialogBackground = new Container(new BorderLayout());
		
		inputDialogBackground.getStyle().setBackgroundTransparency(255);
		inputDialogBackground.getStyle().setBackgroundColor(0xffffff);
		
		Container inputDialog = new Container(
				FlowLayout.verticalCentered(), "CalendarConfirmDatesDialog");
		
		Container panelHolder = OverlayLayout.stack(inputDialogBackground, inputDialog);
		
		dialog.getContent().addWithConstraint("Center", panelHolder);
		
		Button btnOkForm = new Button(Localizer.getInstance().getString("confirm_dates", "Confirm dates").toUpperCase(), "LoginInputButton");
		
		TimeScaleHelper.applyTimeScale(15f, btnOkForm);
		
		Container buttonBar = new Container(new FlowLayout(2));
		buttonBar.addComponent(btnOkForm);
		
		buttonBar.setScrollableY(true);
		
		inputDialog.setScrollableY(true);
		inputDialog.addComponent(buttonBar);
		
		buttonBar.revalidate();
		inputDialog.revalidate();
		dialog.getContent().revalidate();
		dialog.revalidate();
		buttonBar.getStyle().setSpacingUnit((byte) 2);
		buttonBar.getStyle().setTopSpacing(2);
		buttonBar.getStyle().setBottomSpacing(2);
		
		inputDialog.applyLayout();
		
		
		btnOkForm.addActionListener(new SearchListener() {
			
			@Override
			public void onEvent(Event event) {
				// Reads the shared selection when pressed, so the dates sent are the ones the grid
				// stored last.
				notifyListeners(selection.getOneDay(), selection.getPeriodStart(),  selection.getPeriodEnd());
				
			}
		});
		
		UiDispatcher.getInstance().runLater(() -> layoutDialogAsync(inputDialog, buttonBar, btnOkForm));
	}
	
	/**
	 * Joins the year and the zero-based month with an underscore, so every day of a month gives
	 * the same key and the same month in different years does not collide.
	 */
	private String monthKey(Date monthDate) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(monthDate);
		
		return cal.get(Calendar.YEAR) + "_" + cal.get(Calendar.MONTH);
	}
	
	/**
	 * Lays out one month as rows of seven cells, with day 1 in column firstDayOfWeekIndex (1 to
	 * 7). A new row starts before day i when (i − 1) + (index − 1) is a multiple of 7. With index
	 * 3, day 6 gives (5 + 2) % 7 = 0, so the first row holds two leading cells and days 1 to 5.
	 */
	private Container createMonthWeeks(final int firstDayOfWeekIndex, Date monthDate) {
		
		Container weeks = new Container(FlowLayout.vertical());
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(monthDate);
		
		int monthDaysCount = daysInMonth(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
		
		Container week = new Container(new GridLayout(1, 7));
		int weekdayCount = firstDayOfWeekIndex - 1;
		
		addLeadingDays(week, firstDayOfWeekIndex, monthDate);
		
		for (int i = 1; i <= monthDaysCount; ++i) {
			// The i > 1 guard keeps a month that starts in column 1 from opening with an empty
			// row.
			if (i > 1 && (((i - 1) + weekdayCount) % 7) == 0) {

				weeks.addComponent(week).
					addComponent(new MenuSeparator());
				
				week = new Container(new GridLayout(1, 7));
			}
			
			// Re-seeding from monthDate before setting the day keeps each cell in the same month.
			cal.setTime(monthDate);
			cal.set(Calendar.DAY_OF_MONTH, i);	
			
			Date day = cal.getTime();
			week.addComponent(grid.createDayPanel(i, day));
		}
		
		weeks.addComponent(week);
				
		return weeks;
	}
	
	/**
	 * Finds the column (1 to 7) of day 1 by formatting that date as text and asking DateHelper for
	 * its weekday in the same pattern. The value is then shifted down one, with 0 wrapped to 7, so
	 * 1 becomes 7 and 2 becomes 1.
	 */
	private int getFirstWeekday(Date baseDate) {
		
		Calendar cal = Calendar.getInstance();
		cal.setTime(baseDate);
		
		cal.set(Calendar.DAY_OF_MONTH, 1);
		
		String firstDayOfMonth = ValueConverter.formatDate(cal.getTime());
		
		DateHelper dateHelper = new DateHelper();
		
		HashMap scaleConfig = new HashMap<>();
		
		int weekday = dateHelper.dayOfWeek(firstDayOfMonth , "dd.MM.yyyy");
		
		weekday--;
		if (weekday == 0) {
			weekday = 7;
		}	
		
		return weekday;
		
	}
	
	/**
	 * Fills the first firstDayOfWeekIndex − 1 cells with the last day numbers of the previous
	 * month, oldest first. With index 3 and a 31-day month before, i runs 1 then 0, giving 30 and
	 * 31. These cells get a null date, so createDayButton neither registers them nor attaches a
	 * click handler.
	 */
	private void addLeadingDays(Container firstWeek, final int firstDayOfWeekIndex, Date monthDate) {
		if (firstDayOfWeekIndex > 1) { 
			
			int prvMonthDaysCount;
			
			Date prvMonthDate;
			int i;

			Calendar cal;
			
			i = firstDayOfWeekIndex - 2;
			for (; i >= 0; i--) {
				
				cal = Calendar.getInstance();
				
				prvMonthDate = previousMonth(monthDate);
				cal.setTime(prvMonthDate);
				
				prvMonthDaysCount = daysInMonth(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR));
				
				cal.set(Calendar.DAY_OF_MONTH, prvMonthDaysCount); 
				
				firstWeek.addComponent(grid.createDayPanel(prvMonthDaysCount - i, null));
				
			}
		}
		
	}
	
	/**
	 * Takes a zero-based month as Calendar reports it. February gives 29 when the year divides by
	 * 4 and 28 otherwise, the listed indices give 31, and the rest give 30.
	 */
	private int daysInMonth(int month, int year) {
		int daysInMonth;
		
		switch (month) {
		
		case 1:
			daysInMonth = (year % 4) == 0 ? 29 : 28;
			break;

		case 0: 
		case 2:
		case 4:
		case 6:
		case 7:
		case 9:
		case 11:
			daysInMonth = 31;
			break;

		default:
			daysInMonth = 30;
			break;
		}	
		
		return daysInMonth;

	}
	
	/**
	 * Builds monthCount + 1 panels. The calendar steps back monthCount months and then advances
	 * one month before each panel, so with 12 the panels run from 11 months back to one month
	 * ahead, with the current month twelfth. restoreSelection runs after each panel so the newly
	 * built month's buttons can be matched to the stored dates.
	 */
	private void addMonths(final Container monthsContainer) {
		Container monthView;
		
		Calendar cal;
		
		cal = Calendar.getInstance();
		currentMonthKey = monthKey(cal.getTime());
		cal.add(Calendar.MONTH, -this.monthCount);
		
		firstMonthDate = cal.getTime();
		
		for (int i = 0; i < this.monthCount + 1; ++i) {
			Container container = new Container(new BorderLayout());
			
			cal.add(Calendar.MONTH, 1);
			
			monthView = this.createMonthPanel(cal.getTime());
			
			container.addWithConstraint("Center", monthView);
			this.grid.restoreSelection();
			
			monthPanels.put(monthKey(cal.getTime()), monthView);
			
			monthsContainer.addComponent(container);
		}

	}
	
	private static void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
	}
	
	private void layoutDialogAsync(final Container inputDialog, final Container buttonBar, final Button okButton) {
		new Thread(() -> sizeDialog(inputDialog, buttonBar, okButton)).start();
	}
	
	private void refreshLayout() {
		dialog.getContent().revalidate();
		dialog.revalidate();
		
		dialog.getContent().repaint();
		dialog.repaint();
	}
	
	/**
	 * Shows the page with its first inset set to the display height minus the heights of the
	 * dialog panel, button bar and button, then queues a revalidate and repaint on the UI thread.
	 */
	private void sizeDialog(final Container inputDialog, final Container buttonBar, final Button okButton) {
		int diagHeight = UiDispatcher.getInstance().getDisplayHeight() - inputDialog.getHeight() - buttonBar.getHeight() - okButton.getHeight();
				
		dialog.showWithInsets(diagHeight, 0, 0, 0, ButtonPlacement.NONE);
		
		UiDispatcher.getInstance().runLater(() -> refreshLayout());
	}
	
	/**
	 * The only public constructor; it always selects periods, and CalendarGrid replaces the null
	 * oneDay with the current date.
	 */
	public CalendarDialog(Date periodStart, Date periodEnd) {
		this(SelectionMode.PERIOD_SELECT, null, periodStart, periodEnd);
	}
	
	private CalendarDialog(SelectionMode mode, Date oneDay, Date periodStart, Date periodEnd) {
		this.selection.setMode(mode);
		this.selection.setOneDay(oneDay);
		this.selection.setPeriodStart(periodStart);
		this.selection.setPeriodEnd(periodEnd);
		
		int monthCount = 12;
		this.monthCount = monthCount;
		
		int screenWidth = UiDispatcher.getInstance().getDisplayWidth();
		
		// Seven square cells span the display width; integer division drops the remainder, so 1080
		// pixels gives 154-pixel cells.
		int cellSize = screenWidth / 7;
		
		this.selection.setCellWidth(cellSize);
		this.selection.setCellHeight(cellSize);
		
		
		// The grid's constructor fills in missing dates in the shared selection, so it has to run
		// after the fields above are set.
		this.grid = new CalendarGrid(this.selection);
		
		// Builds the dialog on the first callback that carries complete dates; later callbacks
		// find dialog set and do nothing.
		grid.addChangeListener(new DayChangeListener() {
			
			@Override
			public void onRangeSelected(Date start, Date end) {

				if (dialog == null && start != null && end != null) {
					buildDialog();
				}
			}
			
			@Override
			public void onDateSelected(Date day) {
				if (dialog == null && day != null) {
					buildDialog();
				}
			}
			
		});

	}
	
	public void addDayListener(DayChangeListener listener) {
		grid.addChangeListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		if (listener != null) {
			this.listeners.add(listener);
		}
	}
	
	/**
	 * Does nothing if the dialog was never built.
	 */
	public void closeDialog() {
		if (dialog != null) {
			dialog.dismissAnimated();
		}
	}
	
	/**
	 * Fills the scroll container with month panels, then scrolls to the current month. The
	 * revalidate comes before setScrollY so that positions are laid out; the offset adds the month
	 * list's y to the current panel's y inside it.
	 */
	public Container createContent() {
		FixedStatePanel flipInner = new FixedStatePanel(FlowLayout.vertical());
		flipInner.setStyleName("CalendarMonthsScrollableContainer");
		
		
		Container monthsCont = new Container(FlowLayout.vertical());
		
		FixedStatePanel conts = new FixedStatePanel(FlowLayout.vertical());
		
		DelayedTask pauseTask = new DelayedTask(new Runnable() {
	        @Override
	        public void run() {
	        	allowScroll = true;
	        	Toast.create("1sec pause", '\ue000')
                .show();
	        }
	});
		
		flipInner.addComponent(conts)
			.addComponent(monthsCont);
		
		
		flipInner.addScrollListener((left, top, oldLeft, oldTop) -> onScrollChanged(left, top, oldLeft, oldTop));
		
		addMonths(monthsCont);
		
		Container panel = (Container) monthPanels.get(currentMonthKey);
		
		
		flipInner.setScrollableY(true);
		flipInner.revalidate();
		flipInner.setScrollY(monthsCont.getY() + panel.getY());
		
		return flipInner;		
	}	
	
	/**
	 * One-day mode passes only date, period mode passes only the bounds, and any other mode
	 * notifies nobody.
	 */
	public void notifyListeners(final Date date, final Date periodStart, final Date periodEnd) {
		
		switch (this.selection.getMode()) {
		case ONE_DAY_SELECT:
			
			for (Object entry : listeners) {
				SelectionListener listener = (SelectionListener) entry;
				listener.onDayConfirmed(date);
			}
			
			break;
			
		case PERIOD_SELECT:
			
			for (Object entry : listeners) {
				SelectionListener listener = (SelectionListener) entry;
				listener.onPeriodConfirmed(periodStart, periodEnd);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * The header is the localized string keyed by "month" plus the zero-based month index, with an
	 * empty default, followed by a comma and the year.
	 */
	private Container createMonthPanel(Date monthDate) {
		Container container = new Container(FlowLayout.vertical());
		
		Calendar cal = Calendar.getInstance();
		
		cal.setTime(monthDate);
		
		SizedLabel monthName = new SizedLabel(22f, Localizer.getInstance().getString("month" + String.valueOf(cal.get(Calendar.MONTH)), "") + ", " + String.valueOf(cal.get(Calendar.YEAR)), "CalendarMonthHeader");
		
		monthName.getStyle().setAlignment(Component.LEFT);
		
		int firstWeekday = this.getFirstWeekday(monthDate);
		
		Container weeks = new Container(FlowLayout.vertical());
		Container inner = new Container(FlowLayout.vertical());
		inner.addComponent(this.createMonthWeeks(firstWeekday, monthDate));
		weeks.addComponent(inner);
		
		container.addComponent(monthName)
			.addComponent(weeks);
		
		return container;
	}
	
}
