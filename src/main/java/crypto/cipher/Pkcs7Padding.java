/*
 * Fills the unused tail of a block with bytes that each hold the tail's length, and on decryption
 * checks that tail and reports its length.
 */
package crypto.cipher;

import org.bouncycastle.crypto.InvalidCipherTextException;
import java.security.SecureRandom;

public class Pkcs7Padding implements Padding {

    @Override
    public int padCount(byte[] in) throws InvalidCipherTextException {
        int count = in[in.length - 1] & 255;

        if (count > in.length || count == 0) {
            throw new InvalidCipherTextException("pad block corrupted");
        } else {
            for (int i = 1; i <= count; ++i) {
                if (in[in.length - i] != count) {
                    throw new InvalidCipherTextException("pad block corrupted");
                }
            }
            return count;
        }
    }

    @Override
    public void init(SecureRandom param) {
    }

    @Override
    public int addPadding(byte[] in, int inOff) {
        // With a 16-byte block and inOff 12, pad is 4, bytes 12 to 15 become 4, and 4 is returned.
        byte pad = (byte) (in.length - inOff);

        while (inOff < in.length)
            in[inOff++] = pad;

        return pad;
    }
}
