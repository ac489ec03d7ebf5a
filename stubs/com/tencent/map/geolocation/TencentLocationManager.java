// Stand-in for the Tencent location SDK's TencentLocationManager. There is no location source
// here: requestLocationUpdates answers 1 (the device lacks what the SDK needs) unless a test or
// start command has handed in a fix with supplyLocation(..); then it registers the listener
// (answer 0) and reports that fix on the main thread.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TencentLocationManager {
    private static TencentLocationManager instance;
    private static volatile TencentLocation supplied;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TencentLocationListener listener;
    private TencentLocation lastKnown;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /** Hands in the fix that the next location requests report. */
    public static void supplyLocation(final double latitude, final double longitude, final float accuracy) {
        final long time = System.currentTimeMillis();
        supplied = new TencentLocation() {
            public long getTime() {
                return time;
            }

            public float getAccuracy() {
                return accuracy;
            }

            public String getProvider() {
                return "network";
            }

            public double getLatitude() {
                return latitude;
            }

            public double getLongitude() {
                return longitude;
            }
        };
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener l) {
        final TencentLocation fix = supplied;
        if (fix == null) {
            return 1;
        }
        listener = l;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == l) {
                    l.onLocationChanged(fix, 0, "OK");
                    lastKnown = fix;
                }
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener l) {
        if (listener == l) {
            listener = null;
        }
    }

    public TencentLocation getLastKnownLocation() {
        return lastKnown;
    }
}
