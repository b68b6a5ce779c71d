// Stand-in for Codename One's ActionEvent (com.codename1.ui.events.ActionEvent).
package events;

/**
 * An event: its source, the pointer position and an optional value; listeners may consume it.
 */
public class Event {

    private final Object source;
    private final int x;
    private final int y;
    private final Object value;
    private boolean consumed;

    public Event(Object source) {
        this(source, -1, -1, null);
    }

    public Event(Object source, int x, int y) {
        this(source, x, y, null);
    }

    public Event(Object source, Object value) {
        this(source, -1, -1, value);
    }

    public Event(Object source, int x, int y, Object value) {
        this.source = source;
        this.x = x;
        this.y = y;
        this.value = value;
    }

    public Object getSource() {
        return source;
    }

    public Object getComponent() {
        return source;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Object getValue() {
        return value;
    }

    public void consume() {
        consumed = true;
    }

    public boolean isConsumed() {
        return consumed;
    }
}
