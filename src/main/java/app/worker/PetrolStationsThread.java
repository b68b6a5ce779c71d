/*
 * Loads the petrol stations for a screen on a background thread that starts itself. Each pass
 * copies the user's stored location into the session and applies the cached stations response. It
 * then posts the request and, on success, applies and caches the fresh response. applyStations
 * writes the parsed data into AppSession and queues refreshScreen on the UI thread. The loop ends
 * once the session holds stations, a response was applied, the screen stops being current, or an
 * unexpected exception occurs; otherwise it retries every five seconds.
 */
package app.worker;

import com.lorvetro.cms.AppPreferences;

import java.util.ArrayList;
import java.util.Map;

import app.screen.BaseScreen;
import app.screens.HomeScreen;
import app.stations.AppSession;

import request.RequestParams;

import ui.UiDispatcher;

import network.HttpClient;

import api.ApiException;

import context.AppContext;

import app.markers.MarkerClusterer;

import app.model.IdName;
import app.model.UserLocation;

import api.parser.IdNameParser;
import api.parser.PetrolStationParser;

import logging.Logger;

public class PetrolStationsThread extends Thread {
    private final BaseScreen screen;
    private boolean running;

    /**
     * Calls start() from the constructor, so the thread is running as soon as the object exists;
     * the screen field is assigned before that.
     */
    public PetrolStationsThread(BaseScreen screen) {
        this.screen = screen;
        running = true;
        start();
    }

    /**
     * Runs on the UI thread via callSerially and does nothing once another screen has become
     * current, so a late response never redraws a screen that is gone.
     */
    private void refreshScreen() {
        if (AppPreferences
                .getInstance()
                .getCurrentScreen() == screen) {

            if (screen instanceof HomeScreen) {
                ((HomeScreen) screen)
                        .sendRouteUpdate(
                                MarkerClusterer.RefreshReason.REFRESH);
            }
            screen.runOnBackground();
        }
    }

    private void applyStations(Map response) {

        if (response == null) return;

        PetrolStationParser stationParser =
                new PetrolStationParser();
        IdNameParser idNameParser =
                new IdNameParser();
        // dates starts empty, so a response without datesList still replaces the session's date
        // items with an empty list.
        ArrayList dates =
                new ArrayList();
        IdName selectedDate =
                new IdName();

        ArrayList stations =
                stationParser.parsePetrolStations(response);

        ArrayList datesList =
                (ArrayList) response.get("datesList");

        if (datesList != null) {
            for (Object datesObject : datesList) {
                dates.add(
                        idNameParser.parseIdName(
                                (Map) datesObject));
            }
        }

        Map map =
                (Map) response.get("selectedDate");
        // Without selectedDate in the response, the session keeps its previous selected date.
        if (map != null) {
            selectedDate =
                    idNameParser.parseIdName(map);
            AppSession
                    .getInstance()
                    .setSelectedDate(selectedDate);
        }

        ArrayList petrolNames =
                stationParser.getStationNames(stations);

        AppSession.getInstance().setDateItems(dates);
        // The station names, not the parsed dates, go into the session's dates field.
        AppSession.getInstance().setDates(petrolNames);
        AppSession.getInstance().setStations(stations);

        UiDispatcher.getInstance().callSerially(this::refreshScreen);
    }

    @Override
    public void run() {

        while (running) {

            // Locking on the class lets only one pass of any PetrolStationsThread run at a time;
            // the sleep below is outside the block, so the lock is free between passes.
            synchronized (PetrolStationsThread.class) {

                try {

                    // This check is what ends polling after a cache hit: applying the stored
                    // response fills the session's stations, so if the network call fails the next
                    // pass returns here.
                    if (AppSession
                            .getInstance()
                            .getStations() != null
                            && !AppSession
                            .getInstance()
                            .getStations()
                            .isEmpty()) {

                        running = false;
                        return;
                    }

                    try {
                        /* ---------------- location ---------------- */
                        UserLocation storedLocation =
                                AppContext.getInstance().locationStore
                                        .find(new UserLocation(
                                                AppSession
                                                        .getInstance()
                                                        .getLoginResult()
                                                        .getUserId()));

                        // A stored coordinate of exactly 0.0 on either axis counts as no location
                        // and leaves the session location unchanged.
                        if (storedLocation != null &&
                                storedLocation.getLatitude() != 0.0 &&
                                storedLocation.getLongitude() != 0.0) {

                            try {
                                double lat =
                                        Double.valueOf(storedLocation.getLatitude());
                                double lng =
                                        Double.valueOf(storedLocation.getLongitude());
                                AppSession
                                        .getInstance()
                                        .getLocation()
                                        .setLatitude(lat);
                                AppSession
                                        .getInstance()
                                        .getLocation()
                                        .setLongitude(lng);
                            } catch (Exception e) {
                                Logger.error(e);
                            }
                        }

                        /*
                         * =====================================================
                         * 1. Try STORED stations
                         * =====================================================
                         */
                        try {
                            Map stored =
                                    AppContext.getInstance().responseCache
                                            .load("v2/web-portal-api-web/rest/members/petrolStationsFullDataInit");

                            // An ApiException from the cache is printed and the network request
                            // still runs; any other exception here falls to the outer catch and
                            // ends the thread.
                            applyStations(stored);

                        } catch (ApiException e) {
                            e.printStackTrace();
                        }

                        /*
                         * =====================================================
                         * 2. Network fetch
                         * =====================================================
                         */
                        Map response = null;
                        HttpClient client = new HttpClient();
                        RequestParams prms = new RequestParams();

                        String stationsUrl =
                                "https://portal.example/" +
                                        "v2/web-portal-api-web/rest/members/petrolStationsFullDataInit";

                        response = client.post(stationsUrl, prms, true);

                        if (response != null) {
                            try {
                                // If applying or saving throws, running stays true and the fetch
                                // is retried after the next five-second sleep.
                                applyStations(response);

                                AppContext.getInstance().responseCache
                                        .save(response,
                                                "v2/web-portal-api-web/rest/members/petrolStationsFullDataInit");

                                // Even after success, the thread still passes the screen check and
                                // sleeps five seconds before the loop condition lets it exit.
                                running = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        /* stop when the screen is no longer shown */
                        if (AppPreferences
                                .getInstance()
                                .getCurrentScreen() != screen) {
                            return;
                        }

                    } catch (Exception e) {
                        // Any exception from the request, for example from client.post, ends the
                        // thread without a retry.
                        Logger.error(e);
                        return;
                    }

                } finally {
                    // Runs on every exit from the block, including the returns, and wakes any
                    // thread waiting on the class monitor.
                    PetrolStationsThread.class.notifyAll();
                }
            }

            /* ---------- poll interval ---------- */
            try {
                // An interrupt only prints the trace; it does not stop the loop.
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
