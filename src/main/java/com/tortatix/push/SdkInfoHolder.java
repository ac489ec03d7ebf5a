/*
 * Caches device and app info for the push SDK in one enum-backed instance, loading each lazily
 * from IconResolver on first read and writing it back through IconResolver whenever a setter
 * changes it. Once a field is non-null it is reused without reloading, so the setters are what
 * change stored values. The fields are unsynchronized, so concurrent first reads may each call
 * IconResolver. The nested listener interfaces pair required success and failure callbacks with
 * optional no-op defaults.
 */
package com.tortatix.push;

import android.content.Context;

import com.tortatix.push.bean.AppInfo;
import com.tortatix.push.bean.DeviceInfo;
import com.tortatix.push.bean.OneSDKInfo;
import com.tortatix.push.bean.StandardBaseResult;
import com.tortatix.push.manager.IconResolver;
import com.tortatix.push.util.TraceLog;

/**
 * Holds the device, app and SDK info shared across the push SDK.
 */
public enum SdkInfoHolder {

    /**
     * The enum constant gives a single instance per class loader, and getInstance just returns it.
     */
    INSTANCE;
    protected DeviceInfo deviceInfo;
    protected AppInfo appInfo;
    protected OneSDKInfo oneSdkInfo;
    protected StartListener callback;

    SdkInfoHolder() {
    }

    public static SdkInfoHolder getInstance() {
        return INSTANCE;
    }

    public DeviceInfo getDeviceInfo(Context context) {
        // A null context fails loudly here, while checkAppInfo only logs and returns false.
        if (context == null) {
            throw new IllegalArgumentException("getDeviceInfo's context is null");
        } else {
            // Loads only while the cache is empty; if IconResolver returns null, the next call
            // tries again.
            if (this.deviceInfo == null) {
                this.deviceInfo = IconResolver.getInstance().getDeviceInfo(context);
            }

            return this.deviceInfo;
        }
    }

    public void setAppInfo(Context context, String appClientId, String appClientSecret, String packageName) {
        // The existing object is updated in place, so an AppInfo already handed out by getAppInfo
        // sees the new values.
        if (this.appInfo == null) {
            this.appInfo = new AppInfo();
        }

        this.appInfo.setAppClientId(appClientId);
        this.appInfo.setAppClientSecret(appClientSecret);
        this.appInfo.setPackageName(packageName);
        // Persists after the in-memory copy is updated, so later reads in this process skip
        // IconResolver.
        IconResolver.getInstance().saveAppInfo(context, this.appInfo);
    }

    public void setDeviceInfo(Context context, String deviceId, String deviceName, String sysVersion, String resolution) {
        // As with setAppInfo, a cached DeviceInfo returned earlier by getDeviceInfo is mutated
        // rather than replaced.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }

        deviceInfo.setDeviceId(deviceId);
        deviceInfo.setDeviceName(deviceName);
        deviceInfo.setSysVersion(sysVersion);
        deviceInfo.setResolution(resolution);
        IconResolver.getInstance().saveDeviceInfo(context, deviceInfo);
    }

    public AppInfo getAppInfo(Context context) {
        // The boolean result is ignored, so a null context or a failed load makes this return null
        // rather than throw.
        this.checkAppInfo(context);
        return this.appInfo;
    }

    public OneSDKInfo getOneSdkInfo() {
        return this.oneSdkInfo;
    }

    public StartListener getCallback() {
        return this.callback;
    }

    public boolean checkAppInfo(Context context) {
        if (context == null) {
            TraceLog.error("check app info,context is null");
            return false;
        } else {
            try {
                if (this.appInfo == null) {
                    this.appInfo = IconResolver.getInstance().getAppInfo(context);
                }
            } catch (ClassCastException e) {
                e.printStackTrace();
                return false;
            }

            // True only when a cached or freshly loaded AppInfo exists.
            return this.appInfo != null;
        }
    }

    public interface CompletionListener {
        void onSuccess();

        void onFailure(int errorCode);

        default void onComplete() {
        }

        default void onError(int errorCode) {
        }
    }

    public interface StartListener {
        void onSuccess();

        void onFailure(int errorCode);

        default void onStart() {
        }

        default void onError(int errorCode) {
        }
    }

    public interface StopListener {
        void onSuccess();

        void onFailure(int errorCode);

        default void onStop() {
        }

        default void onError(int errorCode) {
        }
    }

    public interface ResponseListener {
        void onSuccess(StandardBaseResult<?> result);

        void onFailure(int errorCode);

        default void onResponse(StandardBaseResult<?> result) {
        }

        default void onError(int errorCode) {
        }
    }

    public interface StringResultListener {
        void onSuccess(String first, String second);

        void onFailure(int errorCode);

        default void onResult(String result, String from) {
        }

        default void onError(int errorCode) {
        }
    }

    public interface ResultListener {
        void onSuccess(String first, String second);

        void onFailure(int errorCode);

        default void onResult(String data, String from) {
        }

        default void onError(int errorCode) {
        }
    }

    public interface FailureListener {
        void onSuccess();

        void onFailure(int errorCode);

        /**
         * A no-argument overload of onFailure; implementers must still supply onFailure(int).
         */
        default void onFailure() {
        }

        default void onError(int errorCode) {
        }
    }

    public interface RetryListener {
        void onSuccess();

        void onFailure(int errorCode);

        default void onRetry() {
        }

        default void onError(int errorCode) {
        }
    }
}
