package app.stations.list;

import app.login.AuthSteps;
import harness.AppHarness;
import java.time.LocalDate;
import ui.Button;
import ui.Component;
import ui.Container;
import ui.ScreenDump;

/** Steps of the price-list and petrol-station tests. */
final class StationSteps {

    private StationSteps() {
    }

    /** Manager marko.markovic (Serbia) logged in, through the terms and first settings, on the home screen. */
    static AppHarness managerHome() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        return app.tap("NEXT").waitFor("mainMenuIcon.png");
    }

    /** Opens an item of the side menu ("PRICE LIST", "PETROL STATIONS", "MAPS"). */
    static AppHarness menu(AppHarness app, String item) {
        return app.tap("mainMenuIcon.png").tap(item);
    }

    /** The manager on the petrol stations list, with the fuels for the filter loaded by the map screen. */
    static AppHarness stationsWithFuels() {
        AppHarness app = menu(managerHome(), "MAPS");
        for (long end = System.currentTimeMillis() + 15000; !AuthSteps.logged("members/fetchProductsForFilter"); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the map screen fetched no fuels:\n" + app.screen());
            }
            app.waitMillis(100);
        }
        return menu(app, "PETROL STATIONS").waitFor("PetrolStationsList");
    }

    /** A price-list date of the data file, as the tabs show it ("12. 12. 2026."). */
    static String tab(int daysAgo) {
        LocalDate d = LocalDate.now().minusDays(daysAgo);
        return d.getDayOfMonth() + ". " + d.getMonthValue() + ". " + d.getYear() + ".";
    }

    /** The first button in the row (container chain up to levels above) of the text, e.g. a filter slider. */
    static Button buttonBeside(String text, int levels) {
        Component c = ScreenDump.findByText(text);
        if (c == null) {
            throw new AssertionError("no \"" + text + "\" on:\n" + ScreenDump.dump());
        }
        Container row = c.getParent();
        for (int i = 1; i < levels; i++) {
            row = row.getParent();
        }
        Button b = firstButton(row);
        if (b == null) {
            throw new AssertionError("no button beside \"" + text + "\"");
        }
        return b;
    }

    private static Button firstButton(Container c) {
        for (int i = 0; i < c.getComponentCount(); i++) {
            Component child = c.getComponentAt(i);
            if (child instanceof Button) {
                return (Button) child;
            }
            if (child instanceof Container) {
                Button b = firstButton((Container) child);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** How often the text stands on the screen. */
    static int count(AppHarness app, String text) {
        return app.screen().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }
}
