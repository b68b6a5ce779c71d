// Stand-in for Codename One's LocationManager (com.codename1.location.LocationManager).
package com.codename1.location;

import java.io.IOException;

/**
 * The device position comes from the system property "app.position" ("lat,lon"); without it the
 * device stands in Belgrade (44.8125,20.4612). A listener gets the position on a background
 * thread, and again whenever the property changes (the device moved).
 */
public abstract class LocationManager {

    public static final int AVAILABLE = 0;
    public static final int OUT_OF_SERVICE = 1;
    public static final int TEMPORARILY_UNAVAILABLE = 2;

    private static final String DEFAULT_POSITION = "44.8125,20.4612";
    private static final long POLL_MILLIS = 500;

    /**
     * The platform's location manager (on Android, the Play-services one).
     */
    public static LocationManager getLocationManager() {
        return AndroidLocationPlayServiceManager.getInstance();
    }

    public Location getCurrentLocation() throws IOException {
        return position();
    }

    public Location getLastKnownLocation() {
        return position();
    }

    public void setLocationListener(final LocationListener l, LocationRequest req) {
        if (l == null) {
            return;
        }
        Thread delivery = new Thread(new Runnable() {
            @Override
            public void run() {
                String last = System.getProperty("app.position", DEFAULT_POSITION);
                l.locationUpdated(position());
                // the device moves when the setting changes: the listener hears each new position
                while (true) {
                    try {
                        Thread.sleep(POLL_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    String now = System.getProperty("app.position", DEFAULT_POSITION);
                    if (!now.equals(last)) {
                        last = now;
                        l.locationUpdated(position());
                    }
                }
            }
        }, "location");
        delivery.setDaemon(true);
        delivery.start();
    }

    private static Location position() {
        String[] parts = System.getProperty("app.position", DEFAULT_POSITION).split(",");
        return new Location(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }
}
