/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.arcgisservices.LevelOfDetail, written from
 * its callers.
 */
package com.esri.arcgisruntime.arcgisservices;

/**
 * One zoom level of a tiling scheme.
 */
public final class LevelOfDetail {

    private final int mLevel;
    private final double mResolution;
    private final double mScale;

    public LevelOfDetail(int level, double resolution, double scale) {
        mLevel = level;
        mResolution = resolution;
        mScale = scale;
    }

    public int getLevel() {
        return mLevel;
    }

    public double getResolution() {
        return mResolution;
    }

    public double getScale() {
        return mScale;
    }
}
