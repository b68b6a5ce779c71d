// Stand-in for Codename One's SelectionListener as used by Tabs (com.codename1.ui.events).
package events;

@FunctionalInterface
public interface TabSelectListener {
    void onTabSelected(int oldIndex, int newIndex);
}
