package com.lorvetro.cms;

/**
 * Native interface, bound to DeviceInfoStub through NativeRegistry in MyApplicationStub.onCreate.
 */
public interface DeviceInfo extends natives.NativeInterface {
    public String getVersionOS();
    public boolean isAndroid();
    public String getVersionName();
    public String getDeviceId();

    /** The device's HTTP user agent, "" when the platform gives none. */
    static String getUserAgent() {
        return System.getProperty("http.agent", "");
    }

    /** "android" or "ios" as the registered implementation tells, "" when none is registered. */
    static String getPlatform() {
        DeviceInfo info = natives.NativeRegistry.lookup(DeviceInfo.class);
        return info == null ? "" : (info.isAndroid() ? "android" : "ios");
    }
}
