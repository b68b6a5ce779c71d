package app.taldetec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import localization.Localizer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 15, job 1: the drive-thru home shows the card's balance and lights its fuels; a manager
 * without a selected card is offered the card choice first.
 */
@RunWith(RobolectricTestRunner.class)
public class PumpHomeTest {

    @Test
    public void homeShowsBalanceAndAllowedFuelsAfterTheCardChoice() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        PumpSteps.acceptTerms(app).waitFor("First settings");
        String choose = Localizer.getInstance().getString("qr_code_select_card", "Select your favorite card").toUpperCase();
        app.tap("NEXT").waitFor(choose);
        assertFalse(app.screen().contains("AVAILABLE STATE"));

        app.tap(choose).waitFor("List of all cards");
        app.type("Enter last 4 digits", "5671").tap("7825 0100 1234 5671").tap("card_not_selected_white.png");
        app.waitFor("has been set as default").back().back().tap("mainMenuIcon.png").tap("HOME PAGE");

        String home = app.waitFor("120.000,00 RSD").screen();
        assertTrue(home.contains("AVAILABLE STATE"));
        // card 1001 may take the goods G1.1-G1.3: EVRO DIZEL, G-DRIVE DIZEL, EVRO BMB 95, ULTRA D
        for (String code : new String[] {"06000", "07000", "04000", "05200"}) {
            assertTrue(code, home.contains("home_derivative_" + code + ".png"));
        }
        assertFalse(home.contains("home_derivative_08000.png"));
        assertFalse(home.contains("home_derivative_24010.png"));
    }
}
