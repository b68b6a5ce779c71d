/*
 * Starts NisCmsQrReadingCaptureActivity under Robolectric with a back camera, camera permission
 * and a localization JSON extra. It then checks the screen texts, the result after a decoded code,
 * and the result of each of its three buttons. The scan helper reads the barcode view's private
 * callback by reflection and calls it with a ready-made QR result, in place of a camera decode.
 * Every path checked finishes the activity with RESULT_OK, and each button puts only its own extra
 * in the result intent.
 */
package rs.nis.cms.qr.reading.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import constants.QrReadingExtras;

/** The QR-reading activity under Robolectric: its screen, a scan, and its three buttons. */
@RunWith(RobolectricTestRunner.class)
public class NisCmsQrReadingCaptureActivityTest {

    /**
     * The JSON maps localization keys to screen texts; the guide description's value is a single
     * space, which the test below expects to show as the key name.
     */
    private static final String TEXTS = "{\"qr_lib_scan_qr_code_info\":\"Skenirajte QR kod\","
            + "\"qr_lib_qr_code_guide_desc\":\" \","
            + "\"qr_lib_qr_code_button_guide\":\"Uputstvo\","
            + "\"qr_lib_qr_code_button_close\":\"Otkaži\"}";

    /** The phone: a back camera that the app may use. */
    private static Activity open() {
        // The camera and the permission are set up before the activity is built, so they are
        // already in place when setup runs its lifecycle.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NisCmsQrReadingCaptureActivity.class);
        intent.putExtra(QrReadingExtras.LOCALIZATION, TEXTS);
        // setup drives create, start and resume, so the views are attached and isShown can report
        // them as visible.
        return Robolectric.buildActivity(NisCmsQrReadingCaptureActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The camera's part: the decoded text goes to the callback the activity registered on its barcode view. */
    private static void scan(Activity activity, String qrText) throws Exception {
        DecoratedBarcodeView view = activity.findViewById(R$id.zxing_barcode_scanner_test);
        // callback is a private field of BarcodeView, so it is made accessible and read by
        // reflection.
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view.getBarcodeView()))
                .barcodeResult(new BarcodeResult(new Result(qrText, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void opensWithLocalizedTextsAndItsButtons() {
        Activity activity = open();

        assertEquals("Skenirajte QR kod", text(activity, R$id.scening_qr_code_info_text_view));
        // For the space-only value, the view shows the key name instead of the blank text.
        assertEquals("qr_lib_qr_code_guide_desc", text(activity, R$id.if_exists_problem_pay_to_cash_text_view));
        assertEquals("Uputstvo", text(activity, R$id.guide_text_view));
        assertEquals("Otkaži", text(activity, R$id.close_text_view));
        assertTrue(activity.findViewById(R$id.back_button_layout).isShown());
        assertTrue(activity.findViewById(R$id.guide_button_layout).isShown());
        assertTrue(activity.findViewById(R$id.cancel_button_layout).isShown());
        assertTrue(activity.findViewById(R$id.zxing_barcode_scanner_test).isShown());
    }

    @Test
    public void scannedCodeIsReturnedToTheCaller() throws Exception {
        Activity activity = open();

        scan(activity, "NIS;BS-0142;AP-3");

        ShadowActivity shadow = shadowOf(activity);
        // A decoded code finishes the activity at once, with RESULT_OK and the scanned text under
        // QR_CODE_RESULT.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("NIS;BS-0142;AP-3", shadow.getResultIntent().getStringExtra(QrReadingExtras.QR_CODE_RESULT));
    }

    @Test
    public void guideCancelAndBackEachReturnTheirExtra() {
        // The two arrays run in parallel: clicking buttons[i] must return extras[i].
        int[] buttons = {R$id.guide_button_layout, R$id.cancel_button_layout, R$id.back_button_layout};
        String[] extras = {QrReadingExtras.GUIDE_CLICKED, QrReadingExtras.CANCEL_CLICKED, QrReadingExtras.BACK_CLICKED};
        for (int i = 0; i < buttons.length; i++) {
            // Each round opens a fresh activity, since the click finishes the previous one.
            Activity activity = open();

            activity.findViewById(buttons[i]).performClick();

            ShadowActivity shadow = shadowOf(activity);
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            Intent result = shadow.getResultIntent();
            assertEquals(QrReadingExtras.CLICKED, result.getStringExtra(extras[i]));
            // A button's result never carries a scanned code.
            assertNull(result.getStringExtra(QrReadingExtras.QR_CODE_RESULT));
            // The other two button extras must be absent from this result.
            for (String other : extras) {
                if (!other.equals(extras[i])) {
                    assertNull(result.getStringExtra(other));
                }
            }
        }
    }
}
