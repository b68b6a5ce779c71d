/*
 * Hosts the app as an Android activity and maps its lifecycle onto the AppController. onCreate
 * registers the native interface implementations. onResume starts the UI context, creates the
 * controller once and queues run on the UI dispatcher; run calls init on the first pass and
 * afterwards either re-shows the form saved by onPause or calls start. onStop blocks until
 * app.stop has run on the dispatcher, and onDestroy hands app.destroy to the dispatcher. The
 * controller, firstTime and the latest instance are static, so they outlive a recreated activity;
 * LOCK guards currentForm.
 */
package com.lorvetro.cms;

import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import callback.AppCallback;

import com.codename1.impl.android.AndroidNativeUtil;
import com.codename1.impl.android.CodenameOneActivity;
import com.codename1.impl.android.AndroidImplementation;
import com.codename1.location.AndroidLocationPlayServiceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import registry.CallbackRegistry;

import ui.Form;
import ui.MenuOverlay;
import ui.UiDispatcher;

import util.TextCodec;

public class MyApplicationStub extends CodenameOneActivity {

    /**
     * These values pass through unwrap before use: as the license key, and as the build_key and
     * built_by_user properties.
     */
    public static final String LICENSE_KEY = "null";
    public static final String BUILD_KEY = "null";
    public static final String PACKAGE_NAME = "com.lorvetro.cms";
    public static final String BUILT_BY_USER = "null";

    private Form currentForm;
    private boolean running;
    /**
     * Product ids added to those the superclass treats as consumable. It is empty, so isConsumable
     * returns the superclass answer unchanged.
     */
    String[] consumable = new String[]{};

    /**
     * Static, so app.init runs on the first run call in the process, not once per activity
     * instance.
     */
    private static boolean firstTime = true;
    private static final Object LOCK = new Object();
    private static AppController app;
    private static MyApplicationStub stubInstance;

    public MyApplicationStub() {
        // The most recently constructed activity becomes the one that getInstance and isRunning
        // report on.
        stubInstance = this;
    }

    public static AppController getAppInstance() {
        return app;
    }

    public static  MyApplicationStub getInstance() {
        return stubInstance;
    }
    
    /**
     * True from onResume until onPause, onStop or onDestroy of the latest instance; false before
     * any instance exists.
     */
    public static boolean isRunning() {
        return stubInstance != null && stubInstance.running;
    }
    
    public String unwrap(String base64Data) {
        return TextCodec.decode(base64Data);
    }

    @Override
    protected Object getApp() { return app; }

    @Override
    public String getBase64EncodedPublicKey() {return unwrap(LICENSE_KEY);}

    @Override
    public boolean isConsumable(String productId) {
        boolean retVal = super.isConsumable(productId);
        if(!retVal) {
            List s = new ArrayList();
            Collections.addAll(s, consumable);
            if(s.contains(productId)) {
                retVal = true;
            } 
        }
        return retVal;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These registrations must come before any lookup; DeviceInfo.getPlatform, for one,
        // returns "" when nothing is registered.
        natives.NativeRegistry.register(com.lorvetro.cms.DeviceInfo.class, com.lorvetro.cms.DeviceInfoStub.class);
        natives.NativeRegistry.register(app.scanner.QrScanner.class, com.lorvetro.qr.scanner.QrCodeScannerNativeCodeStub.class);
        natives.NativeRegistry.register(maps.MapsNativeInterface.class, com.codename1.googlemaps.InternalNativeMapsStub.class);
        natives.NativeRegistry.register(codescan.CodeScannerNativeInterface.class, com.codename1.ext.codescan.NativeCodeScannerStub.class);
        natives.NativeRegistry.register(devicenative.DeviceNativeInterface.class, com.diamonddevgroup.device.DeviceNativeStub.class);
        natives.NativeRegistry.register(connectivity.ConnectivityNativeInterface.class, org.littlemonkey.connectivity.NativeConnectivityStub.class);
        natives.NativeRegistry.register(qrscanner.ScannerNativeInterface.class, org.littlemonkey.qrscanner.NativeScannerStub.class);
        UiDispatcher.getInstance().setProperty("IncludeGPlayServices", "true");
        // Paired with the removal in onDestroy.
        AndroidNativeUtil.addLifecycleListener(AndroidLocationPlayServiceManager.getInstance());
    }

    @Override
    protected void onDestroy() {
        AndroidNativeUtil.removeLifecycleListener(AndroidLocationPlayServiceManager.getInstance());
        super.onDestroy();
        // app.destroy is handed to the UI dispatcher instead of being called directly on this
        // thread.
        UiDispatcher.getInstance().runSerially(new Runnable() {

            @Override
            public void run() {
                app.destroy();
            }

        });
        AndroidImplementation.stopContext(this);
        running = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        return super.onKeyDown(keyCode, e);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        synchronized(LOCK) {
            // Saved so the next onResume can pass this form to run, which shows it again instead
            // of calling start.
            currentForm = UiDispatcher.getInstance().getCurrentForm();
        }
        running = false;
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so isRunning is already true for the rest of resumption.
        running = true;
        super.onResume();
        // Returning from a permission request skips everything below: no run is queued and the
        // saved form is kept.
        if(isWaitingForPermissionResult()){
            setWaitingForPermissionResult(false);
            return;
        }
        // On first start only, this creates the UI context and sets the build and
        // notification-channel properties; later resumes just reattach the context to this
        // activity.
        if(!UiDispatcher.isInitialized()) {
            AndroidImplementation.startContext(this);
            
            UiDispatcher.getInstance().setProperty("build_key", MyApplicationStub.this.unwrap(BUILD_KEY));
            UiDispatcher.getInstance().setProperty("package_name", PACKAGE_NAME);
            UiDispatcher.getInstance().setProperty("built_by_user", MyApplicationStub.this.unwrap(BUILT_BY_USER));
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.id", "cn1-channel");
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.name", "Notifications");
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.description", "Remote notifications");
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.importance", "2");
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.enableLights", "true");
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.lightColor", "-65536");
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.enableVibration", "false");
            UiDispatcher.getInstance().setProperty("android.NotificationChannel.vibrationPattern", null);
            // If the default notification sound cannot be read, the failure is ignored and no
            // soundUri property is set.
            try {
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                UiDispatcher.getInstance().setProperty("android.NotificationChannel.soundUri", uri.toString());
            } catch (Exception ex){}
        } else {
            AndroidImplementation.startContext(MyApplicationStub.this);
        }
        // Created once per process. When it implements AppCallback, it is registered here and
        // handed pending pushes on every resume.
        if(app == null) {
            app = new AppController();
            if(app instanceof AppCallback) {
                CallbackRegistry.setCallback((AppCallback) app);
            }
        }
        if(app instanceof AppCallback) {
            AndroidImplementation.firePendingPushes((AppCallback) app, MyApplicationStub.this);
        }

        // The runnable captures currentForm when it is built, before the field is cleared below.
        // formMissing is passed on to run: true means no form was saved, so run falls through to
        // app.start.
        UiDispatcher.getInstance().runSerially(new Runnable() {
            boolean formMissing = currentForm == null;
            Form savedForm = currentForm;

            @Override
            public void run() {
                // The dispatcher's current form takes priority; the saved form is used only when
                // no form is current.
                Form current = UiDispatcher.getInstance().getCurrentForm();
                MyApplicationStub.this.run(current == null ? savedForm : current, formMissing);
            }

        });
        // Cleared after queuing because the runnable has already captured its own copy; the next
        // onPause saves a fresh one.
        synchronized(LOCK) {
            currentForm = null;
        }
    }

    @Override
    protected void onStop() {
        AndroidImplementation.writeServiceProperties(this);
        super.onStop();
        // While another activity's result is awaited, the app is not stopped and the saved form
        // stays in place.
        if(isWaitingForResult()) {
            return;
        }
        
        synchronized(LOCK) {
            currentForm = null;
        }
        // A one-element array lets the anonymous runnable set the flag; the array is also the
        // monitor for notify and wait.
        final boolean[] done = new boolean[1];
        UiDispatcher.getInstance().runSerially(new Runnable() {

            @Override
            public void run() {
                app.stop();
                synchronized(done) {
                    try {
                        done[0] = true;
                        done.notify();
                    } catch (Exception e) {}
                }
            }

        });
        // Block until the app has handled the stop on the UI thread
        while(!done[0]) {
            synchronized(done) {
                try {
                    // The 500 ms timeout rechecks the flag, so a notify that fires before this
                    // wait begins still ends the loop on the next pass.
                    done.wait(500);
                } catch (Exception e) {}
            }
        }
        running = false;
    }

    /**
     * In a fresh process firstTime is true, so init then start run and the form is ignored. After
     * pausing on form F, formMissing is false: F is shown (a MenuOverlay without blocking), the
     * pending intent result fires, the waiting flag is cleared and start is skipped. With no saved
     * form, start runs again.
     */
    public void run(Form form, boolean formMissing) {
        if(firstTime) {
            firstTime = false;
            app.init(this);
        } else {
            synchronized(LOCK) {
                // A form was current before the pause: show it again instead of starting
                if(!formMissing) {
                    if(form instanceof MenuOverlay){
                        ((MenuOverlay)form).showNonBlocking();
                    }else{
                        form.show();
                    }
                    fireIntentResult();
                    setWaitingForResult(false);
                    return;
                }
            }
        }
        app.start();
    }

}
