// Stand-in for the renamed scanner's CameraPreview (com.journeyapps.wmscancode): zxing-android-embedded
// 3.3.0's CameraPreview, whose StateListener it names again.
package com.journeyapps.wmscancode;

import android.content.Context;
import android.util.AttributeSet;

public class CameraPreview extends com.journeyapps.barcodescanner.CameraPreview {

    public interface StateListener extends com.journeyapps.barcodescanner.CameraPreview.StateListener {
    }

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
