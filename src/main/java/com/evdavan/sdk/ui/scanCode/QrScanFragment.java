/*
 * Runs the camera scanner for login codes, checks each accepted code with the server and then
 * moves on to the confirmation page. decodeContinuous hands every decoded code to barcodeCallback,
 * which pauses the scanner. Scanning stays paused until a dialog button, a non-normal result or
 * the page coming back resumes it. QrLoginTask sends the code with the current account. A
 * normal-type result switches to PcLoginConfirmFragment with the game name and code; other
 * outcomes show a toast or a titled dialog whose button resumes scanning. Camera errors show a
 * dialog whose button leaves the page.
 */
package com.evdavan.sdk.ui.scanCode;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.evdavan.sdk.CorePlatform;
import com.evdavan.sdk.annotation.ViewId;
import com.evdavan.sdk.api.ApiClient;
import com.evdavan.sdk.bean.QrCodeInfo;
import com.evdavan.sdk.bean.StandardBaseResult;
import com.evdavan.sdk.common.ResourceUtil;
import com.evdavan.sdk.ui.BaseFragment2;
import com.evdavan.sdk.ui.HttpTask;
import com.evdavan.sdk.util.DensityUtil2;
import com.evdavan.sdk.util.Logger;
import com.evdavan.sdk.util.ToastUtil;
import com.evdavan.sdk.util.ViewInjector;

import java.util.List;

public class QrScanFragment extends BaseFragment2 {

    @ViewId(name = "barcode_scanner", type = "id")
    DecoratedBarcodeView barcodeView;

    /**
     * Created in onInitView and used by barcodeCallback; onPause closes it and onResume refreshes
     * its preferences.
     */
    private BeepManager beepManager;

    private BarcodeCallback barcodeCallback = new BarcodeCallback() {

        @SuppressWarnings("deprecation")
        @Override
        public final void barcodeResult(BarcodeResult result) {
            // Pausing straight after the beep stops further decode callbacks while this code is
            // checked or sent.
            beepManager.playBeepSoundAndVibrate();
            barcodeView.pause();
            // Only codes pointing at the login service's QR check page are handled
            if (result.getText().contains("https://user.sdk-vendor.example/qr/qrCheck")) {
                new QrLoginTask(mContext, result.getText()).startTask();
            } else {
                String title = ResourceUtil.getString(mContext, "lib_scan_failed");
                String confirm = ResourceUtil.getString(mContext, "lib_rescan");
                String message = ResourceUtil.getString(mContext, "lib_use_proper_client_scan");
                CommonDialogFragment dialogFragment = CommonDialogFragment.createWithTitle(mContext, title, message, confirm);
                // Scanning stays paused until the user taps this button, because the dialog cannot
                // be cancelled.
                dialogFragment.setOnButtonClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        barcodeView.resume();
                    }
                });
                dialogFragment.setCancelable(false);
                dialogFragment.show(getActivity().getSupportFragmentManager(), "tipsDialog");
            }
            Logger.d("code", result.getText());
        }

        @Override
        public final void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    private final CameraPreview.StateListener stateListener =
            new CameraPreview.StateListener() {
                @Override
                public final void previewSized() {
                }

                @Override
                public final void previewStarted() {
                }

                @Override
                public final void previewStopped() {
                }

                @Override
                public final void cameraError(Exception error) {
                    CommonDialogFragment dialogFragment = CommonDialogFragment.createWithTitle(mContext,
                            ResourceUtil.getString(mContext, "lib_scan_failed"),
                            ResourceUtil.getString(mContext, "lib_has_no_permissions"),
                            ResourceUtil.getString(mContext, "zxing_button_ok"));
                    dialogFragment.setOnButtonClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            onBackPressed();
                        }
                    });
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "tipsDialog");
                }
            };

    @Override
    protected void onInitData() {
        setIsSameLayoutBetweenLandAndPort(false);
    }

    @Override
    protected void onInitTitle(boolean showLogo) {
        super.onInitTitle(true);
        mTitleLayout.setTitle(getResString("lib_scan_code_title"));
        mTitleLayout.setTitleMaxWidth(DensityUtil2.dip2px(mContext, 240));
    }

    @Override
    protected View onInitView(View view) {
        View mainView = mActivity.getLayoutInflater().inflate(getResId("lib_scan_code", "layout"), null);
        ViewInjector.inject(this, mainView);
        // Continuous mode keeps decoding after each result, which is why barcodeCallback pauses
        // the view itself.
        barcodeView.decodeContinuous(barcodeCallback);
        // The listener is added to the inner barcode view, the CameraPreview that reports the
        // camera errors handled by stateListener.
        barcodeView.getBarcodeView().addStateListener(stateListener);
        beepManager = new BeepManager(mActivity);
        return mainView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the resume in onResume, which runs unconditionally, so a scan left paused
        // behind a dialog also restarts when the page returns.
        barcodeView.pause();
        beepManager.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeView.resume();
        beepManager.updatePrefs();
    }

    private final class QrLoginTask extends HttpTask {
        private Context context;
        private String qrValue;

        /**
         * The callback builds this task with mContext, so context and mContext refer to the same
         * object in the handlers below.
         */
        public QrLoginTask(Context context, String qrValue) {
            super(context, ResourceUtil.getString(context, "lib_loading_wait_msg"));
            this.context = context;
            this.qrValue = qrValue;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Reads the account from CorePlatform when the task runs and sends it with the full
            // scanned text.
            return new ApiClient(context).scanQrCode(CorePlatform.getInstance().getAccount(context), qrValue);
        }

        @Override
        protected final void onSuccess2(StandardBaseResult<?> result) {
            super.onSuccess2(result);
            // The payload is read as QrCodeInfo, which supplies both the type test and the game
            // name.
            QrCodeInfo qrCodeInfo = (QrCodeInfo) result.getResult();
            // Only normal-type codes move on to confirmation; other types get a toast and scanning resumes.
            if (qrCodeInfo.isNormalType()) {
                Bundle bundle = new Bundle();
                // These are the keys PcLoginConfirmFragment.onInitData reads; the value passed on
                // is the scanned text this task holds, not a value returned by the server.
                bundle.putString("scan_code_gamename", qrCodeInfo.getGameName());
                bundle.putString("scan_code_qrvalue", qrValue);
                switchFragment(PcLoginConfirmFragment.class, bundle);
            } else {
                ToastUtil.show(context, ResourceUtil.getString(context, "lib_only_support_login_qrcode"));
                // Resuming here re-arms the scanner that barcodeCallback paused.
                barcodeView.resume();
            }
        }

        @Override
        protected final void onError(StandardBaseResult<?> result) {
            super.onError(result);

            // Codes 102 and 199 each pick their own fixed message, and every other code uses
            // lib_use_proper_client_scan. All three dialogs share the scan-failed title and rescan
            // button, and each button resumes scanning.
            switch (result.getCode()) {
                case 102:
                    String message = ResourceUtil.getString(mContext, "lib_refresh_and_rescan");
                    String title = ResourceUtil.getString(mContext, "lib_scan_failed");
                    String confirm = ResourceUtil.getString(mContext, "lib_rescan");
                    CommonDialogFragment dialogFragment = CommonDialogFragment.createWithTitle(mContext, title, message, confirm);
                    dialogFragment.setOnButtonClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            barcodeView.resume();
                        }
                    });
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "tipsDialog");
                    break;
                case 199:
                    message = ResourceUtil.getString(mContext, "lib_pay_not_support");
                    title = ResourceUtil.getString(mContext, "lib_scan_failed");
                    confirm = ResourceUtil.getString(mContext, "lib_rescan");
                    dialogFragment = CommonDialogFragment.createWithTitle(mContext, title, message, confirm);
                    dialogFragment.setOnButtonClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            barcodeView.resume();
                        }
                    });
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "tipsDialog");
                    break;
                default:
                    message = ResourceUtil.getString(context, "lib_use_proper_client_scan");
                    title = ResourceUtil.getString(mContext, "lib_scan_failed");
                    confirm = ResourceUtil.getString(mContext, "lib_rescan");
                    dialogFragment = CommonDialogFragment.createWithTitle(mContext, title, message, confirm);
                    dialogFragment.setOnButtonClickListener(new OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            barcodeView.resume();
                        }
                    });
                    dialogFragment.setCancelable(false);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "tipsDialog");
                    break;
            }

        }

        @Override
        protected final void showMessage(StandardBaseResult<?> result) {

        }

    }

}
