package app.geo;

/**
 * A coordinate: x is the latitude, y the longitude.
 */
public class GeoPoint {

    private double latitude;
    private double longitude;
    private boolean projected;

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, false);
    }

    public GeoPoint(double latitude, double longitude, boolean projected) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.projected = projected;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getX() {
        return latitude;
    }

    public double getY() {
        return longitude;
    }

    public void setX(double x) {
        setLatitude(x);
    }

    public void setY(double y) {
        setLongitude(y);
    }

    public boolean isProjected() {
        return projected;
    }

    /**
     * A new point moved by dx along x and dy along y, projected as this one.
     */
    public GeoPoint translate(double dx, double dy) {
        return new GeoPoint(latitude + dx, longitude + dy, projected);
    }
}
