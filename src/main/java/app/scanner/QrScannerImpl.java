package app.scanner;

import android.app.Activity;
import android.content.Intent;

import com.codename1.impl.android.AndroidNativeUtil;

import constants.QrReadingExtras;
import rs.nis.cms.qr.reading.lib.NisCmsQrReadingCaptureActivity;

/**
 * Android side of the QR scanner: starts the QR capture activity for a result and hands the
 * result to app.qr.QrScanner (a scanned text, or the guide, cancel or back button).
 */
public class QrScannerImpl {

    /** The scanner needs the running activity to start the capture activity from. */
    public boolean isAvailable() {
        return AndroidNativeUtil.getActivity() != null;
    }

    public void scan(String texts) {
        Activity activity = AndroidNativeUtil.getActivity();
        activity.runOnUiThread(() -> {
            Intent intent = new Intent(activity, NisCmsQrReadingCaptureActivity.class);
            intent.putExtra(QrReadingExtras.LOCALIZATION, texts);
            AndroidNativeUtil.startActivityForResult(intent, (requestCode, resultCode, data) -> onResult(resultCode, data));
        });
    }

    /**
     * The capture activity answers RESULT_OK with one extra: the scanned text, or the button the
     * user pressed. Anything else (the system back key, no answer) counts as back.
     */
    static void onResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            app.qr.QrScanner.back();
        } else if (data.hasExtra(QrReadingExtras.QR_CODE_RESULT)) {
            app.qr.QrScanner.scanned(data.getStringExtra(QrReadingExtras.QR_CODE_RESULT));
        } else if (data.hasExtra(QrReadingExtras.GUIDE_CLICKED)) {
            app.qr.QrScanner.guide();
        } else if (data.hasExtra(QrReadingExtras.CANCEL_CLICKED)) {
            app.qr.QrScanner.cancelled();
        } else {
            app.qr.QrScanner.back();
        }
    }
}
