/*
 * Supplies the fixed default symbols for polygon drawing: circle markers for the vertex states,
 * dashed lines for the anchor, move and delete edges, and a solid fill with a solid outline for
 * the polygon itself. Each getter builds a new symbol object on every call.
 */
package com.jalleto.android.core.esri.draw;

import android.graphics.Color;

import com.esri.arcgisruntime.symbology.SimpleFillSymbol;
import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 面绘制样式
 */
class DrawPolygonDefaultRender extends DrawPolygonRender {
    @Override
    protected Symbol getAnchorPoint() {
        // Green marks the anchor point and the anchor line, setting them apart from the blue
        // vertex markers.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12);
    }

    @Override
    protected Symbol getAnchorLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.GREEN, 3.0f);
    }

    @Override
    protected Symbol getStartPoint() {
        // Start, default and end vertices share the same blue circle of size 12, so they look
        // alike.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    protected Symbol getDefaultPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    protected Symbol getEndPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    @Override
    protected Symbol getCenterPoint() {
        // The centre marker is much smaller than the other vertices: size 2 against 12.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 2);
    }

    @Override
    protected Symbol getMovePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
    }

    @Override
    protected Symbol getDeletePoint() {
        // Delete markers are yellow and slightly smaller, matching the yellow delete line.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 10);
    }

    @Override
    protected Symbol getDefaultGon() {
        SimpleLineSymbol simpleLineStyle = new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3f);
        // The fill colour is given as a raw ARGB int, while the outline uses the same blue as the
        // vertices.
        return new SimpleFillSymbol(SimpleFillSymbol.Style.SOLID, 0x880000FF, simpleLineStyle);
    }

    @Override
    protected Symbol getMoveLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3f);
    }

    @Override
    protected Symbol getDeleteLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3f);
    }
}
