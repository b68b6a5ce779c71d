package com.lorvetro.cms;

/**
 * Native interface, bound to DeviceInfoStub through NativeRegistry in MyApplicationStub.onCreate.
 */
public interface DeviceInfo extends natives.NativeInterface {
    public String getVersionOS();
    public boolean isAndroid();
    public String getVersionName();
    public String getDeviceId();
}
