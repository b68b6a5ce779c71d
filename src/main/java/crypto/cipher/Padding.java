package crypto.cipher;

import crypto.InvalidCipherTextException;
import random.RandomSource;

/**
 * Block padding scheme. addPadding fills the tail of a block, and padCount reports how many
 * trailing bytes to strip.
 */
public interface Padding {

    int padCount(byte[] in) throws InvalidCipherTextException;

    void init(RandomSource param);

    int addPadding(byte[] in, int inOff);
}
