package app.route;

import app.geo.GeoPoint;

import java.util.ArrayList;

/**
 * A route on the map: the path the stations must lie near, the corner with the largest and the
 * corner with the smallest coordinates, and the points the route is drawn through.
 */
public class ScreenState {
    private ArrayList path;
    private GeoPoint maxCorner;
    private ArrayList points;
    private GeoPoint minCorner;


    public GeoPoint getMaxCorner() {
        return maxCorner;
    }

    public ArrayList getPath() {
        return path;
    }

    public ArrayList getPoints() {
        return points;
    }

    public GeoPoint getMinCorner() {
        return minCorner;
    }

    public void setMaxCorner(GeoPoint maxCorner) {
        this.maxCorner = maxCorner;
    }

    public void setPath(ArrayList path) {
        this.path = path;
    }

    public void setPoints(ArrayList points) {
        this.points = points;
    }

    public void setMinCorner(GeoPoint minCorner) {
        this.minCorner = minCorner;
    }
}
