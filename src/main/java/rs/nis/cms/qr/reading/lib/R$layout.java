package rs.nis.cms.qr.reading.lib;

/**
 * Layout resource ids. zxing_capture_qr is the screen that initializeContent() sets.
 */
public final class R$layout {

    public static int zxing_barcode_scanner_qr = 0x7f0b0081;
    public static int zxing_capture_qr = 0x7f0b0083;

    private R$layout() {
    }
}
