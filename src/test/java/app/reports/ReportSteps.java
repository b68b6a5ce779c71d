package app.reports;

import app.calendar.CalendarDayButton;
import app.login.AuthSteps;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.concurrent.atomic.AtomicReference;
import ui.Component;
import ui.Container;
import ui.ScreenDump;
import ui.UiDispatcher;

/** Steps of the report tests. */
final class ReportSteps {

    private ReportSteps() {
    }

    /** A manager logged in, through the terms and the first settings, on the report chooser. */
    static AppHarness managerReports() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        app.tap("NEXT").tap("mainMenuIcon.png").tap("REPORTS");
        return app.waitFor("Please select the desired report type");
    }

    /** Waits until the screen no longer shows the text (a list reloaded on a worker thread). */
    static AppHarness waitGone(AppHarness app, String text) {
        for (long end = System.currentTimeMillis() + 15000; app.screen().contains(text); app.waitMillis(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" still shown on:\n" + app.screen());
            }
        }
        return app;
    }

    /** Opens the calendar of the first calendar button shown, picks the period and confirms it. */
    static AppHarness choosePeriod(AppHarness app, LocalDate from, LocalDate to) {
        app.tap("calendar_icon.png");
        tapDay(app, from);
        tapDay(app, to);
        return app.tap("CONFIRM DATES");
    }

    /** Taps the calendar's button of the day. */
    static AppHarness tapDay(AppHarness app, LocalDate day) {
        AtomicReference<Component> button = new AtomicReference<>();
        for (long end = System.currentTimeMillis() + 15000; button.get() == null; app.waitMillis(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no calendar day " + day + " on:\n" + app.screen());
            }
            UiDispatcher.getInstance().invokeAndWait(() -> button.set(find(AppPreferences.getInstance().getCurrentScreen().getForm(), day)));
        }
        ScreenDump.tap(button.get());
        return app.waitIdle();
    }

    private static Component find(Container parent, LocalDate day) {
        if (parent == null) {
            return null;
        }
        for (Component c : parent.getChildren()) {
            if (c instanceof CalendarDayButton && ((CalendarDayButton) c).getDate() != null
                    && day.equals(((CalendarDayButton) c).getDate().toInstant().atZone(ZoneId.systemDefault()).toLocalDate())) {
                return c;
            }
            Component found = c instanceof Container ? find((Container) c, day) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
