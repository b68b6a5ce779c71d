/*
 * Static integer ids for colour resources, one field per colour name, in a class whose private
 * constructor blocks instantiation.
 */
package rs.nis.cms.qr.reading.lib;

public final class R$color {

    public static int active_blue_color = 0x7f05001b;
    public static int camera_shadow_color_with_alpha = 0x7f05002a;
    public static int qr_center_line = 0x7f05024f;
    public static int white = 0x7f050262;
    public static int zxing_possible_result_points_qr = 0x7f050268;
    public static int zxing_viewfinder_laser_qr = 0x7f05026d;

    private R$color() {
    }
}
