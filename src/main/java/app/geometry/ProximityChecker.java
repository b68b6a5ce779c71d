package app.geometry;

import java.util.ArrayList;
import java.util.List;

import app.geo.GeoPoint;

/**
 * Whether a point lies within a distance (in metres) of a line of points, such as a route.
 */
public final class ProximityChecker {

    private static final double EARTH_RADIUS = 6371009.0;
    private static final int GEODESIC_STEPS = 16;

    private ProximityChecker() {
    }

    /**
     * True when point is within tolerance metres of one of the segments joining the points of
     * path (plus the segment from the last back to the first when closed). With geodesic, each
     * segment follows the great circle between its ends; otherwise the straight line on the map.
     * An empty path is never near; a single point is a segment of length 0.
     */
    public static boolean isWithinDistance(GeoPoint point, List path, boolean closed, boolean geodesic, double tolerance) {
        if (point == null || path == null || path.isEmpty()) {
            return false;
        }
        List<GeoPoint> points = new ArrayList<>();
        for (Object o : path) {
            points.add((GeoPoint) o);
        }
        if (closed) {
            points.add(points.get(0));
        }
        if (points.size() == 1) {
            return distanceToSegment(point, points.get(0), points.get(0)) <= tolerance;
        }
        for (int i = 1; i < points.size(); i++) {
            GeoPoint a = points.get(i - 1);
            GeoPoint b = points.get(i);
            if (!geodesic) {
                if (distanceToSegment(point, a, b) <= tolerance) {
                    return true;
                }
                continue;
            }
            GeoPoint previous = a;
            for (int step = 1; step <= GEODESIC_STEPS; step++) {
                GeoPoint next = interpolate(a, b, step / (double) GEODESIC_STEPS);
                if (distanceToSegment(point, previous, next) <= tolerance) {
                    return true;
                }
                previous = next;
            }
        }
        return false;
    }

    /** Metres from p to the segment a-b, on a plane tangent to the earth at p. */
    private static double distanceToSegment(GeoPoint p, GeoPoint a, GeoPoint b) {
        double cos = Math.cos(Math.toRadians(p.getX()));
        double ax = Math.toRadians(a.getY() - p.getY()) * cos * EARTH_RADIUS;
        double ay = Math.toRadians(a.getX() - p.getX()) * EARTH_RADIUS;
        double bx = Math.toRadians(b.getY() - p.getY()) * cos * EARTH_RADIUS;
        double by = Math.toRadians(b.getX() - p.getX()) * EARTH_RADIUS;
        double dx = bx - ax;
        double dy = by - ay;
        double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / lengthSquared));
        double cx = ax + t * dx;
        double cy = ay + t * dy;
        return Math.sqrt(cx * cx + cy * cy);
    }

    /** The point at fraction f of the great circle from a to b. */
    private static GeoPoint interpolate(GeoPoint a, GeoPoint b, double f) {
        double lat1 = Math.toRadians(a.getX());
        double lon1 = Math.toRadians(a.getY());
        double lat2 = Math.toRadians(b.getX());
        double lon2 = Math.toRadians(b.getY());
        double x1 = Math.cos(lat1) * Math.cos(lon1);
        double y1 = Math.cos(lat1) * Math.sin(lon1);
        double z1 = Math.sin(lat1);
        double x2 = Math.cos(lat2) * Math.cos(lon2);
        double y2 = Math.cos(lat2) * Math.sin(lon2);
        double z2 = Math.sin(lat2);
        double angle = Math.acos(Math.max(-1, Math.min(1, x1 * x2 + y1 * y2 + z1 * z2)));
        if (angle < 1e-12) {
            return new GeoPoint(a.getX(), a.getY());
        }
        double s1 = Math.sin((1 - f) * angle) / Math.sin(angle);
        double s2 = Math.sin(f * angle) / Math.sin(angle);
        double x = s1 * x1 + s2 * x2;
        double y = s1 * y1 + s2 * y2;
        double z = s1 * z1 + s2 * z2;
        return new GeoPoint(Math.toDegrees(Math.atan2(z, Math.sqrt(x * x + y * y))), Math.toDegrees(Math.atan2(y, x)));
    }
}
