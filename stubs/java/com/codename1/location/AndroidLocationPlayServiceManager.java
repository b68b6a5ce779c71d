// Stand-in for Codename One's Android port AndroidLocationPlayServiceManager (com.codename1.location).
package com.codename1.location;

import android.os.Bundle;

import com.codename1.impl.android.AndroidNativeUtil;

/**
 * The Android location manager. It follows the activity lifecycle; with no Play-services
 * connection to open or close here, the lifecycle calls have nothing to do.
 */
public class AndroidLocationPlayServiceManager extends LocationManager implements AndroidNativeUtil.LifecycleListener {

    private static final AndroidLocationPlayServiceManager instance = new AndroidLocationPlayServiceManager();

    public static AndroidLocationPlayServiceManager getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }
}
