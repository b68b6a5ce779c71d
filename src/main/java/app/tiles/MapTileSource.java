/*
 * Base for map tile sources: it holds the projection and the tile pixel size, and leaves tile
 * lookup, per-zoom span, request building and attribution to subclasses. findZoomLevel and
 * shiftPoint are both built on getTileSpanAt, so their units follow each subclass's span.
 */
package app.tiles;

import app.geo.GeoPoint;
import app.geo.GeoRegion;
import app.geo.Projection;
import app.geo.TileRequest;
import app.geometry.Size;

public abstract class MapTileSource {
	
	private Projection scheme;
	
	private Size tileSize;

	protected MapTileSource(Projection scheme, Size tileSize) {
		super();
		this.scheme = scheme;
		this.tileSize = tileSize;
	}

	public abstract GeoRegion getTileAt(GeoPoint point, int zoom);
	
	public abstract int getMaxZoom();
	
	public int getMinZoom() {
		return 0;
	}
	
	public abstract GeoPoint getTileSpanAt(int zoom);
	
	public abstract TileRequest createTileRequest(GeoRegion tileRegion);
	
	public abstract String getAttribution();
	
	/**
	 * Scans down from getMaxZoom and stops at the first zoom where span times canvas size exceeds
	 * the requested extent on both axes; if none does, the loop ends at 0, which is returned
	 * without being tested.
	 */
	public int findZoomLevel(TileRequest request) {

		int canvasW = request.getCanvasSize().getWidth();
		int canvasH = request.getCanvasSize().getHeight();
		
		double maxDesiredW = request.getExtent().getWidth();
		double maxDesiredH = request.getExtent().getHeight();
		
		int zoom = getMaxZoom();
		
		for (; zoom > 0; --zoom) {
			GeoPoint tileSpan = getTileSpanAt(zoom);
			
			if ((tileSpan.getX() * canvasW) > maxDesiredW && (tileSpan.getY() * canvasH) > maxDesiredH) {
				break;
			}
		}
	
		return zoom;
	}

	public Projection getScheme() {
		return scheme;
	}
	
	public Size getTileSize() {
		return tileSize;
	}
	
	/**
	 * Moves x by v spans and y by h spans at the given zoom.
	 */
	public GeoPoint shiftPoint(final GeoPoint pt, final int zoom, final int h, final int v) {
		GeoPoint tileSpan = getTileSpanAt(zoom);
		
		return pt.translate(v * tileSpan.getX(), h * tileSpan.getY());
	}
}
