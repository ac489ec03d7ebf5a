/*
 * Deprecated dialog fragment that runs a permission request through PermissionUtil and forwards
 * the outcome to a PermissionResultListener. onCreateView inflates an empty layout and reads the
 * arguments bundle into hints and an ordered description map. onResume then starts the request,
 * once per fragment instance. When the result arrives, the listener, if set, receives the three
 * lists and the fragment dismisses itself.
 */
package com.tortatix.push.permission;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.tortatix.permission.newapi.PermissionUtil;
import com.tortatix.push.util.ResourceUtil;

import java.util.LinkedHashMap;
import java.util.List;

@Deprecated
public class PermissionDialogFragment extends DialogFragment {

    private PermissionResultListener listener;
    private int requestCode;
    private String[] hints;
    private LinkedHashMap<String, String> descriptions;

    /**
     * Guards against asking again when onResume runs a second time, such as when the activity
     * resumes after the system prompt.
     */
    private boolean permissionRequested = false;

    public interface PermissionResultListener {
        void onPermissionsResult(List<String> hasPermission, List<String> noPermission, List<String> rejectPermission);
    }

    /**
     * Must be set before the result arrives; with no listener the dialog still dismisses, but
     * nothing is reported.
     */
    public void setPermissionResultListener(PermissionResultListener listener) {
        this.listener = listener;
    }

    private void requestPermissions() {
        PermissionUtil.requestPermission(getActivity(),
                true,
                hints,
                descriptions,
                new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onPermissionResult(List<String> hasPermission, List<String> noPermission,
                                                   List<String> rejectPermission) {
                        if (listener != null) {
                            listener.onPermissionsResult(hasPermission, noPermission, rejectPermission);
                        }
                        dismiss();
                    }
                });
    }

    /**
     * Keys and values are paired by index into a LinkedHashMap that keeps their order, so values
     * must have at least as many entries as keys; if either array is missing, descriptions stays
     * null.
     */
    protected void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            requestCode = bundle.getInt("requestCode");
            hints = bundle.getStringArray("hints");
            String[] keys = bundle.getStringArray("keys");
            String[] values = bundle.getStringArray("values");

            if (keys != null && values != null) {
                descriptions = new LinkedHashMap<>();
                for (int i = 0; i < keys.length; ++i) {
                    descriptions.put(keys[i], values[i]);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            // Removes the title bar and makes the window background transparent, so only the
            // layout shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is looked up by name through ResourceUtil, and the arguments are read
        // here, before onResume needs them.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "pw_push_sdk_permission_empty"), container);
        readArguments();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!permissionRequested) {
            requestPermissions();
            permissionRequested = true;
        }
    }
}
