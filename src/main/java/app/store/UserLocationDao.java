package app.store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.UserLocation;

import app.text.ValueConverter;

public class UserLocationDao extends k0.AbstractDao {

    private s0.Database database;

    public UserLocationDao(k0.DaoProvider daoManager, s0.Database database) throws IOException {
        super("userLocation", daoManager);
        this.database = database;
    }

    @Override
    public UserLocation newEntity() {
        return new UserLocation();
    }

    public void mapToLocation(UserLocation location, Map map) {
        // Integer.valueOf throws NumberFormatException if the stored id is not integer text.
        location.setId(Integer.valueOf(ValueConverter.nonNullString(map.get("id"))));
        location.setUsername(ValueConverter.nonNullString(map.get("username")));
        location.setLatitude(ValueConverter.toDouble(map.get("latitude")));
        location.setLongitude(ValueConverter.toDouble(map.get("longitude")));
    }

    public void saveLocation(UserLocation location) {
        try {
            // Rejects a missing username and any coordinate equal to exactly 0.0: latitude 0.0
            // with longitude 12.5 is not saved.
            if (location != null && location.getUsername() != null && !location.getUsername().isEmpty() &&
                    location.getLongitude() != 0.0 && location.getLatitude() != 0.0) {

                List<UserLocation> locationList = new ArrayList<>();
                locationList = findAll();

                UserLocation temporary = findLocation(location);

                // No row exists for this username yet, so the location is inserted as given.
                if (temporary == null) {
                    insert(location);

                } else {
                    // Only the coordinates are copied onto the stored row, which keeps its own id
                    // and username for the update.
                    temporary.setLatitude(location.getLatitude());
                    temporary.setLongitude(location.getLongitude());

                    update(temporary);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Runs whether or not the save succeeded or was skipped.
        loadLocations();
    }

    @Override
    public long getId(Object object) {
        return locationId((UserLocation) object);
    }

    @Override
    public void toMap(Object object, Map map) {
        locationToMap((UserLocation) object, map);
    }

    @Override
    public void fromMap(Object object, Map map) {
        mapToLocation((UserLocation) object, map);
    }

    public void clearLocations() {
        try {
            // Removes every user's location, not just one.
            database.execute("DELETE FROM userLocation;");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the first row whose username equals the argument's, or null when none matches or
     * reading fails.
     */
    public UserLocation findLocation(UserLocation location) {
        List<UserLocation> list = new ArrayList<>();

        try {
            list = findAll();
            if (location != null || (location.getUsername() != null && location.getUsername().isEmpty())) {
                for (UserLocation temp : list) {
                    if (temp.getUsername().equals(location.getUsername())) {
                        return temp;
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public long locationId(UserLocation location) {
        return location.getId();
    }

    public void locationToMap(UserLocation location, Map map) {
        map.put("id", location.getId());
        map.put("username", ValueConverter.nonNullString(location.getUsername()));
        map.put("latitude", ValueConverter.toDouble(location.getLatitude()));
        map.put("longitude", ValueConverter.toDouble(location.getLongitude()));
    }

    public void loadLocations() {
        List<UserLocation> list = new ArrayList<>();

        try {
            // A read failure is printed and leaves the list empty.
            list = findAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        list.toString();
    }

    public UserLocation find(UserLocation location) {
        return findLocation(location);
    }
}
