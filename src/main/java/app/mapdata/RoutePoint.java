package app.mapdata;

import app.geo.GeoPoint;

/**
 * A point of a route drawn on the map (x is the latitude, y the longitude).
 */
public class RoutePoint extends GeoPoint {

    public RoutePoint(double latitude, double longitude) {
        super(latitude, longitude);
    }
}
