package context;

import app.model.UserLocation;

/**
 * Keeps the user's latest position in the local database.
 */
public class LocationService {

    public void send(UserLocation location) {
        AppContext.getInstance().locationStore.saveLocation(location);
    }
}
