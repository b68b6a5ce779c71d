package app.qr;

/**
 * Hears how a QR scan started with QrScanner.scan ends: a scanned text, or which button of the
 * scanner screen the user pressed instead.
 */
public interface QrScanListener {

    /** The user asked for the scan guide. */
    void onGuide();

    /** The user cancelled the scan. */
    void onCancel();

    /** The user went back from the scanner. */
    void onBack();

    /** The camera read this text. */
    void onScanned(String text);
}
