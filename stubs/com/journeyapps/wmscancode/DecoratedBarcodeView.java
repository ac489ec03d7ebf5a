// Stand-in for the renamed scanner's DecoratedBarcodeView (com.journeyapps.wmscancode): hands on
// to zxing-android-embedded 3.3.0's DecoratedBarcodeView, with its results in the renamed types.
package com.journeyapps.wmscancode;

import android.content.Context;
import android.util.AttributeSet;

import com.google.zxing.ResultPoint;

import java.util.List;

public class DecoratedBarcodeView extends com.journeyapps.barcodescanner.DecoratedBarcodeView {

    public DecoratedBarcodeView(Context context) {
        super(context);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecoratedBarcodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void decodeContinuous(final BarcodeCallback callback) {
        super.decodeContinuous(new com.journeyapps.barcodescanner.BarcodeCallback() {
            @Override
            public void barcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
                callback.barcodeResult(new BarcodeResult(result));
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
                callback.possibleResultPoints(resultPoints);
            }
        });
    }
}
