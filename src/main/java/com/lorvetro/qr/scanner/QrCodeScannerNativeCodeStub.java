/*
 * Implements QrScanner by passing availability checks and scan requests straight to a
 * QrScannerImpl that each instance creates.
 */
package com.lorvetro.qr.scanner;

import app.scanner.QrScanner;
import app.scanner.QrScannerImpl;

public class QrCodeScannerNativeCodeStub implements QrScanner {
    private QrScannerImpl impl;
    public QrCodeScannerNativeCodeStub() {
        super();
        impl = new QrScannerImpl();
    }

    @Override
    public boolean isSupported() {
        return impl.isAvailable();
    }

    @Override
    public void startScan(String texts) {
        impl.scan(texts);
    }

}
