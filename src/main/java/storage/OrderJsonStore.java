package storage;

import util.KeyValueStore;

/**
 * Keeps the pay-at-pump order (FuelOrder.toJson) in the preferences, so that an order interrupted
 * by a restart can be taken up again.
 */
public class OrderJsonStore {

    private static final String KEY = "taldeTecPuringData";

    public void save(String json) {
        KeyValueStore.putString(KEY, json);
    }

    /** The stored order, or null when none was saved. */
    public String load() {
        return KeyValueStore.getString(KEY, null);
    }
}
