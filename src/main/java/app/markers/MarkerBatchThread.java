/*
 * Draws one pass of map markers on a background thread that starts itself when constructed. After
 * the given delay it posts the route points as one marker batch, then posts each cluster
 * separately to the UI dispatcher with a 1 ms pause between them. cancel() clears the running
 * flag, which stops the posting loop and also turns callbacks already queued into no-ops, because
 * each callback rechecks the flag on the UI thread.
 */
package app.markers;

import app.route.ScreenState;
import app.screens.HomeScreen;

import java.util.ArrayList;

import ui.UiDispatcher;

import app.geo.GeoPoint;

import app.mapdata.MarkerCluster;
import app.mapdata.RoutePoint;

import logging.Logger;

public class MarkerBatchThread extends Thread {
    private volatile boolean running;

    private final HomeScreen mapView;

    private final ArrayList clusters;

    private final GeoPoint origin;

    private ScreenState route;

    private int delayMillis;

    public MarkerBatchThread(ArrayList clusters, HomeScreen mapView,
                             GeoPoint origin, ScreenState currentRoute, int delay) {
        this.clusters = clusters;
        this.mapView = mapView;
        this.origin = origin;
        this.route = currentRoute;
        this.delayMillis = delay;
        this.running = true;
        start();
    }

    private void addMarkerBatch(RoutePoint[] routePoints) {
        if (!this.running)
            return;
        this.mapView.getMap().drawMarkers(routePoints);
    }

    private void addClusterMarker(MarkerCluster clusterMarker) {
        if (!this.running)
            return;
        // renderedClusters is shared with MarkerClusterer, so a cluster already drawn is skipped
        // until the clusterer clears that map on a full redraw.
        if (MarkerClusterer.renderedClusters.get(clusterMarker) == null) {
            this.mapView.drawStationMarker(clusterMarker);
            MarkerClusterer.renderedClusters.put(clusterMarker, Boolean.valueOf(true));
        }
    }

    public void cancel() {
        this.running = false;
    }

    public void run() {
        // An interrupt during the delay is only printed; the pass still runs unless cancelled.
        try { sleep(this.delayMillis); } catch (InterruptedException ex) { ex.printStackTrace(); }
        if (!this.running)
            return;
        try {
            if (this.route != null && this.route.getPoints() != null && this.route.getPoints().size() > 0) {
                this.mapView.getMap().setRouteWidth(5);
                this.mapView.getMap().setRouteColor(5724159);
                ArrayList<RoutePoint> list = this.route.getPoints();
                // The points are copied into an array, and the UI callback reads only that array.
                RoutePoint[] routePoints = new RoutePoint[list.size()];
                for (int i = 0; i < list.size(); )
                { routePoints[i] = list.get(i);
                    i++; }

                UiDispatcher.getInstance().invokeLater(() -> addMarkerBatch(routePoints));
            }
            for (MarkerCluster clusterMarker : (ArrayList<MarkerCluster>) this.clusters) {
                if (!this.running)
                    break;
                UiDispatcher.getInstance().invokeLater(() -> addClusterMarker(clusterMarker));
                // Any exception here, including an interrupt during this pause, is logged and ends
                // the pass.
                sleep(1L);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }
}
