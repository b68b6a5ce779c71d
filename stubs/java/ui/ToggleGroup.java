// Stand-in for Codename One's ButtonGroup (com.codename1.ui.ButtonGroup).
package ui;

import java.util.ArrayList;
import java.util.List;

import app.events.SearchListener;
import events.Event;

/**
 * Toggle buttons of which one is selected; its listeners hear every tap on a button of the group.
 */
public class ToggleGroup {

    private final List<ToggleButton> buttons = new ArrayList<>();
    private final List<SearchListener> listeners = new ArrayList<>();

    /**
     * Unlike Codename One's ButtonGroup.add, which ignores null and buttons already in the group,
     * this stub adds duplicates and fails on null.
     */
    public void add(ToggleButton b) {
        buttons.add(b);
        b.group = this;
    }

    public int getButtonCount() {
        return buttons.size();
    }

    public ToggleButton getButton(int index) {
        return buttons.get(index);
    }

    public int getSelectedIndex() {
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public void setSelectedIndex(int index) {
        buttons.get(index).setSelected(true);
    }

    public void setSelected(ToggleButton b) {
        b.setSelected(true);
    }

    void clearSelection(ToggleButton except) {
        for (ToggleButton b : buttons) {
            if (b != except) {
                b.setSelected(false);
            }
        }
    }

    public void addListener(SearchListener l) {
        listeners.add(l);
    }

    public void removeListener(SearchListener l) {
        listeners.remove(l);
    }

    void fireChanged(ToggleButton source, int x, int y) {
        Component.fire(listeners, new Event(source, x, y));
    }
}
