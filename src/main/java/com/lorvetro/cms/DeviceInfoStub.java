/*
 * Implements DeviceInfo by forwarding each call to the DeviceInfoImpl created with the stub.
 * MyApplicationStub.onCreate registers this class for DeviceInfo, so registry lookups reach the
 * Android code.
 */
package com.lorvetro.cms;

public class DeviceInfoStub implements DeviceInfo {
    private DeviceInfoImpl impl = new DeviceInfoImpl();
    @Override
    public String getDeviceId() {
        return impl.getDeviceId();
    }

    @Override
    public String getVersionName() {
        return impl.getVersionName();
    }

    @Override
    public String getVersionOS() {
        return impl.getVersionOS();
    }

    @Override
    public boolean isAndroid() {
        return impl.isAndroid();
    }

    @Override
    public boolean isSupported() {
        return impl.isSupported();
    }

}
