/*
 * Opens the language choice from the position screen's header icon and checks that closing it
 * keeps English. It then picks Serbian and checks that the position text and the current code
 * change.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import context.AppContext;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PositionLanguageChangeTest {

    @Test
    public void headerIconChangesTheLanguageAndClosingReturnsUnchanged() {
        AppHarness app = AppHarness.start();
        app.tap("ENG").waitFor("Select a work position to create an account");

        app.tap("language_icon_en.png").waitFor("Choice of language");
        // Closing without a choice returns to the same position screen.
        app.tap("login_right_close_activity.png").waitFor("Select a work position to create an account");
        assertEquals("en", AppContext.getInstance().languages.getCurrent().getCode());

        // The Serbian heading confirms that the screen reloaded its texts in the new language.
        app.tap("language_icon_en.png").tap("SRB").waitFor("Izaberite radnu poziciju za kreiranje naloga");
        assertEquals("sr", AppContext.getInstance().languages.getCurrent().getCode());
    }
}
