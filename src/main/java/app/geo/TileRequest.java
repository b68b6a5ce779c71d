package app.geo;

import app.geometry.Size;

/**
 * A request for map imagery: the canvas size in pixels and the region it must show.
 */
public class TileRequest {

    private final Size canvasSize;
    private final GeoRegion extent;

    public TileRequest(Size canvasSize, GeoRegion extent) {
        this.canvasSize = canvasSize;
        this.extent = extent;
    }

    public Size getCanvasSize() {
        return canvasSize;
    }

    public GeoRegion getExtent() {
        return extent;
    }
}
