package com.tortatix.tiger.module.upgrade.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tortatix.testing.StandIn;
import com.tortatix.tiger.R;
import com.tortatix.tiger.module.upgrade.UpgradeService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The upgrade check as the main screen starts it (UpgradeHelper.start(false)) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {
    private Activity mActivity;
    /** One service instance, as on a device: the check keeps it running for the download. */
    private ServiceController<UpgradeService> mService;
    private boolean mForceClosed;
    private boolean mNewest;
    /** A manual check shows its own checking dialog, so only its result ends the wait. */
    private boolean mManual;

    @BeforeClass
    public static void startStandIn() {
        StandIn.start();
    }

    @Before
    public void setUp() {
        StandIn.get("http://stand-in.example/admin/reset");
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        new UpgradeManager(mActivity).stop(); // a main screen of an earlier test may have left a check running
        shadowOf(mActivity.getApplication()).clearStartedServices();
    }

    private void start(boolean manual) {
        mManual = manual;
        new UpgradeHelper(mActivity, new UpgradeHelper.OnApkUpgradeChecked() {
            @Override
            public void onNewestVersion() {
                mNewest = true;
            }

            @Override
            public void onForceClose() {
                mForceClosed = true;
            }
        }).start(manual);
    }

    /** Runs the service for the next start request and waits until its result reached the main thread. */
    private void runService(int action) throws Exception {
        Intent intent = shadowOf(mActivity.getApplication()).getNextStartedService();
        while (intent != null && intent.getIntExtra("action", 0) != action) {
            intent = shadowOf(mActivity.getApplication()).getNextStartedService();
        }
        assertNotNull("service started for action " + action, intent);
        if (mService == null) {
            mService = Robolectric.buildService(UpgradeService.class, intent).create();
        }
        mService.withIntent(intent).startCommand(0, 1);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (mForceClosed || mNewest || !mManual && ShadowDialog.getLatestDialog() != null && action == UpgradeManager.ACTION_CHECK_VERSION) break;
        }
    }

    @Test
    public void forcedUpgradeDownloadsTheApkThenCloses() throws Exception {
        StandIn.get("http://stand-in.example/admin/account/upgrade?code=56200&minCode=56200");
        start(false);
        runService(UpgradeManager.ACTION_CHECK_VERSION);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        String message = ((TextView) dialog.findViewById(R.id.message)).getText().toString();
        assertTrue(message, message.contains(mActivity.getString(R.string.upgrade_dialog_badversion)));

        dialog.findViewById(R.id.positiveButton).performClick();
        runService(UpgradeManager.ACTION_PERFORM_UPGRADE);

        assertTrue(mForceClosed);
        Intent install = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(65536, new File(install.getData().getPath()).length());
    }

    @Test
    public void aNewerVersionWithNoBadVersionsIsOffered() throws Exception {
        StandIn.get("http://stand-in.example/admin/account/upgrade?code=56200&badCode=");
        start(false);
        runService(UpgradeManager.ACTION_CHECK_VERSION);
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void manualCheckOfTheNewestVersionSaysSo() throws Exception {
        start(true);
        runService(UpgradeManager.ACTION_CHECK_VERSION);
        assertTrue(mNewest);
    }
}
