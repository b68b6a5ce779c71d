// Stand-in for Codename One's Location (com.codename1.location.Location).
package com.codename1.location;

/**
 * A device position.
 */
public class Location {

    /**
     * Only latitude and longitude are kept, fixed at construction, unlike Codename One's Location,
     * which also carries altitude, accuracy and a timestamp.
     */
    private final double latitude;
    private final double longitude;

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
