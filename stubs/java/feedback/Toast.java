// Stand-in for Codename One's ToastBar (com.codename1.components.ToastBar).
package feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * A short message shown over the screen until it expires. The recent toasts are kept for the text
 * screen.
 */
public class Toast {

    private static final List<Toast> RECENT = new ArrayList<>();
    private static final int KEEP = 20;

    private final String text;
    private final char icon;
    private final int duration;
    private long expires;

    private Toast(String text, char icon, int duration) {
        this.text = text;
        this.icon = icon;
        this.duration = duration;
    }

    /** Shows a toast for the given milliseconds and returns it. */
    public static Toast show(String text, char icon, int duration) {
        Toast t = new Toast(text, icon, duration);
        t.show();
        return t;
    }

    public static Toast showToast(String text, char icon, int duration) {
        return show(text, icon, duration);
    }

    /** A toast to show(); it lasts the given milliseconds. */
    public static Toast makeText(String text, char icon, int duration) {
        return new Toast(text, icon, duration);
    }

    public static Toast create(String text, char icon, int duration) {
        return makeText(text, icon, duration);
    }

    public static Toast create(String text, char icon) {
        return makeText(text, icon, 2000);
    }

    /** Shows this toast (again: from now on for its duration). */
    public void show() {
        expires = System.currentTimeMillis() + duration;
        synchronized (RECENT) {
            RECENT.remove(this);
            RECENT.add(this);
            if (RECENT.size() > KEEP) {
                RECENT.remove(0);
            }
        }
    }

    public String getText() {
        return text;
    }

    public char getIcon() {
        return icon;
    }

    public boolean isShowing() {
        return System.currentTimeMillis() < expires;
    }

    /** The last toasts shown, oldest first. */
    public static List<Toast> getRecent() {
        synchronized (RECENT) {
            return new ArrayList<>(RECENT);
        }
    }

    /** The toasts still on screen. */
    public static List<Toast> getShowing() {
        List<Toast> showing = new ArrayList<>();
        for (Toast t : getRecent()) {
            if (t.isShowing()) {
                showing.add(t);
            }
        }
        return showing;
    }

    @Override
    public String toString() {
        return text;
    }
}
