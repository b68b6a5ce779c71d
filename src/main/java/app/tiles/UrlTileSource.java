/*
 * Maps geographic points to fixed-size tiles on a power-of-two grid over the projection bounds,
 * and turns the last tile found into a URL request. getTileAt stores the zoom and tile index in
 * fields that createTileRequest reads, so both must be called in that order for the same tile.
 */
package app.tiles;

import app.geo.GeoPoint;
import app.geo.GeoRegion;
import app.geo.Projection;
import app.geo.TileRequest;
import app.geo.UrlTileRequest;
import app.geometry.GridPosition;
import app.geometry.Size;

public abstract class UrlTileSource extends MapTileSource {

	protected int zoom;
	
	private GridPosition tileIndex;
	
	protected final String baseUrl;
	
	public UrlTileSource(String baseUrl, Projection scheme, Size tileSize) {
		super(scheme, tileSize);
		this.baseUrl = baseUrl;
	}
	
	private double offsetCoord(final int n, final double base, final double off) {
		return (n * off) + base;
	}
	
	private GeoPoint pixelCornerOf(final GridPosition tileIdx, final GeoPoint tileSpan, final GeoPoint offset) {
		return new GeoPoint(
			offsetCoord(tileIdx.getColumn(), tileSpan.getX(), offset.getX()),
			offsetCoord(tileIdx.getRow(), tileSpan.getY(), offset.getY()),
			true
		);	
	}
	
	/**
	 * The int cast truncates toward zero, so an offset within one extent below base also gives
	 * index 0.
	 */
	private int tileIndexOf(double pt, double base, double span) {
		return (int) ((pt - base) / span);
	}
	
	private GridPosition computeTileIndex(final GeoPoint pt, final GeoPoint tileSpan, final GeoPoint offset) {
		int row = tileIndexOf(pt.getY(), tileSpan.getY(), offset.getY());
		int col = tileIndexOf(pt.getX(), tileSpan.getX(), offset.getX());
		
		return new GridPosition(row, col);
	}

	/**
	 * One tile's extent is its pixel size times the per-pixel span. The index is the offset from
	 * the projection origin divided by that extent, and the corners are the origin plus index
	 * times extent, then one extent further. With origin x −180, extent 90 and point x −100, 80 /
	 * 90 gives column 0 and corners at −180 and −90.
	 */
	@Override
	public GeoRegion getTileAt(GeoPoint point, int zoom) {
		this.zoom = zoom;
		
		final GeoPoint schemeOffset = getScheme().getBounds().getOrigin();
		final GeoPoint tileSpan = getTileSpanAt(zoom);
		final Size tileSize = getTileSize();
		final GeoPoint offset = new GeoPoint(
			tileSize.getWidth() * tileSpan.getX(),
			tileSize.getHeight() * tileSpan.getY(),
			false
		);

		tileIndex = computeTileIndex(point, schemeOffset, offset);
		
		final GeoPoint nwCorner = pixelCornerOf(tileIndex, schemeOffset, offset);
		final GeoPoint seCorner = nwCorner.translate(offset.getX(), offset.getY());
		
		return new GeoRegion(nwCorner, seCorner);
	}

	/**
	 * Divides each bounds dimension by 2^zoom tiles and then by the tile's pixels, giving scheme
	 * units per pixel: a height of 180 at zoom 2 with 256-pixel tiles gives 45 / 256 ≈ 0.176. The
	 * int shift keeps zoom below 31.
	 */
	@Override
	public GeoPoint getTileSpanAt(int zoom) {
		
		double scheme_h = getScheme().getBounds().getHeight() * 1.0;
		double zoom_h = scheme_h / (1 << zoom);
		
		double tileSize_h = getTileSize().getHeight();
		
		double deg_h = zoom_h / tileSize_h;
		
		double scheme_w = getScheme().getBounds().getWidth() * 1.0;
		double zoom_w = scheme_w / (1 << zoom);
		
		double tileSize_w = getTileSize().getWidth();
		
		double deg_w = zoom_w / tileSize_w;
		
		return new GeoPoint(deg_w, deg_h, false);
	}
	
	@Override
	public TileRequest createTileRequest(GeoRegion tileRegion) {
		// The URL's first index is the row and its second is the column flipped as 2^zoom − column
		// − 1, so at zoom 2 column 1 becomes 2.
		String url = buildTileUrl(zoom, tileIndex.getRow(), ((1 << zoom) - tileIndex.getColumn() - 1));
		return new UrlTileRequest(getTileSize(), tileRegion, url);
	}

	protected String buildTileUrl(int zoomLevel, int column, int row) {
		StringBuilder sb = new StringBuilder(baseUrl).append("/").append(zoomLevel).append("/").append(column).append("/").append(row).append(".png");
		return sb.toString();
	}
}
