/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.mapping.view.BackgroundGrid, written from
 * its callers: the colour and grid lines the stand-in MapView paints under the graphics.
 */
package com.esri.arcgisruntime.mapping.view;

import android.graphics.Color;

/**
 * Background of a map view: a colour with grid lines.
 */
public class BackgroundGrid {

    private int mColor = Color.rgb(0xC0, 0xC0, 0xC0);
    private int mGridLineColor = Color.WHITE;
    private float mGridLineWidth = 0.1f;
    private float mGridSize = 64f;

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getGridLineColor() {
        return mGridLineColor;
    }

    public void setGridLineColor(int gridLineColor) {
        mGridLineColor = gridLineColor;
    }

    /**
     * Line width in dp; 0 draws no lines.
     */
    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setGridLineWidth(float gridLineWidth) {
        mGridLineWidth = gridLineWidth;
    }

    /**
     * Grid cell size in dp.
     */
    public float getGridSize() {
        return mGridSize;
    }
}
