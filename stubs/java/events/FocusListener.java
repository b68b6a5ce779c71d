// Stand-in for Codename One's FocusListener (com.codename1.ui.events.FocusListener).
package events;

import ui.Component;

public interface FocusListener {
    void onGained(Component component);

    void onLost(Component component);
}
