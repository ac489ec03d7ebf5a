/*
 * Shows a live camera preview that decodes barcodes continuously. On the first decoded result it
 * beeps, pauses the camera, and returns the text to the host activity as RESULT_OK before
 * finishing it. createContentView inflates the layout, binds barcodeView through ViewInjector and
 * creates beepManager. onResume and onPause use both, so they rely on createContentView having run
 * first. Any camera error opens a SingleButtonDialog whose only button calls goBack.
 */
package com.tortatix.sdk.scancode.ui.scanCode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.zxing.client.android.BeepManager;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.tortatix.sdk.scancode.annotation.InjectView;
import com.tortatix.sdk.scancode.resource.ResourceHelper;
import com.tortatix.sdk.scancode.ui.BaseFragment2;
import com.tortatix.sdk.scancode.util.DensityUtil;
import com.tortatix.sdk.scancode.util.ViewInjector;

import java.util.List;

public class ScanCodeFragment extends BaseFragment2 {

    /**
     * Filled by ViewInjector.injectViews from the view whose id resource is named
     * "barcode_scanner". It stays null until createContentView runs.
     */
    @InjectView(name = "barcode_scanner", type = "id")
    private DecoratedBarcodeView barcodeView;

    private BeepManager beepManager;

    @Override
    protected final void init() {
        setKeepContent();
    }

    @Override
    protected final void setTitleVisible(boolean visible) {
        // The visible argument is ignored, so the title bar is always shown.
        super.setTitleVisible(true);
        titleLayout.setTitle(getResString("sc_lib_scan_code_title"));
        // The 240 dp limit is converted to pixels for the device density, so long titles are held
        // to that width.
        titleLayout.setTitleMaxWidth(DensityUtil.dp2px(context, 240));
    }

    @Override
    protected final View createContentView() {
        // The layout is looked up by resource name at run time rather than through a generated R
        // constant.
        int layoutId = getResourceId("sc_lib_scan_code", "layout");
        View contentView = activity.getLayoutInflater().inflate(layoutId, null);
        // Must run before the next lines, which dereference barcodeView.
        ViewInjector.injectViews(this, contentView);

        // Continuous decoding keeps delivering results until the view is paused. barcodeCallback
        // pauses it on the first result.
        barcodeView.decodeContinuous(barcodeCallback);
        barcodeView.getBarcodeView().addStateListener(stateListener);
        beepManager = new BeepManager(activity);

        return contentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing releases the camera while the fragment is hidden. Closing beepManager frees its
        // sound resources.
        barcodeView.pause();
        beepManager.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
        // updatePrefs reloads the beep and vibrate settings each time the screen returns.
        beepManager.updatePrefs();
    }

    /**
     * Field initializers run at construction, so this callback already exists when
     * createContentView passes it to decodeContinuous.
     */
    private BarcodeCallback barcodeCallback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            beepManager.playBeepSoundAndVibrate();
            // The camera is paused before the activity finishes so that continuous decoding cannot
            // deliver a second result and call setResult again.
            barcodeView.pause();
            Intent intent = new Intent();
            // The key must match the one callers read after ScanCodeActivity.start returns.
            intent.putExtra("KEY_SCAN_RESULT", result.getText());
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private final CameraPreview.StateListener stateListener = new CameraPreview.StateListener() {
        @Override
        public void previewSized() {
        }

        @Override
        public void previewStarted() {
        }

        @Override
        public void previewStopped() {
        }

        // Called for any camera failure. The dialog cannot be dismissed by back or outside touch,
        // so pressing its button is the only way to leave the screen.
        @Override
        public void cameraError(Exception error) {
            // 没有权限
            SingleButtonDialog dialog = SingleButtonDialog.newInstance(context,
                    ResourceHelper.getString2(context, "sc_lib_scan_failed"),
                    ResourceHelper.getString2(context, "sc_lib_has_no_permissions"),
                    ResourceHelper.getString2(context, "sc_zxing_button_ok"));
            dialog.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
            dialog.setCancelable(false);
            dialog.show(getActivity().getSupportFragmentManager(), "tipsDialog");
        }
    };

}
