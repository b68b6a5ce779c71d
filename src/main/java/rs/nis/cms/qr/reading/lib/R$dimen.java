/*
 * Static integer ids for dimension resources such as button sizes, margins and corner sizes; the
 * class only groups these constants and cannot be instantiated from outside.
 */
package rs.nis.cms.qr.reading.lib;

public final class R$dimen {

    public static int button_padding_top_bottom = 0x7f060053;
    public static int button_radius = 0x7f060054;
    public static int button_text_size = 0x7f060055;
    public static int camera_view_margin_bottom = 0x7f060056;
    public static int corner_qr_view = 0x7f060062;
    public static int corner_qr_view_negative = 0x7f060063;
    public static int fab_margin = 0x7f060098;

    private R$dimen() {
    }
}
