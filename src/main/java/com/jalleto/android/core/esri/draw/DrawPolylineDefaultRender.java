/*
 * Supplies one fixed set of ArcGIS simple symbols for drawing lines, overriding every symbol
 * getter of its render base. Vertices share a blue 12-pixel circle, midpoints use a 2-pixel blue
 * circle, and moving and deleting points are red and yellow. The anchor and its guide line are
 * green. Each getter builds a new symbol object on every call.
 */
package com.jalleto.android.core.esri.draw;

import android.graphics.Color;

import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.SimpleMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 用于完成线要素绘制的默认符号
 */
class DrawPolylineDefaultRender extends DrawPolylineRender {
    /**
     * 锚点
     */
    @Override
    protected Symbol getAnchorPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.GREEN, 12);
    }

    /**
     * 锚线
     */
    @Override
    protected Symbol getAnchorLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.GREEN, 3);
    }

    /**
     * 开始点
     */
    @Override
    protected Symbol getStartPoint() {
        // Start, default and end points use the same style, so the ends of the line are not marked
        // apart from other vertices.
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    /**
     * 默认点
     */
    @Override
    protected Symbol getDefaultPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    /**
     * 结束点
     */
    @Override
    protected Symbol getEndPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 12);
    }

    /**
     * 中心点
     */
    @Override
    protected Symbol getCenterPoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.BLUE, 2);
    }

    /**
     * 移动点
     */
    @Override
    protected Symbol getMovePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.RED, 12);
    }

    /**
     * 删除点
     */
    @Override
    protected Symbol getDeletePoint() {
        return new SimpleMarkerSymbol(SimpleMarkerSymbol.Style.CIRCLE, Color.YELLOW, 12);
    }

    /**
     * 默认线
     */
    @Override
    protected Symbol getDefaultLine() {
        // The only solid line symbol here; the move, delete and anchor previews are dashed, which
        // keeps them distinct from the drawn line.
        return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3);
    }

    /**
     * 移动线
     */
    @Override
    protected Symbol getMoveLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.RED, 3);
    }

    /**
     * 删除线
     */
    @Override
    protected Symbol getDeleteLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.DASH, Color.YELLOW, 3);
    }
}
