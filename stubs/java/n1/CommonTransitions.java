// Stand-in for Codename One's CommonTransitions (com.codename1.ui.animations.CommonTransitions).
package n1;

import app.transition.ScreenTransition;

/**
 * The framework's ready-made transitions.
 */
public class CommonTransitions extends ScreenTransition {

    public static final int SLIDE_HORIZONTAL = 0;
    public static final int SLIDE_VERTICAL = 1;

    private CommonTransitions(String kind, int duration) {
        super(kind, duration);
    }

    /**
     * Only names the transition, e.g. "slide-vertical-back" for SLIDE_VERTICAL going back;
     * Codename One builds a real slide animation.
     */
    public static CommonTransitions createSlide(int type, boolean forward, int duration) {
        return new CommonTransitions((type == SLIDE_VERTICAL ? "slide-vertical" : "slide-horizontal") + (forward ? "" : "-back"), duration);
    }

    public static CommonTransitions createFade(int duration) {
        return new CommonTransitions("fade", duration);
    }

    public static CommonTransitions createEmpty() {
        return new CommonTransitions("empty", 0);
    }
}
