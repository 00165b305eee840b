/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.symbology.SimpleMarkerSymbol, written from
 * its callers: style, colour (ARGB) and size (dp), which the stand-in MapView draws with.
 */
package com.esri.arcgisruntime.symbology;

/**
 * A point marker of one colour and size.
 */
public class SimpleMarkerSymbol extends Symbol {

    /**
     * Marker shape.
     */
    public enum Style {
        /**
         * Only CIRCLE here; the runtime's enum also has SQUARE, DIAMOND and other shapes.
         */
        CIRCLE
    }

    private final Style mStyle;
    private final int mColor;
    private final float mSize;

    public SimpleMarkerSymbol(Style style, int color, float size) {
        mStyle = style;
        mColor = color;
        mSize = size;
    }

    public int getColor() {
        return mColor;
    }

    public float getSize() {
        return mSize;
    }
}
