/*
 * Encrypts and decrypts strings with AES in CBC mode through a padding block cipher, carrying the
 * ciphertext as Base64 text. Both public methods turn the key string and the IV string into
 * 16-byte MD5 digests, so the same pair of strings must be given to encrypt and decrypt. encrypt
 * and decrypt build the engine through encryptBytes or decryptBytes, and both hand the actual work
 * to runCipher.
 */
package app.stations;

import crypto.DecryptionException;
import crypto.cipher.PaddedBufferedBlockCipher;
import logging.Logger;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.encoders.Base64;

public abstract class AesCipher {
	/**
	 * Builds a fresh cipher on each call and inits it for decryption (false). k must be a valid
	 * AES key length and iv one block long, which the 16-byte digests from the callers satisfy.
	 */
	private static byte[] decryptBytes(byte[] q,byte[] k,byte[] iv) throws InvalidCipherTextException {
        PaddedBufferedBlockCipher cipher;

        cipher = new PaddedBufferedBlockCipher( new CBCBlockCipher( new AESEngine() ) );
        cipher.init( false, new ParametersWithIV( new KeyParameter( k ), iv ) );
        
        return runCipher(cipher, q);
    }
	
	private static byte[] encryptBytes(byte[] q,byte[] k,byte[] iv) throws InvalidCipherTextException {
        PaddedBufferedBlockCipher cipher;

        cipher = new PaddedBufferedBlockCipher( new CBCBlockCipher( new AESEngine() ) );
        cipher.init( true, new ParametersWithIV( new KeyParameter( k ), iv ) );
        
        return runCipher(cipher, q);
    }
	
	 /**
	  * Hashes the string's bytes, in the platform default charset, with MD5 and returns the
	  * 16-byte digest; decrypt and encrypt use it to derive the IV.
	  */
	 private static byte[] keyBytesSha(String keyString) {
		 	MD5Digest digest = new MD5Digest();
	        digest.update(keyString.getBytes(), 0, keyString.getBytes().length);
	        digest.getAlgorithmName();
	        byte[] digestBytes = new byte[digest.getDigestSize()];
	        digest.doFinal(digestBytes, 0);
	        
	        return digestBytes;
	    }

	 private static byte[] keyBytesMd(String keyString) {
	    	MD5Digest digest = new MD5Digest();
	        digest.update(keyString.getBytes(), 0, keyString.getBytes().length);
	        digest.getAlgorithmName();
	        byte[] digestBytes = new byte[digest.getDigestSize()];
	        digest.doFinal(digestBytes, 0);
	        
	        return digestBytes;
	    }
	  
	  /**
	   * Runs the whole input through an initialized cipher in one pass. processBytes writes the
	   * complete blocks, doFinal writes the last block and returns its length, and the sum is the
	   * real output length.
	   */
	  private static byte[] runCipher(PaddedBufferedBlockCipher cipher, byte[] q) throws InvalidCipherTextException {

          byte[] buf;
          int	 len;

          // getOutputSize gives an upper bound on output size. The final doFinal appends the remaining
          // bytes, and the copy below trims to the real length.
          buf = new byte[ cipher.getOutputSize( q.length ) ];
          len = cipher.processBytes( q, 0, q.length, buf, 0 );
          len = len + cipher.doFinal( buf, len );

          // create returned array of correct size (without padding)
          byte[] dec = new byte[len];
          
          System.arraycopy( buf, 0, dec, 0, len );
          
          return dec;
      }
	
	/**
	 * Any failure is logged and rethrown as DecryptionException, whether it is bad Base64, a wrong
	 * key or IV string, or a cipher error, so callers cannot tell these cases apart by type.
	 */
	public static String decrypt(String m, String p,String iv)  throws DecryptionException {
		try {
			// The input m is first decoded with Base64.decode. The key is a digest of p and the IV a
			// digest of iv, so both strings must match the ones used in encrypt.
			byte[] bt = Base64.decode(m);
			byte[] keyBytesMd = keyBytesMd(p);
			byte[] keyBytesSha = keyBytesSha(iv);
			byte[] decrypt = decryptBytes(bt, keyBytesMd,keyBytesSha);
			return new String(decrypt);
		} catch (Exception e) {
		    	Logger.error(e);
			throw new DecryptionException("Invalid key for decrypt!",e);
		}
	}
	
	public static String encrypt(String m, String p, String iv) {
		try {
			byte[] encrypt = encryptBytes(m.getBytes(), keyBytesMd(p),keyBytesSha(iv));
			return new String(Base64.encode(encrypt));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
