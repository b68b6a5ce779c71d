package crypto.cipher;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.DefaultBufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;

/**
 * probably the easiest block cipher to use - it pads the last block if it has to.
 */

public class PaddedBufferedBlockCipher extends DefaultBufferedBlockCipher {
    Padding padding;

    /**
     * Defaults to PKCS#7 padding.
     */
    public PaddedBufferedBlockCipher(BlockCipher cipher) {
        this(cipher, new Pkcs7Padding());
    }

    public PaddedBufferedBlockCipher(BlockCipher cipher, Padding padding) {
        this.cipher = cipher;
        this.padding = padding;

        // The buffer holds exactly one block, and bufOff counts its filled bytes.
        buf = new byte[cipher.getBlockSize()];
        bufOff = 0;
    }

    public void init(boolean encrypting, CipherParameters params) {
        this.forEncryption = encrypting;
        reset();
        // Null is passed because this wrapper supplies no random source.
        this.padding.init(null);
        cipher.init(encrypting, params);
    }

    /**
     * return the size of the output buffer required for an update
     * an input of len bytes.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to update
     * with len bytes of input.
     */
    public int getUpdateOutputSize(int len) {
        int total = len + bufOff;
        int leftOver = total % buf.length;

        // A complete final block is held back, not output, because doFinal needs it. With a
        // 16-byte block, bufOff 4 and len 28, total 32 gives 16, and total 36 gives 32.
        return (leftOver == 0) ? (total - buf.length) : total - leftOver;
    }

    /**
     * return the size of the output buffer required for an update plus a
     * doFinal with an input of len bytes.
     *
     * @param len the length of the input.
     * @return the space required to accommodate a call to update and doFinal
     * with len bytes of input.
     */
    public int getOutputSize(int len) {
        int total = len + bufOff;
        int leftOver = total % buf.length;

        // On encryption, a block-multiple total gains one whole pad block (32 gives 48).
        // Decryption never grows. Other totals round up, so 20 gives 32.
        return (leftOver == 0) ? (forEncryption ? total + buf.length
                : total) : total - leftOver + buf.length;
    }

    /**
     * process an array of bytes, producing output if necessary.
     *
     * @param in    the input byte array.
     * @param inOff the offset at which the input data starts.
     * @param len   the number of bytes to be copied out of the input array.
     * @param out   the space for any output that might be produced.
     * @param outOff the offset from which the output will be copied.
     * @return the number of output bytes copied to out.
     */
    public int processBytes(byte[] in, int inOff, int len, byte[] out, int outOff)
            throws DataLengthException {
        if (len < 0) {
            throw new IllegalArgumentException("Can't have a negative input length!");
        }

        int blockSize = getBlockSize();
        // The output size is checked before any block is processed into out.
        int outputLen = getUpdateOutputSize(len);

        if (outputLen > 0) {
            if ((outOff + outputLen) > out.length) {
                throw new DataLengthException("output buffer too short");
            }
        }

        int resultLen = 0;
        int gapLen = buf.length - bufOff;

        // The buffer is flushed only when the input overflows its gap. Exactly filling the gap
        // leaves the block buffered.
        if (len > gapLen) {
            System.arraycopy(in, inOff, buf, bufOff, gapLen);
            resultLen += cipher.processBlock(buf, 0, out, outOff);
            bufOff = 0;
            len -= gapLen;
            inOff += gapLen;

            // The strict comparison keeps the last full block buffered for doFinal.
            while (len > buf.length) {
                resultLen += cipher.processBlock(in, inOff, out, outOff + resultLen);
                len -= blockSize;
                inOff += blockSize;
            }
        }

        // The remainder always fits, so bufOff never exceeds the block size.
        System.arraycopy(in, inOff, buf, bufOff, len);
        bufOff += len;
        return resultLen;
    }

    /**
     * Process the last block in the buffer. If the buffer is currently
     * full and padding needs to be added a call to doFinal will produce
     * 2 * getBlockSize() bytes.
     *
     * @param out     the array the block currently being held is copied into.
     * @param outOff  the offset at which the copying starts.
     * @return the number of output bytes copied to out.
     */
    public int doFinal(byte[] out, int outOff)
            throws DataLengthException, InvalidCipherTextException {
        int blockSize = cipher.getBlockSize();
        int resultLen = 0;

        if (forEncryption) {
            // A full buffer is encrypted first, so the padding fills a new block and output is two
            // blocks.
            if (bufOff == blockSize) {
                // This is checked before anything is written, and buffered data is reset on
                // failure.
                if ((outOff + 2 * blockSize) > out.length) {
                    reset();
                    throw new DataLengthException("output buffer too short");
                }
                resultLen = cipher.processBlock(buf, 0, out, outOff);
                bufOff = 0;
            }

            // bufOff is always below the block size here.
            padding.addPadding(buf, bufOff);

            resultLen += cipher.processBlock(buf, 0, out, outOff + resultLen);
            reset();
        } else {
            if (bufOff == blockSize) {
                // Decryption requires exactly one held block. It is decrypted in place so the
                // padding can be read before copying.
                resultLen = cipher.processBlock(buf, 0, buf, 0);
                bufOff = 0;
            } else {
                reset();
                throw new DataLengthException("last block incomplete in decryption");
            }

            try {
                // padCount throws on corrupt padding, and the finally block resets state on both
                // success and failure.
                resultLen -= padding.padCount(buf);
                System.arraycopy(buf, 0, out, outOff, resultLen);
            } finally {
                reset();
            }
        }

        return resultLen;
    }
}
