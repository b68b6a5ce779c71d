/*
 * Static integer ids for string resources; four share names with the localization keys the capture
 * activity looks up, though it passes the key strings, not these ids.
 */
package rs.nis.cms.qr.reading.lib;

public final class R$string {

    public static int app_name = 0x7f0f001c;
    public static int first_fragment_label = 0x7f0f003d;
    public static int next = 0x7f0f0092;
    public static int previous = 0x7f0f0098;
    public static int qr_lib_qr_code_button_close = 0x7f0f0099;
    public static int qr_lib_qr_code_button_guide = 0x7f0f009a;
    public static int qr_lib_qr_code_guide_desc = 0x7f0f009b;
    public static int qr_lib_scan_qr_code_info = 0x7f0f009c;
    public static int second_fragment_label = 0x7f0f009e;
    public static int title_activity_qr_reading = 0x7f0f00a0;

    private R$string() {
    }
}
