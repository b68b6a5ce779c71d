package app.info;

import app.login.AuthSteps;
import harness.AppHarness;

/** Steps of the contact, disclaimer, QR code and help tests. */
final class InfoSteps {

    private InfoSteps() {
    }

    /** Manager marko.markovic (client C100) through the PIN and the terms to the first settings. */
    static AppHarness managerFirstSettings() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        return app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
    }

    /** The manager on the home screen, opening a row of the side menu. */
    static AppHarness managerMenu(String row) {
        AppHarness app = managerFirstSettings().tap("NEXT").waitFor("mainMenuIcon.png");
        return app.tap("mainMenuIcon.png").tap(row);
    }
}
