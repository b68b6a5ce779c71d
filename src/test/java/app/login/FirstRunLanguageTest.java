/*
 * Checks that the first start shows the SRB, ENG and BiH tiles. It then checks that tapping BG
 * switches the shown text, the current language code and the next startup screen.
 */
package app.login;

import static org.junit.Assert.assertEquals;

import com.lorvetro.cms.AppPreferences;
import context.AppContext;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunLanguageTest {

    @Test
    public void fourTilesAndTheTappedLanguageBecomesCurrent() {
        AppHarness app = AppHarness.start().waitFor("SRB").waitFor("ENG").waitFor("BiH");

        // "Мениджър" appears only once the Bulgarian texts are loaded, so this wait proves the
        // switch.
        app.tap("BG").waitFor("Мениджър");

        assertEquals("bg", AppContext.getInstance().languages.getCurrent().getCode());
        assertEquals(AppPreferences.StartupScreen.CHOOSE_POSITION, AppPreferences.getInstance().getStartupScreen());
    }
}
