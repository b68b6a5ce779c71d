/*
 * Logs a manager in, then tries the define-PIN screen with empty, too short, mismatched and
 * matching PINs. It checks that the stored user holds the username and password only in encrypted
 * form, which decrypts with the PIN and the stored salt. Each definePin call types both fields and
 * taps NEXT, and the test then waits for that attempt's message.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import app.stations.AesCipher;
import com.lorvetro.cms.AppPreferences;
import context.AppContext;
import harness.AppHarness;
import model.LoginResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Issue 5, job 1: the manager defines the PIN; it protects the stored credentials. */
@RunWith(RobolectricTestRunner.class)
public class DefinePinTest {

    @Test
    public void definePinChecksStoresEncryptedAndContinues() throws Exception {
        AppHarness app = AuthSteps.managerLoginScreen(AppHarness.start());
        AuthSteps.logIn(app, AuthSteps.USER, AuthSteps.PASSWORD).waitFor("Generate PIN");

        // Tapping NEXT with both fields empty gives the empty-field message.
        app.tap("NEXT").waitFor("Please enter PIN and confirmation PIN.");
        AuthSteps.definePin(app, "12", "12").waitFor("PIN code must have 4 digits.");
        AuthSteps.definePin(app, "1234", "1235").waitFor("PIN and confirm PIN value do not match.");
        AuthSteps.definePin(app, "1234", "1234").waitFor("Successfully defined PIN");

        // The first stored user is the one just saved, read back from the app's database.
        LoginResult stored = (LoginResult) AppContext.getInstance().database.getAllUsers().get(0);
        assertNotEquals(AuthSteps.USER, stored.getUsername());
        assertNotEquals(AuthSteps.PASSWORD, stored.getPassword());
        // Decrypting with the PIN "1234" and the stored salt must give back the plain username.
        assertEquals(AuthSteps.USER, AesCipher.decrypt(stored.getUsername(), "1234", stored.getSalt()));
        assertEquals(AuthSteps.PASSWORD, AesCipher.decrypt(stored.getPassword(), "1234", stored.getSalt()));
        // Once a PIN is defined, the next start opens the PIN screen.
        assertEquals(AppPreferences.StartupScreen.ENTER_PIN, AppPreferences.getInstance().getStartupScreen());

        // the button continues into the first PIN login, which leads to the terms of use
        app.tap("NEXT").waitFor("I ACCEPT THE TERMS OF USE");
    }
}
