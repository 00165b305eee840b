/*
 * Default symbols for temporary drawing: red markers, lines and hatched fills for highlight, the
 * same symbols again for flash, and blue ones for momentary display. Every getter builds a new
 * symbol, so changing one returned symbol does not affect later calls.
 */
package com.jalleto.android.core.esri.tempdraw;

import android.graphics.Color;

import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

public class TempDrawDefaultRender extends TempDrawRender {
    @Override
    public Symbol getHighlightPointSymbol() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
    }

    @Override
    public Symbol getHighlightPolylineSymbol() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.RED, 3);
    }

    @Override
    public Symbol getHighlightPolygonSymbol() {
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.RED, 3);
        // 0x88FF0000 is ARGB red with alpha 0x88, roughly half opaque, so features under the
        // diagonal hatch stay visible.
        return new SimpleFillSymbol(SimpleFillSymbol.Style.FORWARD_DIAGONAL, 0x88FF0000, lineSymbol);
    }

    @Override
    public Symbol getFlashPointSymbol() {
        // Flash reuses the highlight getters, so changing a highlight symbol changes the flash
        // symbol too.
        return getHighlightPointSymbol();
    }

    @Override
    public Symbol getFlashPolylineSymbol() {
        return getHighlightPolylineSymbol();
    }

    @Override
    public Symbol getFlashPolygonSymbol() {
        return getHighlightPolygonSymbol();
    }

    @Override
    public Symbol getMomentPointSymbol() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    public Symbol getMomentPolylineSymbol() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3);
    }

    @Override
    public Symbol getMomentPolygonSymbol() {
        SimpleLineSymbol lineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 1);
        // ARGB blue with alpha 0x33, about 20 percent opaque, with a width-1 outline instead of
        // the width 3 used for highlight.
        return new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x330000FF, lineSymbol);
    }
}
