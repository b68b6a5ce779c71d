// Stand-in for Codename One's ActionListener (com.codename1.ui.events.ActionListener).
package app.events;

import events.Event;

@FunctionalInterface
public interface SearchListener {
    void onEvent(Event event);
}
