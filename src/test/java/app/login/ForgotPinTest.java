package app.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import context.AppContext;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 5, job 4: "Forgot PIN" starts over at the language screen, also on the next start.
 * Issue 23, job 1: it leaves no stored user (user and password) on the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {

    @Test
    public void forgotPinOpensTheLanguageScreen() throws Exception {
        AuthSteps.managerWithPin(AppHarness.start(), "1234");
        assertFalse(AppContext.getInstance().database.getAllUsers().isEmpty());

        AuthSteps.restart("expect Enter the PIN", "tap FORGOT PIN?", "expect ENG", "absent Enter the PIN");
        assertTrue(AppContext.getInstance().database.getAllUsers().isEmpty());
        AuthSteps.restart("expect ENG", "absent Enter the PIN");
    }
}
