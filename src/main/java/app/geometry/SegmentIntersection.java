package app.geometry;

import app.geo.GeoPoint;
import app.mapdata.GeoLine;

/**
 * Whether two straight lines on the map (latitude, longitude) cross or touch.
 */
public final class SegmentIntersection {

    private SegmentIntersection() {
    }

    public static boolean intersects(GeoLine a, GeoLine b) {
        if (a == null || b == null) {
            return false;
        }
        GeoPoint p1 = a.getStart();
        GeoPoint p2 = a.getEnd();
        GeoPoint q1 = b.getStart();
        GeoPoint q2 = b.getEnd();
        int o1 = orientation(p1, p2, q1);
        int o2 = orientation(p1, p2, q2);
        int o3 = orientation(q1, q2, p1);
        int o4 = orientation(q1, q2, p2);
        if (o1 != o2 && o3 != o4) {
            return true;
        }
        // collinear cases: an end of one segment lies on the other
        return (o1 == 0 && onSegment(p1, q1, p2))
                || (o2 == 0 && onSegment(p1, q2, p2))
                || (o3 == 0 && onSegment(q1, p1, q2))
                || (o4 == 0 && onSegment(q1, p2, q2));
    }

    /** 0 when a, b, c lie on one line, 1 when they turn clockwise, 2 counter-clockwise. */
    private static int orientation(GeoPoint a, GeoPoint b, GeoPoint c) {
        double v = (b.getY() - a.getY()) * (c.getX() - b.getX()) - (b.getX() - a.getX()) * (c.getY() - b.getY());
        if (v == 0) {
            return 0;
        }
        return v > 0 ? 1 : 2;
    }

    /** Whether q (collinear with p and r) lies between them. */
    private static boolean onSegment(GeoPoint p, GeoPoint q, GeoPoint r) {
        return q.getX() <= Math.max(p.getX(), r.getX()) && q.getX() >= Math.min(p.getX(), r.getX())
                && q.getY() <= Math.max(p.getY(), r.getY()) && q.getY() >= Math.min(p.getY(), r.getY());
    }
}
