// Stand-in for the Tencent location SDK's fix interface com.tencent.map.geolocation.TencentLocation.
package com.tencent.map.geolocation;

public interface TencentLocation {
    long getTime();

    float getAccuracy();

    String getProvider();

    double getLatitude();

    double getLongitude();
}
