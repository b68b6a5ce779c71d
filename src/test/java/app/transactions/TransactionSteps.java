package app.transactions;

import app.calendar.CalendarDayButton;
import app.cards.CardSteps;
import app.login.AuthSteps;
import harness.AppHarness;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import ui.Component;
import ui.Container;
import ui.ScreenDump;
import ui.UiDispatcher;

/** Steps of the transaction and calendar tests (card 1001 of marko.markovic, driven by its driver too). */
final class TransactionSteps {

    private TransactionSteps() {
    }

    /** The manager on the transactions of card 1001, from the card list. */
    static AppHarness managerTransactions() {
        AppHarness app = CardSteps.searchPan(CardSteps.managerCardList(), "5671").waitFor(CardSteps.CARD);
        return app.tap("TRANSACTIONS OVERVIEW").waitFor("DATE OF TRANSACTION");
    }

    /** The driver of card 1001 on its transactions, from the side menu. */
    static AppHarness driverTransactions() {
        AppHarness app = AuthSteps.driverWithPin(AppHarness.start(), "1234").tap("NEXT");
        app.tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("AVAILABLE STATE");
        return app.tap("mainMenuIcon.png").tap("TRANSACTIONS").waitFor("DATE OF TRANSACTION");
    }

    /** A transaction's date as the list shows it ("5. december 2026"). */
    static String shown(LocalDate day) {
        return day.getDayOfMonth() + ". " + day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH).toLowerCase()
                + " " + day.getYear();
    }

    static LocalDate daysAgo(int days) {
        return LocalDate.now().minusDays(days);
    }

    /** The dates of the listed transactions, top to bottom. */
    static List<String> dates(AppHarness app) {
        Matcher m = Pattern.compile("\"DATE OF TRANSACTION\"\\s+Label \"([^\"]+)\"").matcher(app.screen());
        List<String> dates = new ArrayList<>();
        while (m.find()) {
            dates.add(m.group(1));
        }
        return dates;
    }

    /** Taps a day in the calendar: the day's button under its month's header ("November, 2026"). */
    static AppHarness tapDay(AppHarness app, LocalDate day) {
        String header = day.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ", " + day.getYear();
        app.waitFor(header);
        AtomicReference<Component> button = new AtomicReference<>();
        UiDispatcher.getInstance().invokeAndWait(() -> {
            Container month = ScreenDump.findByText(header).getParent();
            button.set(find(month, " " + day.getDayOfMonth() + " "));
        });
        if (button.get() == null) {
            throw new AssertionError("no day " + day + " on:\n" + app.screen());
        }
        ScreenDump.tap(button.get());
        return app.waitIdle();
    }

    private static Component find(Container parent, String text) {
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (c instanceof CalendarDayButton && ((CalendarDayButton) c).getDate() != null
                    && text.equals(((CalendarDayButton) c).getText())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
