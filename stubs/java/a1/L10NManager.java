// Stand-in for Codename One's L10NManager (com.codename1.l10n.L10NManager).
package a1;

import java.util.Locale;

/**
 * The device locale. Its language is the system property "app.language", or the JVM's language.
 */
public class L10NManager {

    private static final L10NManager instance = new L10NManager();

    public static L10NManager getInstance() {
        return instance;
    }

    public String getLanguage() {
        return System.getProperty("app.language", Locale.getDefault().getLanguage());
    }
}
