/*
 * Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (com.amap.api:location
 * is native code that needs AMap's servers). Only the member this project calls.
 */
package com.amap.api.location;

/**
 * Receives the fixes (and failures) of an {@link AMapLocationClient}.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
