/*
 * Loads the product filter list for the home screen on a background thread that starts itself in
 * the constructor. Each pass applies the cached products response, then posts the selected card's
 * PAN. On a non-null reply it applies and caches that reply and stops. Results go into
 * AppSession's filter map and, while the screen is current, straight to the screen from this
 * thread. The loop also ends when the screen stops being current or the request throws; otherwise
 * it retries every five seconds.
 */
package app.worker;

import com.lorvetro.cms.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import app.screens.HomeScreen;
import app.stations.AppSession;

import request.RequestParams;

import network.HttpClient;

import api.ApiException;

import context.AppContext;

import model.CardInfoBasic;

import api.parser.ProductParser;

import logging.Logger;

public class ProductsFetchThread extends Thread {
    private final HomeScreen screen;
    private boolean running;

    public ProductsFetchThread(HomeScreen screen) {
        this.screen = screen;
        running = true;
        start();
    }

    /**
     * The session filter map is updated even when the screen is gone. The screen itself is touched
     * only while it is still the current screen.
     */
    private void applyProducts(Map response) {
        if (response == null) return;

        HashMap products = new ProductParser()
                .parseProducts(response);

        AppSession.getInstance().setFilterMap(products);

        if (AppPreferences
                .getInstance()
                .getCurrentScreen() == screen) {

            screen.setProducts(products);
            screen.runOnBackground();
        }
    }

    @Override
    public void run() {

        // Unlike the station thread, this loop has no early exit on existing data, so the cache is
        // reapplied on every pass until a network reply arrives.
        while (running) {

            /* =====================================================
               1. STORED PRODUCTS
               ===================================================== */
            try {
                Map stored =
                        AppContext.getInstance().responseCache
                                .load("v2/web-portal-api-web/rest/members/fetchProductsForFilter");
                applyProducts(stored);

            } catch (ApiException e) {
                e.printStackTrace();
            }

            /* =====================================================
               2. CARD-BASED PRODUCTS
               ===================================================== */
            Map map = new HashMap();
            HttpClient client = new HttpClient();
            RequestParams prms = new RequestParams();

            CardInfoBasic card =
                    AppContext.getInstance().cardStore.getSelectedCard();

            try {
                if (card != null && card.getPan() != null) {
                    prms.put("pan", card.getPan());
                } else {
                    // Without a selected card, or with a card that has no PAN, an empty pan is
                    // sent.
                    prms.put("pan", "");
                }

                String url = "https://portal.example/" +
                        "v2/web-portal-api-web/rest/members/fetchProductsForFilter";

                map = client.post(url, prms, true);

                if (map != null) {
                    try {
                        // If applying or saving throws, running stays true and the next pass
                        // retries.
                        applyProducts(map);

                        AppContext.getInstance().responseCache
                                .save(map,
                                        "v2/web-portal-api-web/rest/members/fetchProductsForFilter");

                        running = false;

                    } catch (Exception e) {
                        Logger.error(e);
                    }
                }

                /* ---------- cancellation point ---------- */
                if (AppPreferences
                        .getInstance()
                        .getCurrentScreen() != screen) {
                    return;
                }

            } catch (Exception e) {
                // A failing request ends the thread with no retry.
                Logger.error(e);
                return;
            }

            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                // An interrupt is only printed, so it does not stop the loop.
                e.printStackTrace();
            }
        }
    }
}
