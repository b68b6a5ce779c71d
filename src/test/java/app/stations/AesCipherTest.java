/*
 * Checks that a card number encrypted with a PIN and a phone-number-like second value decrypts
 * back with the same pair. A different PIN must make decryption fail with a DecryptionException
 * carrying a fixed message.
 */
package app.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import crypto.DecryptionException;
import org.junit.Test;

public class AesCipherTest {

    @Test
    public void cardNumberRoundTripsWithItsPinAndFailsWithAnother() throws Exception {
        String cardNo = "7825123412341234";
        String encrypted = AesCipher.encrypt(cardNo, "4821", "0641234567");

        // Encryption must change the text; it is not passed through.
        assertNotEquals(cardNo, encrypted);
        assertEquals(cardNo, AesCipher.decrypt(encrypted, "4821", "0641234567"));
        try {
            AesCipher.decrypt(encrypted, "1111", "0641234567");
            throw new AssertionError("a wrong PIN must not decrypt");
        } catch (DecryptionException expected) {
            assertEquals("Invalid key for decrypt!", expected.getMessage());
        }
    }
}
