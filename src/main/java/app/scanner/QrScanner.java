package app.scanner;

import natives.NativeInterface;

/**
 * Native interface of the QR scanner: the platform opens its camera scanner and reports the
 * outcome back to app.qr.QrScanner.
 */
public interface QrScanner extends NativeInterface {

    /**
     * Opens the scanner; texts is the JSON object of the scanner screen's localized texts.
     */
    void startScan(String texts);
}
