// Stand-in for the renamed scanner's BarcodeResult (com.journeyapps.wmscancode): wraps
// zxing-android-embedded 3.3.0's BarcodeResult.
package com.journeyapps.wmscancode;

import com.google.zxing.Result;

public class BarcodeResult {
    private final com.journeyapps.barcodescanner.BarcodeResult result;

    public BarcodeResult(com.journeyapps.barcodescanner.BarcodeResult result) {
        this.result = result;
    }

    public Result getResult() {
        return result.getResult();
    }

    public String getText() {
        return result.getText();
    }

    @Override
    public String toString() {
        return result.toString();
    }
}
