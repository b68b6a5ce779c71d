package app.geo;

/**
 * Maps coordinates onto the plane that tiles are cut from; the bounds are the whole plane.
 */
public abstract class Projection {

    private final GeoRegion bounds;

    protected Projection(GeoRegion bounds) {
        this.bounds = bounds;
    }

    public GeoRegion getBounds() {
        return bounds;
    }

    /**
     * The projected point of a latitude/longitude coordinate: x along the latitude, y along the
     * longitude.
     */
    public abstract GeoPoint project(GeoPoint coordinate);
}
