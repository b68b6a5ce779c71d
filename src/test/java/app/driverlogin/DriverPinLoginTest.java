package app.driverlogin;

import static org.junit.Assert.assertEquals;

import app.login.AuthSteps;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Issue 6, job 4: after a restart the driver logs in with the PIN (the card number is decrypted,
 * the ping is the login, a new session comes from the stored tokens); forgot PIN returns to the
 * language screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DriverPinLoginTest {

    @Test
    public void pinLoginAfterRestartAndForgotPin() throws Exception {
        AuthSteps.driverWithPin(AppHarness.start(), "2468");

        AuthSteps.restart("expect Enter the PIN", "pin 1111", "expect remaining",
                "pin 2468", "expect I ACCEPT THE TERMS OF USE");
        assertEquals(1, AuthSteps.count("security/refreshToken", "-> true"));
        assertEquals(1, AuthSteps.count("members/v2/ping", "-> true"));

        AuthSteps.restart("expect Enter the PIN", "tap FORGOT PIN?", "expect ENG", "absent Enter the PIN");
    }
}
