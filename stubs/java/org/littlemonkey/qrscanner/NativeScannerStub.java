// Stand-in for the Android implementation of the QR scanner cn1lib.
package org.littlemonkey.qrscanner;

/**
 * This port has no QR scanner implementation, so it reports itself unsupported.
 */
public class NativeScannerStub implements qrscanner.ScannerNativeInterface {

    @Override
    public boolean isSupported() {
        return false;
    }
}
