// Stand-in for Codename One's LocationRequest (com.codename1.location.LocationRequest).
package com.codename1.location;

/**
 * How often and how precisely the listener wants updates.
 */
public class LocationRequest {

    public static final int PRIORITY_HIGH_ACCUARCY = 0;
    public static final int PRIORITY_MEDIUM_ACCUARCY = 1;
    public static final int PRIORITY_LOW_ACCUARCY = 2;

    private final int priority;
    private final long interval;

    public LocationRequest(int priority, long interval) {
        this.priority = priority;
        this.interval = interval;
    }

    public int getPriority() {
        return priority;
    }

    public long getInterval() {
        return interval;
    }
}
