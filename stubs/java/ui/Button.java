// Stand-in for Codename One's Button (com.codename1.ui.Button).
package ui;

import java.util.ArrayList;
import java.util.List;

import app.events.SearchListener;
import app.resources.ResourceLoader;
import app.ui.Label;
import events.Event;

/**
 * A label that fires its action listeners (and its command) when tapped.
 */
public class Button extends Label {

    private final List<SearchListener> actionListeners = new ArrayList<>();
    private BottomPopup command;

    public Button() {
        this("");
    }

    public Button(String text) {
        super(text);
        initUIID("Button");
        setFocusable(true);
    }

    public Button(String text, String uiid) {
        this(text);
        setUIID(uiid);
    }

    public Button(Bitmap icon) {
        this("");
        setIcon(icon);
    }

    public Button(String text, Bitmap icon) {
        this(text);
        setIcon(icon);
    }

    public Button(BottomPopup command) {
        this(command.getCommandName());
        setIcon(command.getIcon());
        this.command = command;
    }

    public void setCommand(BottomPopup command) {
        this.command = command;
    }

    public BottomPopup getCommand() {
        return command;
    }

    /** A listener that is already registered is not added again. */
    public void addActionListener(SearchListener l) {
        if (!actionListeners.contains(l)) {
            actionListeners.add(l);
        }
    }

    /** For the text screen: whether a tap on this button does anything. */
    public boolean hasActionListeners() {
        return !actionListeners.isEmpty();
    }

    public void removeActionListener(SearchListener l) {
        actionListeners.remove(l);
    }

    @Override
    public void setOnClick(SearchListener l) {
        addActionListener(l);
    }

    public void addClickListener(SearchListener l) {
        addActionListener(l);
    }

    public void setActionListener(SearchListener l) {
        addActionListener(l);
    }

    /** Loads the icon from the default resources. */
    public void setImage(String resource, boolean fit) {
        setIcon(ResourceLoader.getDefault().getImage(resource));
    }

    public void loadImage(String resource, boolean fit) {
        setImage(resource, fit);
    }

    public void setIcon(String resource, boolean fit) {
        setImage(resource, fit);
    }

    /** Fires the action listeners, then the command, with an event at the given point. */
    public void fireActionEvent(int x, int y) {
        Event e = new Event(this, x, y);
        fire(actionListeners, e);
        if (command != null && !e.isConsumed()) {
            command.actionPerformed(e);
        }
    }

    /** A tap ends here: enabled buttons fire their action. */
    @Override
    public void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        if (isEnabled()) {
            released(x, y);
        }
    }

    /** What a completed tap does; check boxes and toggles change their state first. */
    protected void released(int x, int y) {
        fireActionEvent(x, y);
    }
}
