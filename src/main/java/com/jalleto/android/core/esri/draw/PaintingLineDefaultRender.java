/*
 * Default render for freehand lines: a solid blue line of width 3 for the default status.
 */
package com.jalleto.android.core.esri.draw;

import android.graphics.Color;

import com.esri.arcgisruntime.symbology.SimpleLineSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 滑动绘制线默认配置
 */

class PaintingLineDefaultRender extends PaintingLineRender {
    @Override
    protected Symbol getDefaultLine() {
        return new SimpleLineSymbol(SimpleLineSymbol.Style.SOLID, Color.BLUE, 3);
    }
}
