// Stand-in for the Android implementation of the device cn1lib.
package com.diamonddevgroup.device;

/**
 * This port has no device implementation, so it reports itself unsupported.
 */
public class DeviceNativeStub implements devicenative.DeviceNativeInterface {

    @Override
    public boolean isSupported() {
        return false;
    }
}
