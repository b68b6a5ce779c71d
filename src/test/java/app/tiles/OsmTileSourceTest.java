/*
 * Checks the OSM tile source against the slippy-map formulas: tile URL, 256-pixel canvas and
 * bounds for a Belgrade point at zoom 10.
 */
package app.tiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.geo.GeoPoint;
import app.geo.GeoRegion;
import app.geo.UrlTileRequest;
import org.junit.Test;

/** The OSM tile source gives the tile URL and position for a coordinate at a zoom level. */
public class OsmTileSourceTest {

    @Test
    public void tileUrlAndRegionForBelgradeAtZoom10() {
        OsmTileSource source = new OsmTileSource();
        double lat = 44.8176, lon = 20.4633;
        int zoom = 10;
        GeoPoint point = source.getScheme().project(new GeoPoint(lat, lon));

        GeoRegion tile = source.getTileAt(point, zoom);
        UrlTileRequest request = (UrlTileRequest) source.createTileRequest(tile);

        // the slippy-map tile numbers of OpenStreetMap
        int x = (int) Math.floor((lon + 180) / 360 * (1 << zoom));
        double latRad = Math.toRadians(lat);
        int y = (int) Math.floor((1 - Math.log(Math.tan(latRad) + 1 / Math.cos(latRad)) / Math.PI) / 2 * (1 << zoom));
        // Column x is floor(200.4633 / 360 × 1024) = 570, so the expected URL reads /10/570/y.png.
        assertEquals("http://tile.openstreetmap.org/10/" + x + "/" + y + ".png", request.getUrl());
        assertEquals(256, request.getCanvasSize().getWidth());

        GeoPoint origin = tile.getOrigin();
        // The projected point lies inside the tile, inclusive at its origin, exclusive at the far
        // edge.
        assertTrue(origin.getX() <= point.getX() && point.getX() < origin.getX() + tile.getWidth());
        assertTrue(origin.getY() <= point.getY() && point.getY() < origin.getY() + tile.getHeight());
        // The Web Mercator extent of 2 × 20037508.34 m split into 1024 tiles gives about 39135.76
        // m a tile.
        assertEquals(2 * 20037508.34 / 1024, tile.getWidth(), 0.01);
    }
}
