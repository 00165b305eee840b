/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.symbology.SimpleFillSymbol, written from its
 * callers: style, fill colour (ARGB) and outline, which the stand-in MapView draws with.
 */
package com.esri.arcgisruntime.symbology;

/**
 * A polygon fill with an optional outline.
 */
public class SimpleFillSymbol extends Symbol {

    /**
     * Fill pattern.
     */
    public enum Style {
        SOLID,
        FORWARD_DIAGONAL,
        BACKWARD_DIAGONAL,
        DIAGONAL_CROSS,
        HORIZONTAL,
        VERTICAL,
        CROSS,
        NULL
    }

    private final Style mStyle;
    private final int mColor;
    private final SimpleLineSymbol mOutline;

    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
        mStyle = style;
        mColor = color;
        mOutline = outline;
    }

    public Style getStyle() {
        return mStyle;
    }

    public int getColor() {
        return mColor;
    }

    public SimpleLineSymbol getOutline() {
        return mOutline;
    }
}
