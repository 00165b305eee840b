/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.symbology.SimpleLineSymbol, written from its
 * callers: style, colour (ARGB) and width (dp), which the stand-in MapView draws with.
 */
package com.esri.arcgisruntime.symbology;

/**
 * A line of one colour and width, solid or dashed.
 */
public class SimpleLineSymbol extends Symbol {

    /**
     * Line pattern.
     */
    public enum Style {
        SOLID,
        DASH,
        /**
         * Only three patterns here; the runtime's enum also has others, such as DOT and NULL.
         */
        DASH_DOT
    }

    private final Style mStyle;
    private final int mColor;
    private final float mWidth;

    public SimpleLineSymbol(Style style, int color, float width) {
        mStyle = style;
        mColor = color;
        mWidth = width;
    }

    public Style getStyle() {
        return mStyle;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }
}
