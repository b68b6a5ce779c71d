// Stand-in for Codename One's LocationListener (com.codename1.location.LocationListener).
package com.codename1.location;

/**
 * Receives position updates and provider state changes (LocationManager.AVAILABLE ...).
 */
public interface LocationListener {

    void locationUpdated(Location location);

    void providerStateChanged(int newState);
}
