package app.cards;

import app.login.AuthSteps;
import harness.AppHarness;

/** Steps of the card, limit and transaction tests. */
public final class CardSteps {

    /** Card 1001, Petar Petrović, of manager marko.markovic (client C100). */
    public static final String CARD = "7825 0100 1234 5671";

    private CardSteps() {
    }

    /** A manager logged in, through the terms and the first settings to the card search. */
    public static AppHarness managerCardList() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        app.tap("NEXT").tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitFor("First settings");
        return app.tap("ENTER PRIMARY CARD").waitFor("Enter last 4 digits");
    }

    /** Types the last digits of the card number: closing the keyboard runs the search. */
    public static AppHarness searchPan(AppHarness app, String digits) {
        return app.type("Enter last 4 digits", digits);
    }

    /** The manager on the details of card 1001. */
    public static AppHarness managerCardDetails() {
        AppHarness app = searchPan(managerCardList(), "5671").waitFor(CARD);
        return app.tap(CARD).waitFor("Account balance".toUpperCase());
    }
}
