// Stand-in for the renamed scanner's BarcodeCallback (com.journeyapps.wmscancode), the same
// callback as zxing-android-embedded 3.3.0's over the renamed BarcodeResult.
package com.journeyapps.wmscancode;

import com.google.zxing.ResultPoint;

import java.util.List;

public interface BarcodeCallback {
    void barcodeResult(BarcodeResult result);

    void possibleResultPoints(List<ResultPoint> resultPoints);
}
