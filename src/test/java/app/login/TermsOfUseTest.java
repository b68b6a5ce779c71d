/*
 * Walks a manager from the defined PIN to the terms of use and toggles the agreement box, checking
 * the accept button's enabled state each time. It then accepts, checks the agreed terms version
 * and opens the card list from the first settings.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.screens.CardListScreen;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import ui.ScreenDump;

/**
 * Issue 5, job 5: the server's terms show; accept works only while the box is ticked; a manager
 * goes on to the first settings, whose primary-card button opens the card list.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsOfUseTest {

    private static final String ACCEPT = "I ACCEPT THE TERMS OF USE";

    @Test
    public void acceptingOpensFirstSettingsAndTheCardList() {
        AppHarness app = AuthSteps.managerWithPin(AppHarness.start(), "1234");
        app.tap("NEXT").waitFor(ACCEPT).waitFor("The fuel-card application shows your cards");
        // findByText reads the button from the current screen, so isEnabled gives its state at
        // this moment.
        assertFalse(ScreenDump.findByText(ACCEPT).isEnabled());

        app.tap("I agree to the terms of use");
        assertTrue(ScreenDump.findByText(ACCEPT).isEnabled());
        // A second tap unticks the box, which must disable accept again.
        app.tap("I agree to the terms of use");
        assertFalse(ScreenDump.findByText(ACCEPT).isEnabled());
        app.tap("I agree to the terms of use").tap(ACCEPT).waitFor("First settings");
        // Accepting stores the server's terms version as the agreed one; the 0.0 delta demands
        // equal values.
        assertEquals(AppPreferences.getInstance().getTosVersion(), AppPreferences.getInstance().getAgreedVersion(), 0.0);

        app.tap("ENTER PRIMARY CARD").waitIdle();
        // Choosing the primary card sends the app settings to the server.
        assertTrue(AuthSteps.logged("members/v2/setAppSettings"));
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof CardListScreen);
        // With this choice, a later PIN login goes to the home screen.
        assertEquals(AppPreferences.AfterPinScreen.HOME, AppPreferences.getInstance().getActivityAfterEnterPin());
    }
}
