// Stand-in for Codename One's Toolbar (com.codename1.ui.Toolbar).
package m1;

public class Toolbar {

    private static boolean globalToolbar;

    public static void setGlobalToolbar(boolean enabled) {
        globalToolbar = enabled;
    }

    public static boolean isGlobalToolbar() {
        return globalToolbar;
    }
}
