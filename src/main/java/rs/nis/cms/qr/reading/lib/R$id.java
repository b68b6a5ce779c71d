/*
 * Static integer ids of views; the capture activity passes several of them to findViewById,
 * including the scanner, the four relabelled text views and the three button layouts.
 */
package rs.nis.cms.qr.reading.lib;

public final class R$id {

    public static int back_button_layout = 0x7f080054;
    public static int camera_layout = 0x7f08005d;
    public static int cancel_button_layout = 0x7f080060;
    public static int close_text_view = 0x7f080075;
    public static int guide_button_layout = 0x7f0800c5;
    public static int guide_text_view = 0x7f0800c6;
    public static int if_exists_problem_pay_to_cash_text_view = 0x7f0800d2;
    public static int scening_qr_code_info_text_view = 0x7f080150;
    /**
     * The activity treats the view under this id as a DecoratedBarcodeView, so zxing_capture_qr
     * must contain such a view with this id.
     */
    public static int zxing_barcode_scanner_test = 0x7f0801cc;
    public static int zxing_barcode_surface = 0x7f0801cd;
    public static int zxing_status_view = 0x7f0801d6;
    public static int zxing_viewfinder_view = 0x7f0801d7;

    private R$id() {
    }
}
