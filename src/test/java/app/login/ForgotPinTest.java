package app.login;

import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5, job 4: "Forgot PIN" starts over at the language screen, also on the next start. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPinTest {

    @Test
    public void forgotPinOpensTheLanguageScreen() throws Exception {
        AuthSteps.managerWithPin(AppHarness.start(), "1234");

        AuthSteps.restart("expect Enter the PIN", "tap FORGOT PIN?", "expect ENG", "absent Enter the PIN");
        AuthSteps.restart("expect ENG", "absent Enter the PIN");
    }
}
