package app.stations;

import security.DecryptionException;

import y0.o_2;

public abstract class AesCipher {
	private static byte[] decryptBytes(byte[] q,byte[] k,byte[] iv) {
        r7.c_2 cipher;

        cipher = new r7.c_2( new q7.a_2( new p7.a_2() ) );
        cipher.f( false, new s7.b_2( new s7.a_2( k ), iv ) );
        
        return runCipher(cipher, q);
    }
	
	private static byte[] encryptBytes(byte[] q,byte[] k,byte[] iv) {
        r7.c_2 cipher;

        cipher = new r7.c_2( new q7.a_2( new p7.a_2() ) );
        cipher.f( true, new s7.b_2( new s7.a_2( k ), iv ) );
        
        return runCipher(cipher, q);
    }
	
	 private static byte[] keyBytesSha(String keyString) {
		 	o7.b_2 digest = new o7.b_2();
	        digest.g(keyString.getBytes(), 0, keyString.getBytes().length);
	        digest.a();
	        byte[] digestBytes = new byte[digest.m()];
	        digest.l(digestBytes, 0);
	        
	        return digestBytes;
	    }

	 private static byte[] keyBytesMd(String keyString) {
	    	o7.c_2 digest = new o7.c_2();
	        digest.g(keyString.getBytes(), 0, keyString.getBytes().length);
	        digest.a();
	        byte[] digestBytes = new byte[digest.o()];
	        digest.n(digestBytes, 0);
	        
	        return digestBytes;
	    }
	  
	  private static byte[] runCipher(r7.c_2 cipher, byte[] q) {

          byte[] buf;
          int	 len;

          // cipher.d gives an upper bound on output size. The final call c appends the remaining
          // bytes, and the copy below trims to the real length.
          buf = new byte[ cipher.d( q.length ) ];
          len = cipher.g( q, 0, q.length, buf, 0 );
          len = len + cipher.c( buf, len );

          // create returned array of correct size (without padding)
          byte[] dec = new byte[len];
          
          System.arraycopy( buf, 0, dec, 0, len );
          
          return dec;
      }
	
	public static String decrypt(String m, String p,String iv)  throws DecryptionException {
		try {
			// The input m is first decoded with v7.a_2.a. The key is a digest of p and the IV a
			// digest of iv, so both strings must match the ones used in encrypt.
			byte[] bt = v7.a_2.a(m);
			byte[] keyBytesMd = keyBytesMd(p);
			byte[] keyBytesSha = keyBytesSha(iv);
			byte[] decrypt = decryptBytes(bt, keyBytesMd,keyBytesSha);
			return new String(decrypt);
		} catch (Exception e) {
		    	o_2.c(e);
			throw new DecryptionException("Invalid key for decrypt!",e);
		}
	}
	
	public static String encrypt(String m, String p, String iv) {
		try {
			// m.getBytes() and new String use the platform default charset, so both ends must
			// share it.
			byte[] encrypt = encryptBytes(m.getBytes(), keyBytesMd(p),keyBytesSha(iv));
			return new String(v7.a_2.b(encrypt));
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
