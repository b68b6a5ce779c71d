package app.driverlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.login.AuthSteps;
import app.stations.AesCipher;
import app.taldetec.TaldeTecHomeActivity;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 6, job 3: the driver defines the PIN (the manager's checks) and goes on to the PIN login. */
@RunWith(RobolectricTestRunner.class)
public class DriverDefinePinTest {

    @Test
    public void definePinEncryptsTheCardNumber() throws Exception {
        AppHarness app = AuthSteps.driverCodeScreen(AppHarness.start());
        app.type("Activation code", AuthSteps.smsCode()).tap("ACTIVATION ACCOUNT").waitFor("Generate PIN");

        app.tap("NEXT").waitFor("Please enter PIN and confirmation PIN.");
        AuthSteps.definePin(app, "12", "12").waitFor("PIN code must have 4 digits.");
        AuthSteps.definePin(app, "2468", "2469").waitFor("PIN and confirm PIN value do not match.");
        AuthSteps.definePin(app, "2468", "2468").waitFor("Successfully defined PIN");

        String encrypted = AppPreferences.getInstance().getHelper().getEncryptedCardNumber();
        assertEquals(AuthSteps.CARD, AesCipher.decrypt(encrypted, "2468", "2468"));
        assertEquals(AppPreferences.StartupScreen.DRIVER_ENTER_PIN, AppPreferences.getInstance().getStartupScreen());

        // the first PIN login: the ping is the login, then the terms of use
        app.tap("NEXT").waitFor("I ACCEPT THE TERMS OF USE");
        assertEquals(1, AuthSteps.count("members/v2/ping", "-> true"));

        // accepting the terms opens the home screen of the driver's region (Serbia: pay at the pump)
        app.tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE").waitIdle();
        assertTrue(AppPreferences.getInstance().getCurrentScreen() instanceof TaldeTecHomeActivity);
        assertEquals(AppPreferences.AfterPinScreen.HOME, AppPreferences.getInstance().getActivityAfterEnterPin());
    }
}
