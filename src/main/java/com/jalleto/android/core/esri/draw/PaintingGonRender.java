/*
 * Returns the polygon symbol only for a code whose bits above the low 8 equal TYPE_POLYGON and
 * whose low 8 bits equal STATUS_DEFAULT; otherwise it returns null.
 */
package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 滑动画面绘制配置
 */

public abstract class PaintingGonRender extends BaseDrawRender {

    @Override
    public Symbol getSymbol(int symbolType) {
        if (symbolType >> 8 << 8 == TYPE_POLYGON) {
            switch (symbolType & 255) {
                case STATUS_DEFAULT:
                    return getDefaultGon();
            }
        }
        return null;
    }

    protected abstract Symbol getDefaultGon();
}
