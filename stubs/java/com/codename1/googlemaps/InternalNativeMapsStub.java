// Stand-in for the Android implementation of the Google Maps cn1lib.
package com.codename1.googlemaps;

/**
 * This port has no Google Maps implementation, so it reports itself unsupported.
 */
public class InternalNativeMapsStub implements maps.MapsNativeInterface {

    @Override
    public boolean isSupported() {
        return false;
    }
}
