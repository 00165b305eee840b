/*
 * Turns an integer symbol code into a Symbol by splitting it into a category in the bits above the
 * lowest eight and a style in the lowest eight bits. It then calls the matching getter, and
 * subclasses supply most of these as abstract methods. getAnchorPoint, getAnchorLine,
 * getStartPoint and getEndPoint return getDefaultPoint unless a subclass overrides them.
 */
package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.symbology.Symbol;

public abstract class DrawPolygonRender extends BaseDrawRender {

    protected Symbol getAnchorPoint() {
        return getDefaultPoint();
    }

    protected Symbol getAnchorLine() {
        return getDefaultPoint();
    }

    protected Symbol getStartPoint() {
        return getDefaultPoint();
    }

    protected Symbol getEndPoint() {
        return getDefaultPoint();
    }

    /**
     * 根据类型获取对应的符号,高位为要素类别(点、线、面),低8位为具体样式
     */
    @Override
    public Symbol getSymbol(int type) {
        // Shifting right then left by 8 clears the low byte; for 262, firstType is 256 and
        // secondType is 262 & 255 = 6.
        int firstType = type >> 8 << 8;
        int secondType = type & 255;
        if (firstType == TYPE_POINT) {
            if (secondType == STATUS_MOVE) {
                return getMovePoint();
            } else if (secondType == STATUS_DEFAULT) {
                return getDefaultPoint();
            } else if (secondType == STATUS_DEFAULT_CENTER) {
                return getCenterPoint();
            } else if (secondType == STATUS_DELETE) {
                return getDeletePoint();
            } else if (secondType == STATUS_START) {
                return getStartPoint();
            } else if (secondType == STATUS_END) {
                return getEndPoint();
            } else if (secondType == STATUS_ANCHOR) {
                return getAnchorPoint();
            }
        } else if (firstType == TYPE_POLYLINE) {
            if (secondType == STATUS_MOVE) {
                return getMoveLine();
            } else if (secondType == STATUS_DELETE) {
                return getDeleteLine();
            } else if (secondType == STATUS_ANCHOR) {
                return getAnchorLine();
            }
        } else if (firstType == TYPE_POLYGON) {
            if (secondType == STATUS_DEFAULT) {
                return getDefaultGon();
            }
        }
        // Any category and style pair without a branch above, such as an unlisted style of a known
        // category, yields null.
        return null;
    }

    protected abstract Symbol getDefaultPoint();

    protected abstract Symbol getMovePoint();

    protected abstract Symbol getDeletePoint();

    protected abstract Symbol getDeleteLine();

    protected abstract Symbol getDefaultGon();

    protected abstract Symbol getCenterPoint();

    protected abstract Symbol getMoveLine();
}
