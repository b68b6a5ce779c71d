// Stand-in for Codename One's ParseException (com.codename1.l10n.ParseException).
package a1;

/**
 * A text that does not match the date pattern.
 */
public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
