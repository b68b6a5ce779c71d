// Stand-in for the Android implementation of the code scanner cn1lib.
package com.codename1.ext.codescan;

/**
 * This port has no code scanner implementation, so it reports itself unsupported.
 */
public class NativeCodeScannerStub implements codescan.CodeScannerNativeInterface {

    @Override
    public boolean isSupported() {
        return false;
    }
}
