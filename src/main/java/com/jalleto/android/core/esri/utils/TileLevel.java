/*
 * Holds one tiling level: its number, its resolution in map units per pixel and its scale. All
 * three are set once and only read afterwards.
 */
package com.jalleto.android.core.esri.utils;

/**
 * 瓦片级别：级别号、分辨率（地图单位/像素）和比例尺
 */
public class TileLevel {
    private int level;
    private double resolution;
    private double scale;

    public TileLevel(int level, double resolution, double scale) {
        this.level = level;
        this.resolution = resolution;
        this.scale = scale;
    }

    public int getLevel() {
        return level;
    }

    public double getResolution() {
        return resolution;
    }

    public double getScale() {
        return scale;
    }
}
