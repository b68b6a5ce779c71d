package app.qr;

import logging.Logger;
import natives.NativeRegistry;
import ui.UiDispatcher;

/**
 * The app's side of the QR scanner: opens the platform's scanner through the native interface
 * app.scanner.QrScanner and hands its outcome to the listener of the last scan. The platform side
 * reports back through the static methods below; the listener is called on the UI thread.
 */
public class QrScanner {

    private static QrScanListener listener;

    /**
     * Opens the scanner with the localized texts (a JSON object of text key to text). Without a
     * scanner on this platform nothing opens.
     */
    public static void scan(String texts, QrScanListener scanListener) {
        app.scanner.QrScanner scanner = NativeRegistry.lookup(app.scanner.QrScanner.class);
        if (scanner == null || !scanner.isSupported()) {
            Logger.info("QR scanner is not supported on this platform");
            return;
        }
        synchronized (QrScanner.class) {
            listener = scanListener;
        }
        scanner.startScan(texts);
    }

    /** The camera read the text. */
    public static void scanned(String text) {
        QrScanListener l = take();
        if (l != null) {
            UiDispatcher.getInstance().callSerially(() -> l.onScanned(text));
        }
    }

    /** The user asked for the scan guide. */
    public static void guide() {
        QrScanListener l = take();
        if (l != null) {
            UiDispatcher.getInstance().callSerially(l::onGuide);
        }
    }

    /** The user cancelled the scan. */
    public static void cancelled() {
        QrScanListener l = take();
        if (l != null) {
            UiDispatcher.getInstance().callSerially(l::onCancel);
        }
    }

    /** The user went back from the scanner. */
    public static void back() {
        QrScanListener l = take();
        if (l != null) {
            UiDispatcher.getInstance().callSerially(l::onBack);
        }
    }

    /** Each scan ends once: its listener is handed out a single time. */
    private static synchronized QrScanListener take() {
        QrScanListener l = listener;
        listener = null;
        return l;
    }
}
