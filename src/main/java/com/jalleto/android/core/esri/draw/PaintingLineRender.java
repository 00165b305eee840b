/*
 * Returns the line symbol only for a code whose bits above the low 8 equal TYPE_POLYLINE and whose
 * low 8 bits equal STATUS_DEFAULT; otherwise it returns null.
 */
package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 滑动画线绘制配置
 */

public abstract class PaintingLineRender extends BaseDrawRender {

    @Override
    public Symbol getSymbol(int symbolType) {
        if (symbolType >> 8 << 8 == TYPE_POLYLINE) {
            switch (symbolType & 255) {
                case STATUS_DEFAULT:
                    return getDefaultLine();
            }
        }
        return null;
    }

    protected abstract Symbol getDefaultLine();
}
