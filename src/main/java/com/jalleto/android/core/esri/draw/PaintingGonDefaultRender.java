/*
 * Supplies the default polygon symbol: a solid translucent blue fill outlined by a solid opaque
 * blue line three units wide.
 */
package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

class PaintingGonDefaultRender extends PaintingGonRender {
    @Override
    protected Symbol getDefaultGon() {
        SimpleLineSymbol gonLineSymbol = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, 0xFF0000FF, 3);
        return new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x880000FF, gonLineSymbol);
    }
}
