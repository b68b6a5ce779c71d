/*
 * Fixes a tile source to a public tile server's base address, a standard projection, 256-pixel
 * square tiles, zoom up to 18 and its attribution text.
 */
package app.tiles;

import app.geo.StandardProjection;
import app.geometry.Size;

public class OsmTileSource extends UrlTileSource{

	public OsmTileSource() {
		super("http://tile.openstreetmap.org", new StandardProjection(), new Size(256, 256));
	}

	@Override
	public String getAttribution() {
		return "(c) OpenStreetMap (and) contributors, CC-BY-SA";
	}

	@Override
	public int getMaxZoom() {
		return 18;
	}

}
