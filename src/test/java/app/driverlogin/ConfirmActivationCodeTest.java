/*
 * Walks the driver's activation code screen in the app. Wrong codes show the tries left and the
 * third one fails the activation; the driver then goes back and requests a new code. Resending
 * gets a new request id, and the right code stores the card id, card number and both tokens before
 * the PIN generation screen opens.
 */
package app.driverlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import app.login.AuthSteps;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import helpers.AppHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 6, job 2: wrong codes show the tries left and the third fails the activation; resend
 * asks for a new code; the right code keeps the card profile and tokens.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmActivationCodeTest {

    private static final String ACTIVATE = "ACTIVATION ACCOUNT";

    @Test
    public void codeIsConfirmed() {
        AppHarness app = AuthSteps.driverCodeScreen(AppHarness.start());
        // Each of the first two wrong codes gives a message with the tries remaining.
        for (int i = 0; i < 2; i++) {
            app.type("Activation code", "000000").tap(ACTIVATE).waitFor("remaining");
        }
        // The third wrong code in a row fails the activation.
        app.type("Activation code", "000000").tap(ACTIVATE).waitFor("Unsuccessful activation");

        // Going back and sending the card and phone again starts a new activation, so a wrong code
        // shows tries remaining again.
        app.tap("activation_back_button.png").waitFor("Card number");
        app.type("Card number", AuthSteps.CARD).type("Phone number", AuthSteps.PHONE).tap("SEND ACTIVATION CODE VIA SMS");
        app.waitFor("Activation code").type("Activation code", "000000").tap(ACTIVATE).waitFor("remaining");

        // The helper in the preferences holds the request id and, after activation, the card
        // profile and tokens.
        AppHelper helper = AppPreferences.getInstance().getHelper();
        String request = helper.getActivationRequestId();
        app.tap("AGAIN SEND ACTIVATION CODE");
        // Tapping resend must replace the stored activation request id.
        assertNotEquals(request, helper.getActivationRequestId());

        // The code from AuthSteps.smsCode opens the PIN generation screen.
        app.type("Activation code", AuthSteps.smsCode()).tap(ACTIVATE).waitFor("Generate PIN");
        assertEquals("1001", helper.getCardId());
        assertEquals(AuthSteps.CARD, helper.getPan());
        assertNotNull(helper.getAccessToken());
        assertNotNull(helper.getRefreshToken());
        // The startup screen is saved, so the next launch opens PIN generation.
        assertEquals(AppPreferences.StartupScreen.DRIVER_GENERATE_PIN, AppPreferences.getInstance().getStartupScreen());
    }
}
