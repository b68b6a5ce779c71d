/*
 * Walks the driver's activation request through three outcomes: a missing phone number caught on
 * the device, a card and phone pair the server refuses with AUTH03002, and a valid pair. The valid
 * pair stores the card, phone and request id and moves the startup screen to code entry.
 */
package app.driverlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6, job 1: the driver asks for the activation code. */
@RunWith(RobolectricTestRunner.class)
public class RequestActivationCodeTest {

    private static final String SEND = "SEND ACTIVATION CODE VIA SMS";

    @Test
    public void requestChecksTheFieldsAndOpensTheCodeScreen() {
        AppHarness app = AppHarness.start().tap("ENG").tap("Driver").waitFor("Card number");
        app.type("Card number", AuthSteps.CARD).tap(SEND).waitFor("Please, fill out all the fields.");

        // A phone number that does not belong to the card is refused by the server, and the test
        // then looks for its error code in the log.
        app.type("Phone number", "+381609999999").tap(SEND)
                .waitFor("Neispravna kombinacija broja kartice i mobilnog telefona");
        assertTrue(AuthSteps.logged("AUTH03002"));

        // typing hides the error, and both inputs still take the corrected data
        app.type("Phone number", AuthSteps.PHONE).type("Card number", AuthSteps.CARD).tap(SEND).waitFor("Activation code");
        assertEquals(AuthSteps.CARD, AppPreferences.getInstance().getHelper().getCardNumber());
        assertEquals(AuthSteps.PHONE, AppPreferences.getInstance().getHelper().getPhoneNumber());
        // Only the presence of a request id is checked, not its value.
        assertTrue(!AppPreferences.getInstance().getHelper().getActivationRequestId().isEmpty());
        assertEquals(AppPreferences.StartupScreen.DRIVER_ENTER_ACTIVATION_CODE, AppPreferences.getInstance().getStartupScreen());
    }
}
