/*
 * Default point render returning 12-point circle markers coloured by state: green for the anchor,
 * blue by default, red while moving and yellow for the delete state. Each call builds a new
 * symbol.
 */
package com.jalleto.android.core.esri.draw;

import android.graphics.Color;

import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

final class DrawPointDefaultRender extends DrawPointRender {

    @Override
    protected Symbol getAnchorPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12);
    }

    @Override
    public Symbol getDefaultPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    public Symbol getMovePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
    }

    @Override
    protected Symbol getDeletePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12);
    }
}
