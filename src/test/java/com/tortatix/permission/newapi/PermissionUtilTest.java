package com.tortatix.permission.newapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionUtilTest {

    @Test
    public void reportsGrantedDeniedAndPermanentlyDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put(Manifest.permission.CAMERA, "相机");
        map.put(Manifest.permission.READ_CONTACTS, "通讯录");
        map.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        final List<List<String>> result = new java.util.ArrayList<>();
        PermissionUtil.requestPermission(activity, true, new String[]{"需要权限", "请重试", "已被禁止"}, map,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> granted, List<String> denied, List<String> permanentlyDenied) {
                        result.addAll(Arrays.asList(granted, denied, permanentlyDenied));
                    }
                });
        // first tips dialog: go on to the system request
        click(DialogInterface.BUTTON_POSITIVE);

        // the system answers as the shadows say
        PermissionUtil.PermissionFragment fragment = (PermissionUtil.PermissionFragment)
                activity.getFragmentManager().findFragmentByTag(PermissionUtil.FRAGMENT_TAG);
        String[] asked = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] answers = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            answers[i] = activity.checkSelfPermission(asked[i]) == PackageManager.PERMISSION_GRANTED
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        fragment.onRequestPermissionsResult(0x5E, asked, answers);

        // retry tips dialog: give up
        click(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), result.get(0));
        assertEquals(Collections.singletonList(Manifest.permission.READ_CONTACTS), result.get(1));
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE), result.get(2));
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    private static void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
