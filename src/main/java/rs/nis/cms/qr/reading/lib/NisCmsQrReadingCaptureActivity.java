/*
 * Camera scanning screen built on the ZXing CaptureActivity: it swaps in its own layout, can
 * relabel four text views from a JSON map passed in the starting intent, and hands back an outcome
 * through setResult followed by finish. A decoded code returns its text under QR_CODE_RESULT,
 * while the back, guide and cancel buttons each return CLICKED under their own key. Each result
 * set here uses RESULT_OK, so callers tell outcomes apart by which extra is present.
 */
package rs.nis.cms.qr.reading.lib;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import constants.QrReadingExtras;
import com.google.gson.Gson;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

public class NisCmsQrReadingCaptureActivity extends CaptureActivity {


    /**
     * Set in initializeContent; onCreate only reads it after super.onCreate has returned.
     */
    private DecoratedBarcodeView barcodeView;

    /**
     * Turns a decoded barcode into the activity's result, finishing the activity it was given at
     * construction.
     */
    private class ResultCallback implements BarcodeCallback {

        private final NisCmsQrReadingCaptureActivity activity;

        private ResultCallback(NisCmsQrReadingCaptureActivity activity) {
            this.activity = activity;
        }

        /**
         * Candidate points are ignored; only a final result ends the screen.
         */
        @Override
        public void possibleResultPoints(List resultPoints) {

        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            Intent intent = new Intent();
            // A null result or null text gives an empty string, so the caller still finds the
            // QR_CODE_RESULT extra after a scan.
            if (result != null && result.getText() != null) {
                intent.putExtra(QrReadingExtras.QR_CODE_RESULT, result.getText());
            } else {
                intent.putExtra(QrReadingExtras.QR_CODE_RESULT, "");
            }

            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    // Returns the localized text for the key, or the key itself when none is given.
    private String resolveText(String key, Map localizationMap){
        if(localizationMap == null){
            return key;
        }

        String text = (String) localizationMap.get(key);

        // Blank text counts as missing: an entry of only spaces shows the key instead of an empty
        // label.
        if(text == null || text.trim().isEmpty()){
            return key;
        }

        return text;
    }

    @Override
    protected DecoratedBarcodeView initializeContent() {
        // Replaces the parent's default layout; the returned view is the one the parent uses for
        // scanning.
        setContentView(R$layout.zxing_capture_qr);
        barcodeView = findViewById(R$id.zxing_barcode_scanner_test);
        return barcodeView;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Runtime permission requests only apply from API 23 on; older versions grant camera
        // access at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getBaseContext(),
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        1);
            }

            if (ContextCompat.checkSelfPermission(getBaseContext(),
                    PackageManager.FEATURE_CAMERA_AUTOFOCUS)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{PackageManager.FEATURE_CAMERA_AUTOFOCUS},
                        1);
            }
        }

        TextView scenningInfoTextView = findViewById(R$id.scening_qr_code_info_text_view);
        TextView ifExistsProblemPayToCashTextView = findViewById(R$id.if_exists_problem_pay_to_cash_text_view);
        TextView guideTextView = findViewById(R$id.guide_text_view);
        TextView closeTextView = findViewById(R$id.close_text_view);

        // The labels keep their current text unless a non-blank LOCALIZATION JSON extra is
        // present.
        if(getIntent() != null && getIntent().getExtras() != null){

            String localizationJson = getIntent().getExtras().getString(QrReadingExtras.LOCALIZATION);

            if(localizationJson != null && !localizationJson.trim().isEmpty()){
                // The JSON object becomes a raw map from key to label; each of the four keys is
                // looked up separately, so a key missing from the map shows the key itself as the
                // label.
                Map localizationMap = new Gson().fromJson(localizationJson, new HashMap<String, String>().getClass());

                scenningInfoTextView.setText(resolveText("qr_lib_scan_qr_code_info", localizationMap));
                ifExistsProblemPayToCashTextView.setText(resolveText("qr_lib_qr_code_guide_desc", localizationMap));
                guideTextView.setText(resolveText("qr_lib_qr_code_button_guide", localizationMap));
                closeTextView.setText(resolveText("qr_lib_qr_code_button_close", localizationMap));

            }
        }

        ImageView backButtonLayout = findViewById(R$id.back_button_layout);
        backButtonLayout.setOnClickListener(this::onBackClick);

        LinearLayout guideButtonLayout = findViewById(R$id.guide_button_layout);
        guideButtonLayout.setOnClickListener(this::onGuideClick);

        LinearLayout cancelButtonLayout = findViewById(R$id.cancel_button_layout);
        cancelButtonLayout.setOnClickListener(this::onCancelClick);


        // findViewById yields null when the layout has no view with that id, and in that case no
        // decoding is started.
        if (barcodeView != null) {
            barcodeView.decodeContinuous(new ResultCallback(this));
            barcodeView.decodeSingle(new ResultCallback(this));
        }
    }

    /**
     * The back, guide and cancel handlers differ only in which extra key they set.
     */
    private void onBackClick(View view) {

        Intent intent = new Intent();
        intent.putExtra(QrReadingExtras.BACK_CLICKED, QrReadingExtras.CLICKED);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onGuideClick(View view) {

        Intent intent = new Intent();
        intent.putExtra(QrReadingExtras.GUIDE_CLICKED, QrReadingExtras.CLICKED);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onCancelClick(View view) {

        Intent intent = new Intent();
        intent.putExtra(QrReadingExtras.CANCEL_CLICKED, QrReadingExtras.CLICKED);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
