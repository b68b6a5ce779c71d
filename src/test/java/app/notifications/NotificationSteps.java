package app.notifications;

import app.login.AuthSteps;
import harness.AppHarness;
import ui.ScreenDump;

/** Steps of the notification tests: manager marko.markovic (client C100). */
final class NotificationSteps {

    private NotificationSteps() {
    }

    /** From the first start through login, PIN, terms and first settings to the home screen. */
    static AppHarness managerHome() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        return app.tap("NEXT").waitFor("noNotifications.png");
    }

    /** The manager on the notifications list, opened from the header badge. */
    static AppHarness notificationList() {
        return managerHome().tap("noNotifications.png").waitFor("Station works");
    }

    /** The number the header badge shows (its drawn text), "" when it shows none. */
    static String badge(AppHarness app) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("image=solid \\d+x\\d+ #000000 text=\"(\\d+)\"").matcher(app.screen());
        return m.find() ? m.group(1) : "";
    }

    /** The style of the title label with the text (read or unread). */
    static String style(AppHarness app, String title) {
        app.waitFor(title);
        return ScreenDump.findByText(title).getUIID();
    }
}
