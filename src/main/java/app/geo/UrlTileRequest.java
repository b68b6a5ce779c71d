package app.geo;

import app.geometry.Size;

/**
 * A tile request that is fetched from a URL.
 */
public class UrlTileRequest extends TileRequest {

    private final String url;

    public UrlTileRequest(Size canvasSize, GeoRegion extent, String url) {
        super(canvasSize, extent);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
