package app.geo;

/**
 * A rectangle between two corners: the origin, where x and y are lowest, and the opposite
 * corner. The width is its extent along x, the height its extent along y.
 */
public class GeoRegion {

    private final GeoPoint origin;
    private final GeoPoint corner;

    public GeoRegion(GeoPoint origin, GeoPoint corner) {
        this.origin = origin;
        this.corner = corner;
    }

    public GeoPoint getOrigin() {
        return origin;
    }

    public double getWidth() {
        return corner.getX() - origin.getX();
    }

    public double getHeight() {
        return corner.getY() - origin.getY();
    }
}
