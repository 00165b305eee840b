/*
 * Stands in for ArcGIS Runtime's com.esri.arcgisruntime.symbology.TextSymbol, written from its callers
 * (gt's EsriSymbolTransform): size, text, colour and alignments, which the stand-in MapView draws with.
 */
package com.esri.arcgisruntime.symbology;

/**
 * A text label drawn at a point.
 */
public class TextSymbol extends Symbol {

    public enum HorizontalAlignment {
        LEFT,
        CENTER,
        RIGHT
    }

    public enum VerticalAlignment {
        TOP,
        MIDDLE,
        BOTTOM
    }

    private final float mSize;
    private final String mText;
    private final int mColor;
    private final HorizontalAlignment mHorizontalAlignment;
    /**
     * Kept without a getter here; the runtime's TextSymbol exposes getVerticalAlignment.
     */
    private final VerticalAlignment mVerticalAlignment;

    public TextSymbol(float size, String text, int color, HorizontalAlignment horizontalAlignment,
                      VerticalAlignment verticalAlignment) {
        mSize = size;
        mText = text;
        mColor = color;
        mHorizontalAlignment = horizontalAlignment;
        mVerticalAlignment = verticalAlignment;
    }

    public float getSize() {
        return mSize;
    }

    public String getText() {
        return mText;
    }

    public int getColor() {
        return mColor;
    }

    public HorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }
}
