// Stand-in for Codename One's DataChangedListener (com.codename1.ui.events.DataChangedListener).
package events;

@FunctionalInterface
public interface TextChangeListener {
    int CHANGED = 0;
    int ADDED = 1;
    int REMOVED = 2;

    void onChange(int type, int index);
}
