package app.geo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.model.PetrolStation;

/**
 * Distances on the map's plane (degrees of latitude and longitude) and ordering of petrol stations
 * by their distance from a point.
 */
public final class GeoUtils {

    private GeoUtils() {
    }

    /** Straight-line distance between (x1, y1) and (x2, y2), in degrees. */
    public static double distance(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Distance between two points; a missing point is infinitely far. */
    public static double distance(GeoPoint a, GeoPoint b) {
        if (a == null || b == null) {
            return Double.POSITIVE_INFINITY;
        }
        return distance(a.getX(), a.getY(), b.getX(), b.getY());
    }

    /**
     * Orders the stations by distance from position, nearest first (farthest first when ascending
     * is false). Stations without a location go last. A null list or position is left alone.
     */
    public static void sortStations(List stations, GeoPoint position, boolean ascending) {
        if (stations == null || position == null) {
            return;
        }
        Comparator<Object> byDistance = Comparator.comparingDouble(s -> distance(((PetrolStation) s).getLocation(), position));
        synchronized (stations) {
            Collections.sort(stations, ascending ? byDistance : byDistance.reversed());
        }
    }

    /** Brings the stations into order for a list shown from position (see sortStations). */
    public static void prepareStations(List stations, GeoPoint position, boolean ascending) {
        sortStations(stations, position, ascending);
    }

    /** Puts the stations in order again after the position changed (see sortStations). */
    public static void updateDistances(List stations, GeoPoint position, boolean ascending) {
        sortStations(stations, position, ascending);
    }

    /**
     * Scores each station (app.mapdata.ScoredStation) with its distance from position and orders
     * them nearest first.
     */
    public static void sortByDistance(List stations, GeoPoint position) {
        if (stations == null || position == null) {
            return;
        }
        for (Object s : stations) {
            app.mapdata.ScoredStation scored = (app.mapdata.ScoredStation) s;
            scored.setScore(distance(scored.getStation().getLocation(), position));
        }
        stations.sort(Comparator.comparingDouble(s -> ((app.mapdata.ScoredStation) s).getScore()));
    }

    /**
     * How close (in degrees) stations must be to share one marker at the map's zoom level: about a
     * tenth of the map's width (1080 pixels of 256-pixel tiles), halving with every zoom step.
     */
    public static double getClusterRadius(int zoomLevel) {
        return 360.0 * 108 / (256.0 * Math.pow(2, zoomLevel));
    }
}
