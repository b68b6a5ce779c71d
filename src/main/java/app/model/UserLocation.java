/*
 * Holds a user's row key, username and coordinates; both the one-argument constructor and
 * setUserId put the user id into username, so getUsername is where it is read back.
 */
package app.model;

/**
 * The last known position of a user: the UserLocationDao row, and what the location upload sends.
 */
public class UserLocation {

    private int id;
    private String username;
    /**
     * Primitives that start at 0.0, so a location never set reads as 0,0 rather than as missing.
     */
    private double latitude;
    private double longitude;

    public UserLocation() {
    }

    public UserLocation(String userId) {
        this.username = userId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserId(String userId) {
        setUsername(userId);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
