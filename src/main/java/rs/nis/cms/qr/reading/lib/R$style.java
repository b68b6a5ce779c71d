/*
 * Static integer ids for theme style resources, held as constants in a class that cannot be
 * instantiated.
 */
package rs.nis.cms.qr.reading.lib;

public final class R$style {

    public static int AppTheme = 0x7f100008;
    public static int AppTheme_NoActionBar = 0x7f100009;
    public static int Base_Theme_NisCmsQrReading = 0x7f100070;
    public static int Theme_NisCmsQrReading = 0x7f100268;

    private R$style() {
    }
}
