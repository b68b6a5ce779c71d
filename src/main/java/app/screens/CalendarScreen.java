/*
 * Shows a calendar for choosing a single date or a date range, and hands the choice to a
 * caller-supplied listener. The constructor only stores the bounds and the listener; onPrepare
 * rebuilds the content on each call, creating a new CalendarDialog with a weekday header row above
 * it and registering listeners on that dialog. One selection listener closes the dialog and
 * returns to the parent screen, the caller's listener is registered alongside it, and a day
 * listener writes the picked date or range into the header. Header text is formatted on a new
 * thread and then passed to the UI dispatcher for the actual change.
 */
package app.screens;

import app.calendar.CalendarDialog;
import app.dashboard.SizedLabel;
import app.screen.BaseScreen;
import app.screen.NotificationBaseScreen;
import app.text.TimeScaleHelper;

import errors.RequestException;

import localization.Localizer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import layouts.FlowLayout;
import layouts.GridLayout;

import listeners.DayListener;
import app.listeners.SelectionListener;

import ui.Container;
import ui.UiDispatcher;

public class CalendarScreen extends NotificationBaseScreen{
    private Date fromDate;
    private Date toDate;
    private SelectionListener listener;

    private CalendarDialog calendar;

    public CalendarScreen(BaseScreen parent, Date fromDate, Date toDate, SelectionListener listener) throws RequestException {
        super(parent, NotificationBaseScreen.LeftButtonType.NIS_INFO,
                Localizer.getInstance().getString("Calendar", "Calendar"),
                NotificationBaseScreen.RightButtonType.CLOSE, false);

        // A parent is required because finishing a selection navigates to it; a null parent or a
        // null listener aborts construction with RequestException, and both checks run after the
        // base constructor has already been called.
        if(parent == null) {
            throw new RequestException("This activity mast have previous activity which will be show after click on confirm date.");
        }

        if (listener == null) {
            throw new RequestException("This activity mast have listener for confirm selected dates.");
        }

        this.fromDate = fromDate;
        this.toDate = toDate;

        this.listener = listener;
    }

    /**
     * Maps 1 to 7, Monday first as the fallback letters show, to a localized one-letter label,
     * with the second argument as the default text; any other number yields an empty string.
     */
    private String weekDayName(int number) {
        switch (number) {
            case 1:
                return Localizer.getInstance().getString("calendar_week_day_1", "M");
            case 2:
                return Localizer.getInstance().getString("calendar_week_day_2", "T");
            case 3:
                return Localizer.getInstance().getString("calendar_week_day_3", "W");
            case 4:
                return Localizer.getInstance().getString("calendar_week_day_4", "T");
            case 5:
                return Localizer.getInstance().getString("calendar_week_day_5", "F");
            case 6:
                return Localizer.getInstance().getString("calendar_week_day_6", "S");
            case 7:
                return Localizer.getInstance().getString("calendar_week_day_7", "S");
            default:
                return  "";
        }
    }

    private Container buildWeekDaysRow() {
        Container weekDaysRow = new Container(new GridLayout(1,7), "CalendarWeekDaysContainer");

        // counter runs from 1 to 7 alongside i, always one ahead of it, and is the day number
        // passed to weekDayName.
        int counter = 1;
        for (int i = 0; i < 7; i++) {
            SizedLabel weekDay = new SizedLabel(weekDayName(counter), "NoPaddingNoMarginNoBackground");

            // Days 1 to 5 get the working-day style and days 6 and 7 the weekend style, so the
            // last two columns are marked as weekend.
            if (counter < 6) {
                weekDay.setStyleName("CalendarWeekDaysWorkingDay");
            } else {
                weekDay.setStyleName("CalendarWeekDaysWeekendDay");
            }

            TimeScaleHelper.applyTimeScale(15, weekDay);
            weekDaysRow.add(layouts.FlowLayout.wrap(weekDay));

            ++counter;
        }

        return weekDaysRow;
    }

    @Override
    protected void onPrepare() {
        // Clearing first keeps repeated onPrepare calls from stacking a second header row and
        // calendar under the first.
        contentPanel.removeAll();

        // A new dialog is created from the stored bounds on every prepare, so the listeners below
        // are registered on this instance rather than on an older one.
        calendar = new CalendarDialog(fromDate, toDate);
        contentPanel.setScrollable(true);
        contentPanel.setLayout(FlowLayout.createDefault());
        contentPanel.add(buildWeekDaysRow());
        contentPanel.add(calendar.createContent());
        // closes the calendar and returns to the previous screen once a selection is made
        calendar.addSelectionListener(new SelectionListener() {
            // Closes the dialog first, then uses whether the parent has a form to choose between
            // navigating back and showing the parent anew.
            private void finishSelection() {
                calendar.closeDialog();

                if (parent.getForm() != null) {
                    parent.navigateBack(BaseScreen.Direction.FROM_RIGHT);
                } else {
                    parent.showFrom(BaseScreen.Direction.FROM_RIGHT);
                }
            }

            @Override
            public void onRangeSelected(Date fromDate, Date toDate) {
                finishSelection();
            }

            @Override
            public void onDateSelected(Date date) {
                finishSelection();
            }
        });

        // The caller's listener receives the same selection events as the one above; this screen
        // never reads the chosen dates itself.
        calendar.addSelectionListener(listener);

        calendar.addDayListener(new DayListener() {
            private void onSingleDate(Date day) {
                // A new SimpleDateFormat per call means no format instance is shared between the
                // worker threads, since the class is not thread-safe; the pattern gives a
                // two-digit day and month and a four-digit year, joined by dots.
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                String date = format.format(day);

                // The header is changed through callSerially, so the UI update runs on the
                // dispatcher rather than on this worker thread.
                UiDispatcher.getInstance().callSerially(
                        () -> showDate(date)
                );
            }

            private void onRange(Date fromDate, Date toDate) {
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                String fromDay = format.format(fromDate);
                String toDay = format.format(toDate);

                // A range is shown as both formatted dates joined by a spaced hyphen, in the form
                // dd.MM.yyyy - dd.MM.yyyy.
                String dates = fromDay + " - " + toDay;

                UiDispatcher.getInstance().callSerially(
                        () -> showRange(dates)
                );
            }

            private void showRange(String dates) {
                setHeaderText(dates, false);
            }

            private void showDate(String date) {
                setHeaderText(date, false);
            }

            @Override
            public void onDateSelected(Date day) {
                // Each selection starts its own thread for the formatting; only the header change
                // itself is handed back to the UI dispatcher.
                new Thread(
                        () -> onSingleDate(day)
                ).start();
            }

            @Override
            public void onRangeSelected(Date fromDate, Date toDate) {
                new Thread(
                        () -> onRange(fromDate, toDate)
                ).start();
            }
        });
    }

    /**
     * Content is built in onPrepare instead, so this hook adds nothing.
     */
    @Override
    protected void addContent(Container contentPanel) {}

    @Override
    public List getExtraItems() {
        return null;
    }

    @Override
    protected void onFormReady() {

    }

    @Override
    public void onBack() {
        // Closes the dialog created by onPrepare once the base back handling has run.
        super.onBack();
        calendar.closeDialog();
    }
}
