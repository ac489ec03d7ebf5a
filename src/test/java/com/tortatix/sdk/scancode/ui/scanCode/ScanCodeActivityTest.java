package com.tortatix.sdk.scancode.ui.scanCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CameraPreview;
import com.tortatix.sdk.scancode.ScanCodeSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanCodeActivityTest {

    private ScanCodeActivity openScanner() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // phone on silent: the scanner does not beep (no media player under Robolectric)
        ((AudioManager) caller.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        ScanCodeSDK.getInstance().startScanCode(caller, 100, false, ScanCodeSDK.SCREEN_ORIENTATION_PORT);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = ScanCodeFragment.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static ScanCodeFragment fragment(ScanCodeActivity activity) {
        Fragment f = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return (ScanCodeFragment) f;
    }

    @Test
    public void decodedTextIsReturnedToTheCaller() throws Exception {
        ScanCodeActivity activity = openScanner();
        BarcodeCallback callback = (BarcodeCallback) field(fragment(activity), "barcodeCallback");
        Result decoded = new Result("tiger-login:42", null, null, BarcodeFormat.QR_CODE);
        callback.barcodeResult(new BarcodeResult(decoded, null));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("tiger-login:42", ScanCodeSDK.getInstance().transferScanData(shadowOf(activity).getResultIntent()));
    }

    @Test
    public void cameraErrorShowsTheDialogAndItsButtonGoesBack() throws Exception {
        ScanCodeActivity activity = openScanner();
        CameraPreview.StateListener listener = (CameraPreview.StateListener) field(fragment(activity), "stateListener");
        listener.cameraError(new Exception("no camera"));
        shadowOf(Looper.getMainLooper()).idle();

        SingleButtonDialog dialog = (SingleButtonDialog) activity.getSupportFragmentManager().findFragmentByTag("tipsDialog");
        TextView title = (TextView) field2(dialog, "titleView");
        assertEquals("扫描失败", title.getText().toString());
        ((Button) field2(dialog, "confirmButton")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    private static Object field2(Object owner, String name) throws Exception {
        Field f = SingleButtonDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
