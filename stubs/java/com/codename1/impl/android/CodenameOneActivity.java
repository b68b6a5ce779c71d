// Stand-in for Codename One's Android port CodenameOneActivity (com.codename1.impl.android).
package com.codename1.impl.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The Android activity that hosts the app. It passes the lifecycle to the lifecycle listeners of
 * AndroidNativeUtil and holds activity results until the app asks for them (fireIntentResult).
 * Billing is not part of this port: no product is consumable and there is no billing key.
 */
public class CodenameOneActivity extends Activity {

    static final int REQUEST_CODE = 2000;

    private boolean waitingForResult;
    private boolean waitingForPermissionResult;
    private IntentResultListener intentResultListener;
    private Intent pendingData;
    private int pendingRequestCode;
    private int pendingResultCode;
    private boolean resultPending;

    /**
     * The app object; the generated activity returns it.
     */
    protected Object getApp() {
        return null;
    }

    public String getBase64EncodedPublicKey() {
        return null;
    }

    public boolean isConsumable(String sku) {
        return false;
    }

    public boolean isWaitingForResult() {
        return waitingForResult;
    }

    public void setWaitingForResult(boolean waitingForResult) {
        this.waitingForResult = waitingForResult;
    }

    public boolean isWaitingForPermissionResult() {
        return waitingForPermissionResult;
    }

    public void setWaitingForPermissionResult(boolean waitingForPermissionResult) {
        this.waitingForPermissionResult = waitingForPermissionResult;
    }

    public void setIntentResultListener(IntentResultListener listener) {
        intentResultListener = listener;
    }

    /**
     * Keeps the result for fireIntentResult, which delivers it once the app is back in front.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        synchronized (this) {
            pendingRequestCode = requestCode;
            pendingResultCode = resultCode;
            pendingData = data;
            resultPending = true;
        }
    }

    /**
     * Hands a kept activity result to the intent-result listener, once.
     */
    public void fireIntentResult() {
        IntentResultListener listener;
        Intent data;
        int requestCode, resultCode;
        synchronized (this) {
            if (!resultPending || intentResultListener == null) {
                return;
            }
            resultPending = false;
            listener = intentResultListener;
            data = pendingData;
            requestCode = pendingRequestCode;
            resultCode = pendingResultCode;
            pendingData = null;
        }
        listener.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (AndroidNativeUtil.LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (AndroidNativeUtil.LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (AndroidNativeUtil.LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (AndroidNativeUtil.LifecycleListener l : AndroidNativeUtil.getLifecycleListeners()) {
            l.onDestroy();
        }
    }
}
