/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.ArcGISRuntimeEnvironment, written from its
 * callers: the licence string the app hands over is kept; nothing is unlocked by it.
 */
package com.esri.arcgisruntime;

/**
 * Process-wide runtime settings.
 */
public final class ArcGISRuntimeEnvironment {

    private static String sLicense;

    private ArcGISRuntimeEnvironment() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setLicense(String license) {
        sLicense = license;
    }
}
