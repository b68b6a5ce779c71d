package app.cards;

import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 8, job 4: the manager marks a card as the default card; the phone stores it and it is
 * shown first in the list and on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultCardTest {

    @Test
    public void defaultCardIsStoredAndShownFirst() {
        AppHarness app = CardSteps.managerCardList();
        app.tap("Registration number").type("Enter registration number", "KG").waitFor("KG-404-PA");
        app.tap("card_not_selected.png").waitFor("has been set as default");

        // Jovana Pavlović comes third by name, the default card first; the flag comes from the
        // card stored on the phone
        app.waitMillis(3500).tap("Name of user").type("Enter name", "i").waitFor("SHOW MORE");
        String screen = app.screen();
        int flag = screen.indexOf("card_selected.png");
        assertTrue(flag >= 0 && flag < screen.indexOf("7825 0100 1234 1185"));
        assertTrue(screen.indexOf("7825 0100 1234 1185") < screen.indexOf("card_not_selected.png"));

        assertTrue(AuthSteps.logged("members/setDefaultCard {\"cardId\":\"1005\"}"));

        app.tap("mainMenuIcon.png").tap("HOME PAGE").waitFor("25.000,00 RSD");
        assertTrue(app.screen().contains("7825 0100 1234 1185"));
    }
}
