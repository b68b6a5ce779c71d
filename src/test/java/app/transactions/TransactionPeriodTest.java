package app.transactions;

import static app.transactions.TransactionSteps.daysAgo;
import static app.transactions.TransactionSteps.shown;
import static org.junit.Assert.assertEquals;

import harness.AppHarness;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 10, job 2: from the driver's menu, another period chosen in the calendar reloads the
 * list. The calendar keeps a period's start before its end (a day tapped before the start becomes
 * the start); one day alone is a period of that day, and the next tap extends it; a period
 * without transactions says so.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionPeriodTest {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    @Test
    public void choosesPeriodsInTheCalendar() {
        AppHarness app = TransactionSteps.driverTransactions();
        LocalDate end = daysAgo(16);
        LocalDate start = daysAgo(48);

        // the calendar opens on the list's three months
        app.tap("calendar_icon.png").waitFor(daysAgo(0).minusMonths(3).format(DAY) + " - " + daysAgo(0).format(DAY));
        // the end first, then the start, seven weeks back
        TransactionSteps.tapDay(app, end).waitFor(end.format(DAY));
        TransactionSteps.tapDay(app, start).waitFor(start.format(DAY) + " - " + end.format(DAY));
        app.tap("CONFIRM DATES").waitFor(shown(start));
        List<String> dates = TransactionSteps.dates(app);
        assertEquals(6, dates.size());
        assertEquals(shown(end), dates.get(0));

        // one day without transactions
        app.tap("calendar_icon.png");
        TransactionSteps.tapDay(app, daysAgo(1)).waitFor("CONFIRM DATES").tap("CONFIRM DATES");
        app.waitFor("In the period: " + daysAgo(1).format(DAY) + " - " + daysAgo(1).format(DAY)
                + " there weren't any transactions on this card.");
        assertEquals(0, TransactionSteps.dates(app).size());

        // from the empty period's panel: the calendar keeps that day, and one more tap makes the period
        app.tap("calendar_icon.png");
        TransactionSteps.tapDay(app, daysAgo(5)).waitFor(daysAgo(5).format(DAY) + " - " + daysAgo(1).format(DAY));
        app.tap("CONFIRM DATES").waitFor("DATE OF TRANSACTION");
        assertEquals(List.of(shown(daysAgo(2)), shown(daysAgo(5))), TransactionSteps.dates(app));
    }
}
