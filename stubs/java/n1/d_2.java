// Stand-in for Codename One's CommonTransitions (com.codename1.ui.animations.CommonTransitions).
package n1;

import app.transition.ScreenTransition;

/**
 * The framework's ready-made transitions.
 */
public class d_2 extends ScreenTransition {

    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private d_2(String kind, int duration) {
        super(kind, duration);
    }

    public static d_2 createSlide(int type, boolean forward, int duration) {
        return new d_2((type == SLIDE_VERTICAL ? "slide-vertical" : "slide-horizontal") + (forward ? "" : "-back"), duration);
    }

    public static d_2 createFade(int duration) {
        return new d_2("fade", duration);
    }

    public static d_2 createEmpty() {
        return new d_2("empty", 0);
    }
}
