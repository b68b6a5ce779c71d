// Stand-in for Codename One's ScrollListener (com.codename1.ui.events.ScrollListener).
package events;

@FunctionalInterface
public interface ScrollListener {
    void scrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
