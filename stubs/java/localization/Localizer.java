// Stand-in for Codename One's UIManager (com.codename1.ui.plaf.UIManager): theme, look and feel, localization.
package localization;

import java.util.Hashtable;
import java.util.Map;

import app.resources.ResourceLoader;
import t1.LookAndFeel;

/**
 * One singleton for the theme, the look and feel and the localization bundle.
 */
public class Localizer {

    private static final Localizer INSTANCE = new Localizer();

    private volatile Map<String, String> bundle;
    private volatile LookAndFeel lookAndFeel;
    private volatile ResourceLoader theme;

    public static Localizer getInstance() {
        return INSTANCE;
    }

    /** Opens the theme resource, makes it the global resource and the current theme. */
    public static ResourceLoader initFirstTheme(String name) {
        ResourceLoader r = ResourceLoader.open(name);
        ResourceLoader.setGlobal(r);
        INSTANCE.theme = r;
        return r;
    }

    public static ResourceLoader openResources(String name) {
        return ResourceLoader.open(name);
    }

    public ResourceLoader getTheme() {
        return theme;
    }

    public void setBundle(Hashtable<String, String> bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> getBundle() {
        return bundle;
    }

    /** The bundle's text for the key, or the default when the bundle lacks it. */
    public String getString(String key, String defaultValue) {
        Map<String, String> b = bundle;
        String v = b == null || key == null ? null : b.get(key);
        return v != null ? v : defaultValue;
    }

    // The app calls it under these names too.
    public String translate(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public String localize(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    public void setLookAndFeel(LookAndFeel lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
    }

    public LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }
}
