package harness;

import android.os.Looper;
import app.io.NetworkQueue;
import backend.BackendServer;
import com.lorvetro.cms.MyApplicationStub;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import ui.Component;
import ui.ScreenDump;
import ui.UiDispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone for tests and the runner: starts the backend replacement and the app's
 * activity under Robolectric, acts on the screen by text and waits until the app is idle.
 */
public class AppHarness {

    private static final long TIMEOUT = 15000;

    public final ActivityController<MyApplicationStub> activity;

    private AppHarness() {
        activity = Robolectric.buildActivity(MyApplicationStub.class).setup();
    }

    /** Starts the app on fresh storage. */
    public static AppHarness start() {
        try {
            return start(Files.createTempDirectory("cms-storage").toFile());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app on the given storage folder, with the backend replacement running. */
    public static AppHarness start(File storage) {
        System.setProperty("app.storage", storage.getAbsolutePath());
        if (System.getProperty("app.backend") == null) {
            try {
                System.setProperty("app.backend", "http://127.0.0.1:" + BackendServer.start(0) + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new AppHarness().waitIdle();
    }

    /** Waits until the EDT is idle, no request is in flight and the main looper has run. */
    public AppHarness waitIdle() {
        for (int quiet = 0; quiet < 2; ) {
            shadowOf(Looper.getMainLooper()).idle();
            UiDispatcher.getInstance().waitForIdle();
            if (NetworkQueue.getInstance().isIdle() && !UiDispatcher.getInstance().isBusy()) {
                quiet++;
            } else {
                quiet = 0;
            }
            sleep(20);
        }
        return this;
    }

    public String screen() {
        return ScreenDump.dump();
    }

    /** Waits until the screen shows the text, or fails with the screen it shows. */
    public AppHarness waitFor(String text) {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (!screen().contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("\"" + text + "\" not shown on:\n" + screen());
            }
            waitIdle();
            sleep(50);
        }
        return this;
    }

    public AppHarness tap(String text) {
        return tap(text, () -> ScreenDump.findByText(text), "nothing to tap for \"" + text + "\"");
    }

    /** Taps the n-th (from 1) of the components that show the text. */
    public AppHarness tap(String text, int n) {
        return tap(text, () -> ScreenDump.findByText(text, n), "no " + n + ". \"" + text + "\" to tap");
    }

    /** Waits until the text shows and a component to tap is on top (a loading dialog has gone). */
    private AppHarness tap(String text, java.util.function.Supplier<Component> find, String missing) {
        waitFor(text);
        Component target = find.get();
        for (long end = System.currentTimeMillis() + TIMEOUT; target == null && System.currentTimeMillis() < end; ) {
            waitIdle();
            sleep(50);
            target = find.get();
        }
        if (target == null) {
            throw new AssertionError(missing + " on:\n" + screen());
        }
        ScreenDump.tap(target, text);
        return waitIdle();
    }

    /** Drags a finger down from the top edge of the screen. */
    public AppHarness swipeDown() {
        ScreenDump.swipeDown();
        return waitIdle();
    }

    public AppHarness type(String hintOrIndex, String text) {
        ScreenDump.type(hintOrIndex, text);
        return waitIdle();
    }

    public AppHarness back() {
        ScreenDump.back();
        return waitIdle();
    }

    /** What the camera would read: handed to the app's scanner bridge. */
    public AppHarness scan(String text) {
        // The app's scanner bridge starts the QR capture activity for a result.
        org.robolectric.shadows.ShadowActivity app = shadowOf(activity.get());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = null;
        for (long end = System.currentTimeMillis() + TIMEOUT; started == null && System.currentTimeMillis() < end; ) {
            waitIdle();
            started = app.getNextStartedActivityForResult();
            // the system's permission requests are no scanner
            while (started != null && started.intent.getComponent() == null) {
                started = app.getNextStartedActivityForResult();
            }
        }
        if (started == null || started.intent.getComponent() == null) {
            throw new UnsupportedOperationException("no scanner is open");
        }
        // The phone: a back camera the app may use.
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The scanner covers the app.
        activity.pause().stop();
        ActivityController<? extends android.app.Activity> scanner;
        try {
            scanner = Robolectric.buildActivity(
                    Class.forName(started.intent.getComponent().getClassName()).asSubclass(android.app.Activity.class),
                    started.intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The camera's part: the decoded text goes to the callback the scanner registered on its
        // barcode view.
        try {
            com.journeyapps.barcodescanner.DecoratedBarcodeView view =
                    scanner.get().findViewById(rs.nis.cms.qr.reading.lib.R$id.zxing_barcode_scanner_test);
            java.lang.reflect.Field callback = com.journeyapps.barcodescanner.BarcodeView.class.getDeclaredField("callback");
            callback.setAccessible(true);
            ((com.journeyapps.barcodescanner.BarcodeCallback) callback.get(view.getBarcodeView())).barcodeResult(
                    new com.journeyapps.barcodescanner.BarcodeResult(
                            new com.google.zxing.Result(text, null, null, com.google.zxing.BarcodeFormat.QR_CODE), null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The scanner finishes with its result; the app comes back to the front and receives it.
        org.robolectric.shadows.ShadowActivity done = shadowOf(scanner.get());
        scanner.pause().stop().destroy();
        app.receiveResult(started.intent, done.getResultCode(), done.getResultIntent());
        activity.restart().resume();
        return waitIdle();
    }

    public AppHarness waitMillis(long millis) {
        sleep(millis);
        return waitIdle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
