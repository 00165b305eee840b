/*
 * Holds a tiling scheme as plain values: image format, dpi, tile row and column size in pixels,
 * origin point and the list of levels. It is built once by the constructor and read through
 * getters.
 */
package com.jalleto.android.core.esri.utils;

import com.jalleto.android.core.base.coord.geometry.Point;

import java.util.List;

/**
 * 切片方案：图片格式、dpi、切片行列像素、原点和各级别
 */
public class TileInfo {
    private String format;
    private int dpi;
    private int row;
    private int col;
    private Point origin;
    /**
     * The list is stored as passed; its order is whatever the caller built.
     */
    private List<TileLevel> lods;

    public TileInfo(String format, int dpi, int row, int col, Point origin, List<TileLevel> lods) {
        this.format = format;
        this.dpi = dpi;
        this.row = row;
        this.col = col;
        this.origin = origin;
        this.lods = lods;
    }

    public String getFormat() {
        return format;
    }

    public int getDpi() {
        return dpi;
    }

    public int getRow() {
        return row;
    }

    public int getCol() {
        return col;
    }

    public Point getOrigin() {
        return origin;
    }

    public List<TileLevel> getLods() {
        return lods;
    }
}
