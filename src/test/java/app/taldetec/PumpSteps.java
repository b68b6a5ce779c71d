package app.taldetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import app.login.AuthSteps;
import com.lorvetro.cms.AppPreferences;
import harness.AppHarness;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import ui.Component;
import ui.ScreenDump;

/** Steps of the pay-at-pump tests. */
final class PumpSteps {

    /** The driver's PIN. */
    static final String PIN = "2468";

    private PumpSteps() {
    }

    /** QR text of a drive-thru pump: the company and station codes and the fuelling point. */
    static String pump(String station, String fp) {
        return "{\"company\":\"1000\",\"pj\":\"" + station + "\",\"fp\":\"" + fp + "\"}";
    }

    /** From the PIN-defined screen through the terms to the home of the driver's region. */
    static AppHarness acceptTerms(AppHarness app) {
        // the terms' text loads under a loading dialog first
        app.tap("NEXT").waitFor("Browser \"").waitIdle();
        return app.tap("I agree to the terms of use").tap("I ACCEPT THE TERMS OF USE");
    }

    /** The driver of card 1001 (Serbia) after the PIN and the terms, on the drive-thru home. */
    static AppHarness driverHome() {
        return acceptTerms(AuthSteps.driverWithPin(AppHarness.start(), PIN)).waitFor("120.000,00 RSD");
    }

    /** Scan and pay, then the pump's QR code read by the camera. */
    static AppHarness scan(AppHarness app, String station, String fp) {
        return app.tap("AND PAY").scan(pump(station, fp));
    }

    /** Types the PIN on the payment's PIN screen and taps its confirm button (which shows no text). */
    static AppHarness pin(AppHarness app, String pin) throws Exception {
        app.waitFor("PIN ENTRY").type("1", pin);
        Field confirm = PinEntryScreen.class.getDeclaredField("confirmButton");
        confirm.setAccessible(true);
        ScreenDump.tap((Component) confirm.get(AppPreferences.getInstance().getCurrentScreen()));
        return app.waitIdle();
    }

    /** Whether the app opened the QR scanner since the last scan. */
    static boolean scannerOpened(AppHarness app) {
        ShadowActivity phone = shadowOf(app.activity.get());
        for (ShadowActivity.IntentForResult started = phone.getNextStartedActivityForResult(); started != null;
                started = phone.getNextStartedActivityForResult()) {
            if (started.intent.getComponent() != null) {
                return true;
            }
        }
        return false;
    }

    /** Taps a button (by view id) of the QR scanner the app opened, instead of scanning. */
    static AppHarness pressOnScanner(AppHarness app, int viewId) {
        ShadowActivity phone = shadowOf(app.activity.get());
        ShadowActivity.IntentForResult started = phone.getNextStartedActivityForResult();
        while (started != null && started.intent.getComponent() == null) {
            started = phone.getNextStartedActivityForResult();
        }
        if (started == null) {
            throw new AssertionError("no scanner is open");
        }
        // the phone: a back camera the app may use
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        app.activity.pause().stop();
        ActivityController<? extends Activity> scanner;
        try {
            scanner = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                    .asSubclass(Activity.class), started.intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        scanner.get().findViewById(viewId).performClick();
        ShadowActivity done = shadowOf(scanner.get());
        scanner.pause().stop().destroy();
        phone.receiveResult(started.intent, done.getResultCode(), done.getResultIntent());
        app.activity.restart().resume();
        return app.waitIdle();
    }

    /** The fleet manager blocks (or unblocks) card 1001 in the web portal. */
    static void portalSetCardActive(boolean active) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        String base = System.getProperty("app.backend") + "v2/web-portal-api-web/rest/";
        HttpResponse<String> logon = http.send(HttpRequest.newBuilder(URI.create(base + "security/logon"))
                .POST(HttpRequest.BodyPublishers.ofString("{\"user\":\"" + AuthSteps.USER + "\",\"password\":\""
                        + AuthSteps.PASSWORD + "\"}")).build(), HttpResponse.BodyHandlers.ofString());
        String cookie = logon.headers().firstValue("Set-Cookie").orElseThrow().split(";")[0];
        http.send(HttpRequest.newBuilder(URI.create(base + "members/setCardActive")).header("Cookie", cookie)
                .POST(HttpRequest.BodyPublishers.ofString("{\"cardId\":\"1001\",\"active\":\"" + active
                        + "\",\"deactivationReasonId\":\"4\"}")).build(), HttpResponse.BodyHandlers.ofString());
    }
}
