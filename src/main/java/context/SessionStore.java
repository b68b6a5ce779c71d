package context;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept for the current session only; clear and reset empty it.
 */
public class SessionStore {

    private final Map<String, Object> values = new HashMap<>();

    public void clear() {
        values.clear();
    }

    public void reset() {
        clear();
    }
}
