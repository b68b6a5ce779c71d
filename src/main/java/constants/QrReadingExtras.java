package constants;

/**
 * Intent extras between the app and the QR-reading activity: the localized texts going in, and
 * the scanned text or the button the user pressed coming back.
 */
public final class QrReadingExtras {

    /** The scanned QR text in the result. */
    public static final String QR_CODE_RESULT = "QR_CODE_RESULT";

    /** JSON object of localization key to text, for the activity's labels. */
    public static final String LOCALIZATION = "LOCALIZATION";

    /** Present in the result when the user pressed back. */
    public static final String BACK_CLICKED = "BACK_CLICKED";

    /** Present in the result when the user asked for the scan guide. */
    public static final String GUIDE_CLICKED = "GUIDE_CLICKED";

    /** Present in the result when the user cancelled the scan. */
    public static final String CANCEL_CLICKED = "CANCEL_CLICKED";

    /** The value of the button extras. */
    public static final String CLICKED = "CLICKED";

    private QrReadingExtras() {
    }
}
