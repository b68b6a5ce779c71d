package app.mapdata;

import app.geo.GeoPoint;

/**
 * A straight line between two points, such as the route-check line of a petrol station.
 */
public class GeoLine {

    private final GeoPoint start;
    private final GeoPoint end;

    public GeoLine(GeoPoint start, GeoPoint end) {
        this.start = start;
        this.end = end;
    }

    public GeoPoint getStart() {
        return start;
    }

    public GeoPoint getEnd() {
        return end;
    }
}
