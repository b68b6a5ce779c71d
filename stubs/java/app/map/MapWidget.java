// Stands in for the map component of the Codename One maps cn1lib (MapContainer): keeps markers, route and viewport; draws no tiles.
package app.map;

import java.util.ArrayList;
import java.util.List;

import app.events.SearchListener;
import app.geo.GeoPoint;
import app.mapdata.RoutePoint;
import app.ui.Label;
import app.ui.MapEventBus;
import events.Event;
import ui.Bitmap;
import ui.Button;
import ui.Container;
import ui.UiDispatcher;
import layouts.BorderLayout;
import r1.BoxLayout;

/**
 * A map of 256-pixel Web-Mercator tiles the size of the display, centred on a point at a zoom
 * level. Its markers are buttons (icon and text) at places on the map; tapping one runs its
 * listener. The route is a line of points. Moving or zooming the map tells the map listeners and
 * the MapEventBus.
 */
public class MapWidget extends Container {

    public static final int MIN_ZOOM = 2;
    public static final int MAX_ZOOM = 18;
    private static final int TILE_SIZE = 256;

    /** The part of the map on screen: min holds the smallest latitude and longitude, max the largest. */
    public static class Viewport {
        private final GeoPoint min;
        private final GeoPoint max;

        Viewport(GeoPoint min, GeoPoint max) {
            this.min = min;
            this.max = max;
        }

        public GeoPoint getMin() {
            return new GeoPoint(min.getX(), min.getY());
        }

        public GeoPoint getMax() {
            return new GeoPoint(max.getX(), max.getY());
        }

        public boolean contains(GeoPoint p) {
            return p != null && p.getX() >= min.getX() && p.getX() <= max.getX() && p.getY() >= min.getY() && p.getY() <= max.getY();
        }
    }

    /** A marker: its place on the map, shown as a button with the marker's icon and text. */
    public static class Marker extends Button {
        private final GeoPoint location;

        Marker(Bitmap icon, GeoPoint location, String text) {
            super(text == null ? "" : text, icon);
            setUIID("MapMarker");
            this.location = location;
        }

        public GeoPoint getLocation() {
            return location;
        }
    }

    private GeoPoint center;
    private int zoom;
    private final Container markerLayer = new Container(BoxLayout.y(), "NoPaddingNoMarginNoBackground");
    private final List<Marker> markers = new ArrayList<>();
    private final Label routeLabel = new Label("", "MapRoute");
    private RoutePoint[] route;
    private int routeWidth = 1;
    private int routeColor;
    private final List<SearchListener> mapListeners = new ArrayList<>();

    public MapWidget(GeoPoint center, int zoom) {
        super(new BorderLayout(), "MapWidget");
        this.center = new GeoPoint(center.getX(), center.getY());
        this.zoom = clampZoom(zoom);
        routeLabel.setVisible(false);
        add(BorderLayout.NORTH, routeLabel);
        add(BorderLayout.CENTER, markerLayer);
    }

    private static int clampZoom(int zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    /** The map can take markers and report its viewport once it is on a form. */
    public boolean isReady() {
        return getComponentForm() != null;
    }

    public GeoPoint getCenter() {
        return new GeoPoint(center.getX(), center.getY());
    }

    public int getZoomLevel() {
        return zoom;
    }

    /** Moves the map to show point in its centre at the zoom level. */
    public void zoomTo(GeoPoint point, int zoomLevel) {
        center = new GeoPoint(point.getX(), point.getY());
        zoom = clampZoom(zoomLevel);
        fireMapChanged();
    }

    public void setCenter(GeoPoint point) {
        zoomTo(point, zoom);
    }

    public void setZoom(int zoomLevel) {
        zoomTo(center, zoomLevel);
    }

    public void zoomIn() {
        setZoom(zoom + 1);
    }

    public void zoomOut() {
        setZoom(zoom - 1);
    }

    /** Hears the map's moves and zooms. */
    public void addMapListener(SearchListener l) {
        mapListeners.add(l);
    }

    public void removeMapListener(SearchListener l) {
        mapListeners.remove(l);
    }

    private void fireMapChanged() {
        Event e = new Event(this);
        for (SearchListener l : new ArrayList<>(mapListeners)) {
            l.onEvent(e);
        }
        MapEventBus.publish(e);
    }

    /** The area on screen, from the centre, the zoom level and the display size. */
    public Viewport getViewport() {
        double worldSize = TILE_SIZE * Math.pow(2, zoom);
        double cx = (center.getY() + 180.0) / 360.0 * worldSize;
        double cy = mercatorY(center.getX()) * worldSize;
        double halfWidth = UiDispatcher.getInstance().getDisplayWidth() / 2.0;
        double halfHeight = UiDispatcher.getInstance().getDisplayHeight() / 2.0;
        double minLon = (cx - halfWidth) / worldSize * 360.0 - 180.0;
        double maxLon = (cx + halfWidth) / worldSize * 360.0 - 180.0;
        double maxLat = latitudeAt(Math.max(0, cy - halfHeight) / worldSize);
        double minLat = latitudeAt(Math.min(worldSize, cy + halfHeight) / worldSize);
        return new Viewport(new GeoPoint(minLat, minLon), new GeoPoint(maxLat, maxLon));
    }

    /** 0 at the top of the Mercator world, 1 at its bottom. */
    private static double mercatorY(double latitude) {
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude)));
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2;
    }

    private static double latitudeAt(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    /** Puts a marker on the map; tapping it runs onClick (when given). */
    public Marker addMarker(Bitmap icon, GeoPoint location, String text, SearchListener onClick) {
        Marker marker = new Marker(icon, location, text);
        if (onClick != null) {
            marker.addActionListener(onClick);
        }
        markers.add(marker);
        markerLayer.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        if (marker != null && markers.remove(marker)) {
            markerLayer.removeComponent(marker);
        }
    }

    /** Removes every marker; the route stays. */
    public void clearMarkers() {
        markers.clear();
        markerLayer.removeAll();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** The marker placed at point (the same latitude and longitude), or null. */
    public Marker findMarker(GeoPoint point) {
        if (point == null) {
            return null;
        }
        for (Marker marker : markers) {
            GeoPoint p = marker.getLocation();
            if (p == point || (p != null && p.getX() == point.getX() && p.getY() == point.getY())) {
                return marker;
            }
        }
        return null;
    }

    /** Draws the route through the points, with the current route width and colour. */
    public void drawMarkers(RoutePoint[] points) {
        route = points;
        if (points == null || points.length == 0) {
            routeLabel.setText("");
            routeLabel.setVisible(false);
            return;
        }
        RoutePoint end = points[points.length - 1];
        routeLabel.setText("Route " + points.length + " points to " + end.getX() + ", " + end.getY());
        routeLabel.setVisible(true);
    }

    public void clearRoute() {
        drawMarkers(null);
    }

    public RoutePoint[] getRoute() {
        return route;
    }

    public void setRouteWidth(int width) {
        routeWidth = width;
    }

    public int getRouteWidth() {
        return routeWidth;
    }

    public void setRouteColor(int color) {
        routeColor = color;
    }

    public int getRouteColor() {
        return routeColor;
    }

    /** Redraws markers and route after the map moved (nothing to draw here but the layout). */
    public void refreshOverlays() {
        UiDispatcher.getInstance().callSerially(this::revalidate);
    }
}
