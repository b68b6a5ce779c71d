/*
 * Answers device queries on Android: the OS release, the app's version name from the package
 * manager, and the ANDROID_ID setting read through the running activity. Each lookup that fails
 * logs under the class name and returns "-1" instead of throwing. DeviceInfoStub forwards every
 * DeviceInfo call here.
 */
package com.lorvetro.cms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.codename1.impl.android.AndroidNativeUtil;

public class DeviceInfoImpl {

    final String tag = DeviceInfoImpl.class.getSimpleName();

    public String getVersionOS() {
        String version;
        try {
            version = String.valueOf(Build.VERSION.RELEASE);
        } catch (Exception ex) {
            Log.e(tag, "Invalid get version.", ex);
            version = "-1";
        }

        return version;
    }

    public boolean isAndroid() {
        return true;
    }

    public String getVersionName() {
        // Only NameNotFoundException is caught here; any other exception reaches the caller.
        try {
            Context context = AndroidNativeUtil.getActivity();
            String packageName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) {
            Log.e(tag, "Invalid load build number", ex);
            return "-1";
        }
    }

    public String getDeviceId() {
        try {
            return android.provider.Settings.Secure.getString(AndroidNativeUtil.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ex) {
            Log.e(tag, "Invalid get device id.", ex);
            return "-1";
        }
    }

    public boolean isSupported() {
        return true;
    }

}
