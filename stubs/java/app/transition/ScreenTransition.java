// Stand-in for Codename One's Transition (com.codename1.ui.animations.Transition).
package app.transition;

/**
 * A form transition, kept by kind and duration; nothing is animated.
 */
public class ScreenTransition {

    private final String kind;
    private final int duration;

    public ScreenTransition() {
        this("none", 0);
    }

    public ScreenTransition(String kind, int duration) {
        this.kind = kind;
        this.duration = duration;
    }

    public String getKind() {
        return kind;
    }

    public int getDuration() {
        return duration;
    }

    public ScreenTransition copy(boolean reverse) {
        return new ScreenTransition(kind, duration);
    }

    @Override
    public String toString() {
        return kind + " " + duration + "ms";
    }
}
