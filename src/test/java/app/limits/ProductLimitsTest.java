package app.limits;

import static org.junit.Assert.assertTrue;

import app.cards.CardSteps;
import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 9, job 3: the manager ticks and unticks goods of a country (ticking all of a group's
 * goods ticks the group) and saves; the server keeps the selection and shows it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductLimitsTest {

    static boolean counted(String screen, String group, int count) {
        return screen.matches("(?s).*Label \"" + group + "\"\\s+Label \"" + count + "\".*");
    }

    @Test
    public void savesTheTickedGoods() {
        AppHarness app = CardSteps.managerCardDetails().tap("Available goods").waitFor("Tab \"Serbia\" [selected]");
        assertTrue(counted(app.screen(), "Fuels", 3) && counted(app.screen(), "Lubricants", 0));

        app.tap("Lubricants").tap("Motor oil").tap("Gear oil");
        assertTrue(app.screen().contains("CheckBox \"\" [selected]\n            Label \"Lubricants\""));
        app.tap("Fuels").tap("EVRO DIZEL").tap("Save").waitFor("Changes saved.");
        assertTrue(AuthSteps.logged("\"companyCodeId\":\"RS10\",\"goodsId\":["));

        app.tap("Available goods").waitFor("Tab \"Serbia\" [selected]");
        assertTrue(counted(app.screen(), "Fuels", 2) && counted(app.screen(), "Lubricants", 2));
        assertTrue(counted(app.screen(), "Car care", 1));
    }
}
