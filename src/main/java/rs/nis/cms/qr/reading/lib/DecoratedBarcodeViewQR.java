/*
 * Adds no behaviour to DecoratedBarcodeView; both constructors only forward the context, XML
 * attributes and default style to the parent, matching the signatures used by layout inflation.
 */
package rs.nis.cms.qr.reading.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class DecoratedBarcodeViewQR extends DecoratedBarcodeView {

    public DecoratedBarcodeViewQR(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratedBarcodeViewQR(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
