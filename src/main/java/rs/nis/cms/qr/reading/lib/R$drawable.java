/*
 * Static integer ids for drawable resources, held as constants behind a private constructor like
 * the other id classes.
 */
package rs.nis.cms.qr.reading.lib;

public final class R$drawable {

    public static int back_icon_white = 0x7f070058;
    public static int button_active = 0x7f070061;
    public static int button_white = 0x7f070062;
    public static int rounded_top_camera_shadow = 0x7f0700b4;
    public static int rounded_top_white = 0x7f0700b5;

    private R$drawable() {
    }
}
