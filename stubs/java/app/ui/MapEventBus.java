// Stand-in for the map listener registration of the Codename One maps cn1lib (MapContainer.addMapListener).
package app.ui;

import java.util.ArrayList;
import java.util.List;

import app.events.SearchListener;
import events.Event;

/**
 * Map events (moves, zooms) go to every subscriber.
 */
public class MapEventBus {

    private static final List<SearchListener> SUBSCRIBERS = new ArrayList<>();

    public static void subscribe(SearchListener l) {
        synchronized (SUBSCRIBERS) {
            SUBSCRIBERS.add(l);
        }
    }

    public static void unsubscribe(SearchListener l) {
        synchronized (SUBSCRIBERS) {
            SUBSCRIBERS.remove(l);
        }
    }

    public static void publish(Event e) {
        List<SearchListener> copy;
        synchronized (SUBSCRIBERS) {
            copy = new ArrayList<>(SUBSCRIBERS);
        }
        for (SearchListener l : copy) {
            l.onEvent(e);
        }
    }
}
