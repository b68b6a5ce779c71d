/*
 * Turns the session's petrol stations into map marker clusters on a low-priority thread and hands
 * each result to a new MarkerBatchThread to draw. The filter listener, requestRefresh, setRoute
 * and shutdown only set flags and wake the loop through the monitor; run() then waits out the
 * refresh delay, applies pending filters, rebuilds clusters for the clamped zoom and widened
 * viewport when needed, filters them, and clears the map first when filters or zoom changed.
 * Cluster lists are cached per zoom, icons per count and brand, and renderedClusters is shared
 * with the batch threads.
 */
package app.markers;

import app.route.ScreenState;
import app.screens.HomeScreen;
import app.stations.AppSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import ui.Bitmap;
import app.ui.Canvas;
import app.ui.Font;
import app.ui.Icon;
import app.ui.MapEventBus;
import ui.UiDispatcher;

import events.Event;

import app.geo.GeoPoint;

import app.mapdata.GeoLine;
import app.mapdata.MarkerCluster;
import app.mapdata.RoutePoint;
import app.mapdata.ScoredStation;

import app.geo.GeoUtils;
import app.geometry.ProximityChecker;
import app.geometry.SegmentIntersection;

import app.filter.ContentMatcher;

import app.filter.FilterListener;

import app.map.MapWidget;

import app.resources.ResourceLoader;

import app.model.PetrolStation;

import logging.Logger;

public class MarkerClusterer extends Thread {
    public static final Object LOCK = new Object();

    /**
     * Clusters already drawn, keyed by cluster object; batch threads add to it on the UI thread,
     * and run() clears it before a full redraw so every cluster is drawn again.
     */
    public static final HashMap renderedClusters = new HashMap<>();

    /**
     * run() waits on this object between passes; requestRefresh and shutdown notify it to wake the
     * loop early.
     */
    private final Object monitor = new Object();

    private boolean running;

    /**
     * When true, the next pass rebuilds the cluster list from stations; when false it reuses
     * clusters and only re-filters them.
     */
    private boolean needsRebuild;

    /**
     * Clusters from the last rebuild whose centers lie in the widened viewport, before service and
     * derivative filtering.
     */
    private ArrayList clusters = new ArrayList();

    private final HomeScreen mapView;

    private ArrayList scratchClusters;

    /**
     * Filter values set by the listener and not yet applied; run() moves them into
     * additionalServices and derivatives at the start of a pass and nulls them, so non-null means
     * a change is waiting.
     */
    private ArrayList pendingAdditionalServices;

    private ArrayList pendingDerivatives;

    /**
     * Makes the next pass skip the refresh wait and clear the map, the icon cache and
     * renderedClusters before drawing.
     */
    private boolean filterChanged;

    private ArrayList additionalServices;

    private ArrayList derivatives;

    private ScreenState route;

    /**
     * Set by run() after a pass that applied no pending filter. While it stays true and no filter
     * is pending, the loop blocks on the monitor until notified; CHANGE_ROUTE and
     * CHANGE_MAP_BOUNDS requests reset it.
     */
    private boolean filtersPending;

    /**
     * Cluster lists by clamped zoom level. The key is only the zoom, so a cached list is returned
     * whatever stations are passed in; only setRoute clears it.
     */
    private HashMap clusterCache;

    /**
     * Built once from the session stations that have a location, each with score 0, sorted by
     * distance from extent.
     */
    private ArrayList allStations;

    /**
     * Starts at (0, 90) and, while allStations is built, takes the largest station X and smallest
     * Y; stations at (20, 45) and (22, 43) give (22, 43), the point the station order is measured
     * from.
     */
    private GeoPoint extent;

    /**
     * Set by every requestRefresh call; run() keeps it only when the scheduled time is unchanged
     * since the last pass, which holds for CHANGE_ROUTE and a null reason because they do not
     * reschedule.
     */
    private boolean refreshRequested;

    /**
     * Widened viewport corners; all zero means they have not been captured yet.
     */
    private GeoPoint viewMax;

    private GeoPoint viewMin;

    /**
     * Debounce in ms: REFRESH, CHANGE_FILTER and CHANGE_MAP_BOUNDS schedule the pass this far
     * ahead, so requests at 0 ms and 300 ms give one pass near 700 ms. It is also the sleep while
     * no stations are loaded.
     */
    private int refreshDelay;

    private long nextRefreshTime;

    /**
     * The refresh time the previous pass waited for; equal to nextRefreshTime means no request
     * rescheduled since.
     */
    private long lastRefreshTime;

    private BoundsChecker boundsChecker;

    private Bitmap defaultPin;

    private Bitmap partnerPin;

    private Bitmap defaultGroupPin;

    private Bitmap partnerGroupPin;

    private Bitmap commonGroupPin;

    /**
     * The batch drawing the latest pass; a new request or pass cancels it so stale markers stop
     * being posted.
     */
    private MarkerBatchThread currentBatch;

    private MarkerBatchThread previousBatch;

    /**
     * Cluster icons keyed by station count and brand name, such as "3_COMMON"; cleared on every
     * full redraw.
     */
    private HashMap markerCache = new HashMap<>();

    public MarkerClusterer(final HomeScreen mapView) {
        this.extent = new GeoPoint(0.0D, 90.0D);
        this.defaultPin = ResourceLoader.getInstance().loadBitmap("nis_petrol_pin.png");
        this.partnerPin = ResourceLoader.getInstance().loadBitmap("gazprom_petrol_pin.png");
        this.defaultGroupPin = ResourceLoader.getInstance().loadBitmap("nis_petrol_group_pin.png");
        this.partnerGroupPin = ResourceLoader.getInstance().loadBitmap("gazprom_petrol_group_pin.png");
        this.commonGroupPin = ResourceLoader.getInstance().loadBitmap("station_petrol_comon_group_pin.png");
        this.running = true;
        this.needsRebuild = true;
        this.scratchClusters = new ArrayList();
        this.filterChanged = false;
        this.additionalServices = new ArrayList();
        this.derivatives = new ArrayList();
        this.filtersPending = false;
        this.clusterCache = new HashMap<>();
        this.allStations = null;
        this.refreshRequested = false;
        this.viewMax = new GeoPoint(0.0D, 0.0D);
        this.viewMin = new GeoPoint(0.0D, 0.0D);
        this.refreshDelay = 400;
        this.nextRefreshTime = 0L;
        this.lastRefreshTime = 0L;
        // Clustering gives way to other threads.
        setPriority(Thread.MIN_PRIORITY);
        this.mapView = mapView;
        // Filter changes are only stored here and applied by the next pass in run(); CHANGE_FILTER
        // makes that pass skip the refresh wait. A null type or any other type is ignored.
        mapView.addListener(new FilterListener() {
            public void onFilterChanged(FilterListener.FilterType filterType, ArrayList params) {
                if (filterType == null)
                    return;
                switch (filterType) {
                    case ADDITIONAL_SERVICE:
                        MarkerClusterer.this.pendingAdditionalServices = params;
                        MarkerClusterer.this.requestRefresh(MarkerClusterer.RefreshReason.CHANGE_FILTER);
                        return;
                    case DERIVATIVE:
                        MarkerClusterer.this.pendingDerivatives = params;
                        MarkerClusterer.this.requestRefresh(MarkerClusterer.RefreshReason.CHANGE_FILTER);
                        return;
                }
            }
        });
    }

    /**
     * Returns the cached icon for this count and brand when present. A count of 1 uses the plain
     * pin for the brand; larger counts use a group pin with the count drawn on a copy of it.
     */
    private Icon createClusterIcon(int stationsInCluster, PetrolStation.Brand brand) {
        String cachedImageKey = stationsInCluster + "_";

        if (brand != null) {
            cachedImageKey = cachedImageKey + brand.toString();
        }
        if (this.markerCache.get(cachedImageKey) != null) {
            return (Icon) this.markerCache.get(cachedImageKey);
        }
        Icon icon = null;
        if (stationsInCluster == 1) {
            if (brand != null) {
                switch (brand) {
                    case GAZPROM:
                        icon = Icon.createIcon(this.partnerPin, false);
                        break;
                    default:
                        icon = Icon.createIcon(this.defaultPin, false);
                        break;
                }

            } else {
                icon = Icon.createIcon(this.defaultPin, false);
            }
            this.markerCache.put(cachedImageKey, icon);
            return icon;
        }

        if (brand != null) {
            switch (brand) {
                case GAZPROM:
                    icon = Icon.createIcon(this.partnerGroupPin, false);
                    break;
                case COMMON:
                    icon = Icon.createIcon(this.commonGroupPin, false);
                    break;
                default:
                    icon = Icon.createIcon(this.defaultGroupPin, false);
                    break;
            }

        } else {
            icon = Icon.createIcon(this.defaultGroupPin, false);
        }

        int iconWidth = icon.getWidth();
        int iconHeight = icon.getHeight();
        Bitmap result = Bitmap.createBitmap(iconWidth, iconHeight, 0);
        Canvas canvas = result.getCanvas();
        canvas.drawImage(icon, 0, 0);
        canvas.setAlpha(255);
        canvas.setColor(16777215);
        String clusterText = String.valueOf(stationsInCluster);
        Font mapFont = null;
        // Longer counts get a smaller font: 2.6 for one digit, 2.0 for two, 1.6 otherwise.
        switch (clusterText.length()) {
            case 1:
                mapFont = Font.createNative("native:MainRegular", 2.6F);
                break;
            case 2:
                mapFont = Font.createNative("native:MainRegular", 2.0F);
                break;
            default:
                mapFont = Font.createNative("native:MainRegular", 1.6F);
                break;
        }
        int textWidth = mapFont.stringWidth(clusterText);
        // Centres the text in a span of half the icon width plus 5, clamped at 0: width 40 and
        // text width 10 give (20 + 5 - 10) / 2 = 7.
        int textXPosition = (iconWidth / 2 + 5 - textWidth) / 2;
        if (textXPosition < 0)
            textXPosition = 0;
        canvas.setFont(mapFont);
        canvas.drawString(String.valueOf(stationsInCluster), textXPosition, 12);
        icon = Icon.createIcon(result, false);
        this.markerCache.put(cachedImageKey, icon);
        return icon;
    }

    // Stations within the zoom-dependent radius of the reference station join its cluster;
    // the first station outside starts the next cluster.
    private synchronized ArrayList buildClusters(ArrayList<ScoredStation> stations, int zoomLevel) {
        // A cached list for this zoom is returned as is; otherwise stations must be non-empty,
        // since its first entry becomes the first reference.
        if (this.clusterCache.get(zoomLevel) != null)
            return (ArrayList) this.clusterCache.get(zoomLevel);
        double maxDistance = GeoUtils.getClusterRadius(zoomLevel);
        ArrayList resultList = new ArrayList();
        // Works on a copy, so removing stations as they are assigned leaves the caller's list
        // intact.
        ArrayList<ScoredStation> sortedStations = new ArrayList();
        sortedStations.addAll(stations);

        ScoredStation clusterReference = sortedStations.get(0);

        // The first cluster starts empty; the reference joins it in the loop below at distance 0.
        MarkerCluster tempCluster = new MarkerCluster(clusterReference.getStation().getLocation(), new ArrayList());

        resultList.add(tempCluster);

        PetrolStation.Brand displayBrand = clusterReference.getStation().getBrand();
        PetrolStation.Brand referenceBrand = displayBrand == null ? PetrolStation.Brand.UNKNOWN : displayBrand;
        // Each outer pass walks the remaining stations from the start. Stations within maxDistance
        // of the reference join the current cluster and are removed; the first one beyond it
        // closes the cluster, starts a new one, becomes the reference and re-sorts the rest by
        // distance from itself, then the walk restarts. The loop ends once every station is
        // assigned.
        while (true) {
            Iterator<ScoredStation> iterator = sortedStations.iterator();
            while (iterator.hasNext()) {
                ScoredStation testStation = iterator.next();
                PetrolStation station = testStation.getStation();
                double clusterDistance = GeoUtils.distance(station.getLocation().getX(), station.getLocation().getY(),
                        clusterReference.getStation().getLocation().getX(), clusterReference.getStation().getLocation().getY());
                if (Math.abs(clusterDistance) > maxDistance) {
                    updateClusterCenter(tempCluster);
                    tempCluster.setIcon(createClusterIcon(tempCluster.getStations().size(), displayBrand));

                    tempCluster = new MarkerCluster(station.getLocation(), new ArrayList());
                    tempCluster.getStations().add(station);
                    resultList.add(tempCluster);
                    iterator.remove();

                    // Re-sorting makes the next walk meet the stations nearest the new reference
                    // first.
                    GeoUtils.sortByDistance(sortedStations, testStation.getStation().getLocation());

                    displayBrand = testStation.getStation().getBrand();
                    referenceBrand = displayBrand == null ? PetrolStation.Brand.UNKNOWN : displayBrand;
                    clusterReference = testStation;
                    break;
                }

                tempCluster.getStations().add(station);
                // A member whose brand differs from the reference's, with a null reference brand
                // counting as UNKNOWN, turns the cluster to COMMON; reference brand A with one
                // member of brand B gives a COMMON group pin.
                if (!referenceBrand.equals(station.getBrand()))
                    displayBrand = PetrolStation.Brand.COMMON;
                iterator.remove();
            }
            if (sortedStations.isEmpty())
                break;
        }
        // The last cluster is never closed inside the loop, so its center and icon are set here.
        updateClusterCenter(tempCluster);
        tempCluster.setIcon(createClusterIcon(tempCluster.getStations().size(), displayBrand));

        this.clusterCache.put(zoomLevel, resultList);

        return resultList;
    }

    private ArrayList filterClusters(ArrayList clusterList) {
        ArrayList resultList = new ArrayList();
        // With no service and no derivative filter, every cluster is kept unchanged in a new list.
        if ((this.additionalServices == null || this.additionalServices.size() <= 0) && (this.derivatives == null || this.derivatives.size() <= 0)) {
            resultList.clear();
            resultList.addAll(clusterList);
            return resultList;
        }
        resultList.clear();

        ContentMatcher contentMatcher = new ContentMatcher();

        PetrolStation.Brand iconBrand = null;
        for (MarkerCluster cluster : (Iterable<MarkerCluster>) clusterList) {
            // A filtered cluster keeps the original center even when only some stations remain; a
            // cluster with no match is dropped.
            MarkerCluster filteredCluster = new MarkerCluster(cluster.getCenter(), new ArrayList());
            boolean matchFound = false;
            PetrolStation.Brand clusterBrand = null;
            for (PetrolStation station : cluster.getStations()) {
                if (contentMatcher.matchesRequirements(station, this.additionalServices, this.derivatives)) {
                    // The first matching station sets the cluster brand, UNKNOWN when it has no
                    // station code; a later match of another brand, or a match whose brand is
                    // null, makes the icon COMMON.
                    if (clusterBrand == null) {
                        if (station.getStationCode() == null)
                            iconBrand = PetrolStation.Brand.UNKNOWN;
                        else {
                            iconBrand = station.getBrand();
                        }
                        clusterBrand = iconBrand;
                    }
                    if (clusterBrand == null || !clusterBrand.equals(station.getBrand()))
                        iconBrand = PetrolStation.Brand.COMMON;
                    filteredCluster.getStations().add(station);
                    matchFound = true;
                }

            }
            if (matchFound) {
                // The icon shows the count after filtering.
                filteredCluster.setIcon(createClusterIcon(filteredCluster.getStations().size(), iconBrand));
                resultList.add(filteredCluster);
            }
        }
        return resultList;
    }

    /**
     * The event itself is ignored; each bus event only refreshes the overlays.
     */
    private static void redrawMap(MapWidget mapWidget, Event event) {
        mapWidget.refreshOverlays();
    }

    /**
     * Cached clusters were built from the old route's stations, so the cache is dropped and the
     * next pass rebuilds. It waits for a build in progress, which would cache the old route's
     * clusters after the clear.
     */
    public synchronized void setRoute(ScreenState screenState) {
        this.route = screenState;
        this.needsRebuild = true;
        this.clusterCache.clear();
    }

    /**
     * Strict bounds on both axes and X must increase; a Y range whose start is not below its end
     * wraps, so with Y from 170 to -170 a point at 175 is inside.
     */
    public boolean isInsideViewport(GeoPoint topLeft, GeoPoint bottomRight, GeoPoint point) {
        boolean bY = (topLeft.getY() < bottomRight.getY()) ? ((topLeft.getY() < point.getY() && point.getY() < bottomRight.getY())) : ((point.getY() < bottomRight.getY()) || (topLeft.getY() < point.getY()));
        boolean bX = (topLeft.getX() < bottomRight.getX() && topLeft.getX() < point.getX() && point.getX() < bottomRight.getX());
        return (bY && bX);
    }

    /**
     * Stops the loop, cancels drawing batches and wakes run() if it is waiting, so the thread ends
     * after its final sleep.
     */
    public void shutdown() {
        this.running = false;
        if (this.currentBatch != null)
            this.currentBatch.cancel();
        if (this.previousBatch != null)
            this.previousBatch.cancel();
        synchronized (this.monitor) {
            this.monitor.notifyAll();
        }
    }

    /**
     * REFRESH delays the next pass by refreshDelay; CHANGE_FILTER also marks a filter change, so
     * run() skips the wait and clears the map; CHANGE_ROUTE forces a rebuild and an immediate pass
     * without rescheduling; CHANGE_MAP_BOUNDS forces a rebuild after the delay. A null reason only
     * flags the request.
     */
    public void requestRefresh(RefreshReason inReason) {
        if (inReason != null) {
            switch (inReason) {
                case REFRESH:
                    this.nextRefreshTime = System.currentTimeMillis() + this.refreshDelay;
                    break;
                case CHANGE_FILTER:
                    this.filterChanged = true;
                    this.nextRefreshTime = System.currentTimeMillis() + this.refreshDelay;
                    break;
                case CHANGE_ROUTE:
                    this.needsRebuild = true;
                    this.filterChanged = true;
                    this.filtersPending = false;
                    break;
                default:
                    this.filtersPending = false;
                    this.needsRebuild = true;
                    this.nextRefreshTime = System.currentTimeMillis() + this.refreshDelay;
                    break;
            }
        }
        this.refreshRequested = true;
        // Cancelling the running batch stops markers of the outdated pass from being posted while
        // the new pass is prepared.
        if (this.currentBatch != null)
            this.currentBatch.cancel();
        synchronized (this.monitor) {
            this.monitor.notifyAll();
        }
    }

    /**
     * Runs on the UI thread through invokeAndWait. After the markers are cleared, the user
     * position is redrawn when the map is ready and has a position image; a failure there is only
     * printed.
     */
    private void clearMapOverlays(MapWidget map) {
        map.clearMarkers();
        if (map.isReady() &&
                this.mapView.getUserPositionImage() != null) {
            try {
                this.mapView.updateUserPosition();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread, where the map viewport is read.
     */
    private void captureViewBounds(MapWidget map) {
        this.viewMin = map.getViewport().getMin();
        this.viewMax = map.getViewport().getMax();
    }

    /**
     * Sets the center to the midpoint of the first and last station, not an average of all: first
     * (10, 20) and last (12, 24) give (11, 22). Clusters of 0 or 1 station keep the center they
     * were created with.
     */
    private void updateClusterCenter(MarkerCluster cluster) {
        if (cluster == null ||
                cluster.getStations() == null || cluster.getStations().size() <= 1)
            return;
        int index = cluster.getStations().size() - 1;
        double x1 = cluster.getStations().get(0).getLocation().getX();
        double x2 = cluster.getStations().get(index).getLocation().getX();

        double y1 = cluster.getStations().get(0).getLocation().getY();
        double y2 = cluster.getStations().get(index).getLocation().getY();

        cluster.setCenter(new GeoPoint((x1 + x2) / 2.0D, (y1 + y2) / 2.0D));
    }

    /**
     * While the session has no stations it sleeps refreshDelay and checks again; otherwise each
     * pass waits for the scheduled time, applies filters, rebuilds or reuses clusters, filters
     * them and starts a batch to draw them.
     */
    public void run() {
        final MapWidget mapWidget = this.mapView.getMap();

        // Subscribed once per run, so each bus event refreshes the map overlays.
        MapEventBus.subscribe(event -> MarkerClusterer.redrawMap(mapWidget, event));
        this.additionalServices = new ArrayList();
        this.boundsChecker = new BoundsChecker();
        // Starting at 1, outside the clamped range 4 to 14, makes the first pass with clusters
        // count as a zoom change.
        int lastZoomLevel = 1;
        while (this.running) {
            if (AppSession.getInstance().getStations() != null && !AppSession.getInstance().getStations().isEmpty()) {
                boolean refreshTimerExpired;
                boolean filtersChangedPending = (this.pendingAdditionalServices != null || this.pendingDerivatives != null);
                // A request counts as due at once only if nothing rescheduled since the last pass;
                // otherwise the flag is dropped and the timed wait below decides.
                if (this.refreshRequested && this.lastRefreshTime == this.nextRefreshTime) {
                    refreshTimerExpired = true;
                } else {
                    refreshTimerExpired = false;
                }
                this.refreshRequested = refreshTimerExpired;

                // Idle after a pass with nothing pending: block until requestRefresh or shutdown
                // notifies the monitor.
                if (!filtersChangedPending && this.filtersPending &&
                        !refreshTimerExpired) {
                    synchronized (this.monitor) {
                        try {
                            this.monitor.wait();
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    this.filtersPending = false;
                }

                // Wait for the scheduled refresh time unless a filter change forces an immediate redraw.
                while (true) {
                    if (this.filterChanged)
                        break;
                    // A notify ends the wait early and the loop rechecks, so moving
                    // nextRefreshTime later extends the wait.
                    long waitTime = this.nextRefreshTime - System.currentTimeMillis();
                    if (waitTime < 1L)
                        break;

                    synchronized (this.monitor) {
                        try {
                            this.monitor.wait(waitTime);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                // Recorded so the next pass can tell whether a request rescheduled the refresh.
                this.lastRefreshTime = this.nextRefreshTime;

                // Still idle after waking, with no request and no filter pending, so the pass is
                // skipped.
                if (!filtersChangedPending && this.filtersPending &&
                        !this.refreshRequested)
                    continue;
                this.refreshRequested = false;
                ArrayList filteredClusters = new ArrayList();

                ArrayList scratchMarkers = new ArrayList();
                // A pass that applies no new filter leaves the loop idle afterwards.
                this.filtersPending = (this.pendingAdditionalServices == null && this.pendingDerivatives == null);

                if (this.pendingAdditionalServices != null) {
                    this.additionalServices = this.pendingAdditionalServices;
                    this.pendingAdditionalServices = null;
                }

                if (this.pendingDerivatives != null) {
                    this.derivatives = this.pendingDerivatives;
                    this.pendingDerivatives = null;
                }
                // Zoom is clamped to 4..14 for clustering: raw 2 gives 4, 17 gives 14, 9 stays 9.
                int rawZoomLevel = (int) mapWidget.getZoomLevel();
                int zoomLevel = 4;
                try {
                    if (rawZoomLevel >= 4) {
                        zoomLevel = 14;
                        if (rawZoomLevel <= 14)
                            zoomLevel = rawZoomLevel;
                    }
                    // The station list is built once, on the first pass with stations, and forces
                    // a rebuild and a full redraw.
                    if (this.allStations == null) {
                        this.allStations = new ArrayList();
                        for (PetrolStation station : (ArrayList<PetrolStation>) AppSession.getInstance().getStations()) {
                            if (station.getLocation() == null)
                                continue;
                            if (this.extent.getX() < station.getLocation().getX())
                                this.extent.setX(station.getLocation().getX());
                            if (this.extent.getY() > station.getLocation().getY())
                                this.extent.setY(station.getLocation().getY());
                            this.allStations.add(new ScoredStation(0.0D, station));
                        }

                        GeoUtils.sortByDistance(this.allStations, this.extent);
                        this.needsRebuild = true;
                        this.filterChanged = true;
                    }
                    // Until the viewport is known, its corners are read on the UI thread up to 16
                    // times with 200 ms sleeps between reads.
                    if (this.viewMax.getY() == 0.0D && this.viewMax.getX() == 0.0D && this.viewMin
                            .getY() == 0.0D && this.viewMin.getX() == 0.0D) {
                        for (int i = 0; ; i++) {
                            UiDispatcher.getInstance().invokeAndWait(() -> MarkerClusterer.this.captureViewBounds(mapWidget));
                            if (this.viewMax.getY() != 0.0D || this.viewMax.getX() != 0.0D || this.viewMin
                                    .getY() != 0.0D || this.viewMin.getX() != 0.0D)
                                break;
                            if (i == 15)
                                break;
                            Thread.sleep(200L);
                        }
                    }

                    if (this.needsRebuild) {
                        this.clusters = new ArrayList();
                        this.scratchClusters = new ArrayList();
                        // When the viewport has height, it is widened by half its width and height
                        // on each side, doubling each span: X from 10 to 14 becomes 8 to 16.
                        if (mapWidget.getViewport().getMax().getY() - mapWidget.getViewport().getMin().getY() > 0.0D) {
                            this.viewMin = mapWidget.getViewport().getMin();
                            this.viewMax = mapWidget.getViewport().getMax();
                            double deltaX = (this.viewMax.getX() - this.viewMin.getX()) / 2.0D;
                            double deltaY = (this.viewMax.getY() - this.viewMin.getY()) / 2.0D;
                            this.viewMax.setX(this.viewMax.getX() + deltaX);

                            this.viewMin.setX(this.viewMin.getX() - deltaX);

                            this.viewMax.setY(this.viewMax.getY() + deltaY);

                            this.viewMin.setY(this.viewMin.getY() - deltaY);
                        }

                        ArrayList<ScoredStation> filteredStations = new ArrayList();
                        // With a route, a station must lie inside the widened route corners and
                        // within 500 of the route path. A station with its own route line must
                        // also cross a route segment.
                        if (this.route != null) {
                            ArrayList<ScoredStation> scoredStations = new ArrayList();
                            scoredStations.addAll(this.allStations);
                            GeoPoint[] bounds = new GeoPoint[2];
                            bounds[0] = this.route.getMinCorner();
                            bounds[1] = this.route.getMaxCorner();

                            for (ScoredStation scored : scoredStations) {
                                if (scored.getStation() == null)
                                    continue;
                                if (this.boundsChecker.isInsideCorners(bounds, scored.getStation()) && ProximityChecker.isWithinDistance(scored.getStation().getLocation(),
                                        this.route.getPath(), false, false, 500.0D)) {

                                    if (scored.getStation().getRouteLine() != null) {
                                        // Each consecutive pair of route points is tested against
                                        // the station's own route line; the first crossing keeps
                                        // the station.
                                        RoutePoint current = (RoutePoint) this.route.getPoints().get(0), previous;
                                        // Segments join consecutive route points from index 0 to
                                        // the last index.
                                        for (int i = 1; i < this.route.getPoints().size(); ) {
                                            previous = current;
                                            current = (RoutePoint) this.route.getPoints().get(i);
                                            GeoLine routeLine = new GeoLine(previous, current);
                                            boolean crosses = SegmentIntersection.intersects(scored.getStation().getRouteLine(), routeLine);
                                            if (crosses) {
                                                filteredStations.add(scored);
                                                break;
                                            }
                                            i++;
                                        }
                                        continue;
                                    }
                                    filteredStations.add(scored);
                                }
                            }
                        } else {
                            // Without a route every station is a candidate.
                            filteredStations.addAll(this.allStations);
                        }
                        // Clusters come from the per-zoom cache when present; only those whose
                        // center lies inside the widened viewport are kept.
                        for (MarkerCluster cluster : (ArrayList<MarkerCluster>) buildClusters(filteredStations, zoomLevel)) {
                            if (isInsideViewport(this.viewMin, this.viewMax, cluster.getCenter()))
                                this.clusters.add(cluster);
                        }
                    }
                    // Filters are reapplied on every pass, even when clusters were reused, so a
                    // filter change alone redraws without a rebuild.
                    filteredClusters = new ArrayList();
                    filteredClusters.addAll(filterClusters(this.clusters));
                } catch (Exception ex) {
                    Logger.logException(ex);
                }

                // Any batch still posting markers from an earlier pass is stopped before the new
                // one starts.
                if (this.currentBatch != null)
                    this.currentBatch.cancel();
                if (this.previousBatch != null)
                    this.previousBatch.cancel();
                GeoPoint geoPoint = AppSession.getInstance().getLocation();
                // A filter change, or a zoom change with clusters to show, clears the map on the
                // UI thread and empties renderedClusters and the icon cache, so the new batch
                // draws every cluster. Otherwise the map is kept and the batch draws only clusters
                // not drawn before; a zoom change that produced no clusters keeps needsRebuild set
                // and leaves lastZoomLevel unchanged.
                if (this.filterChanged || (lastZoomLevel != zoomLevel && filteredClusters.size() > 0)) {
                    UiDispatcher.getInstance().invokeAndWait(() -> MarkerClusterer.this.clearMapOverlays(mapWidget));
                    renderedClusters.clear();
                    this.markerCache.clear();
                    this.filterChanged = false;
                    this.needsRebuild = false;
                    lastZoomLevel = zoomLevel;
                } else if (lastZoomLevel == zoomLevel || filteredClusters.size() != 0) {
                    this.needsRebuild = false;
                } else {
                    this.needsRebuild = true;
                }
                // Delay 0 starts drawing at once; continue skips the sleep below.
                this.currentBatch = new MarkerBatchThread(filteredClusters, this.mapView, geoPoint, this.route, 0);
                continue;
            }
            try {
                Thread.sleep(this.refreshDelay);
            } catch (InterruptedException ex2) {
                Logger.logException(ex2);
            }
        }
        // After shutdown the thread sleeps once more before ending.
        try {
            Thread.sleep(this.refreshDelay);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * CHANGE_MAP_BOUNDS has no case of its own in requestRefresh and takes the default branch.
     */
    public enum RefreshReason {
        CHANGE_FILTER, CHANGE_MAP_BOUNDS, REFRESH, CHANGE_ROUTE;
    }
}
