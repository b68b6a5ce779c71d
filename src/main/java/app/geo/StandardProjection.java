package app.geo;

/**
 * The spherical Mercator projection of the standard web map tiles, in metres: the plane runs
 * from -20037508.34 to 20037508.34 on both axes (latitudes up to about 85.05 degrees).
 */
public class StandardProjection extends Projection {

    private static final double RADIUS = 6378137.0;
    private static final double EXTENT = Math.PI * RADIUS;

    public StandardProjection() {
        super(new GeoRegion(new GeoPoint(-EXTENT, -EXTENT, true), new GeoPoint(EXTENT, EXTENT, true)));
    }

    @Override
    public GeoPoint project(GeoPoint coordinate) {
        double lat = Math.toRadians(coordinate.getLatitude());
        double lon = Math.toRadians(coordinate.getLongitude());
        return new GeoPoint(RADIUS * Math.log(Math.tan(Math.PI / 4 + lat / 2)), RADIUS * lon, true);
    }
}
