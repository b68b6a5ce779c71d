package crypto;

import org.bouncycastle.crypto.CryptoException;

/**
 * Raised when stored data can't be decrypted, e.g. with a wrong PIN.
 */
public class DecryptionException extends CryptoException {

    public DecryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
