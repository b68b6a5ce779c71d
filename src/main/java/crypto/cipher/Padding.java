/*
 * Contract for block padding: addPadding fills a block's unused tail, and padCount reports how
 * many trailing bytes to strip.
 */
package crypto.cipher;

import org.bouncycastle.crypto.InvalidCipherTextException;
import java.security.SecureRandom;

public interface Padding {

    int padCount(byte[] in) throws InvalidCipherTextException;

    void init(SecureRandom param);

    int addPadding(byte[] in, int inOff);
}
