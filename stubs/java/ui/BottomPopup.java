// Stand-in for Codename One's Command (com.codename1.ui.Command).
package ui;

import app.events.SearchListener;
import events.Event;

/**
 * A named action, e.g. a form's back command. Subclasses override actionPerformed.
 */
public class BottomPopup implements SearchListener {

    private final String name;
    private Bitmap icon;
    private boolean enabled = true;

    public BottomPopup(String name) {
        this.name = name;
    }

    public BottomPopup(String name, Bitmap icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getCommandName() {
        return name;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void actionPerformed(Event ev) {
    }

    @Override
    public void onEvent(Event event) {
        actionPerformed(event);
    }

    @Override
    public String toString() {
        return name;
    }
}
