/*
 * Maps an integer render code to the symbol for one part of a line or area measurement. The code
 * packs a kind in the bits above the lowest eight and a state in the lowest eight. getSymbol and
 * getMarkerSymbol split the two and dispatch to per-state hooks that subclasses supply. The
 * anchor, start and end hooks fall back to the default vertex symbol, and any kind and state pair
 * with no branch yields null.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 线面测量渲染类
 */
public abstract class MeasureLengthAreaRender extends BaseMeasureRender {

    /**
     * 锚点形状
     */
    protected Symbol getAnchorPoint() {
        // Anchor vertices look like ordinary vertices unless a subclass overrides this.
        return getDefaultPoint();
    }

    /**
     * 锚点线对象形状
     */
    protected Symbol getAnchorLine() {
        // Also falls back to the default vertex symbol until a subclass overrides it.
        return getDefaultPoint();
    }

    /**
     * 绘制起始点形状
     */
    protected Symbol getStartPoint() {
        // Start and end vertices share the default vertex symbol unless overridden.
        return getDefaultPoint();
    }

    /**
     * 绘制结束点形状
     */
    protected Symbol getEndPoint() {
        return getDefaultPoint();
    }

    /**
     * 默认顶点形状
     */
    protected abstract Symbol getDefaultPoint();

    /**
     * 中心点形状
     */
    protected abstract Symbol getCenterPoint();

    /**
     * 移动状态顶点形状
     */
    protected abstract Symbol getMovePoint();

    /**
     * 删除状态顶点形状
     */
    protected abstract Symbol getDeletePoint();

    /**
     * 默认线对象形状
     */
    protected abstract Symbol getDefaultLine();

    /**
     * 最后一条线对象形状
     */
    protected abstract Symbol getLastLine();

    /**
     * 移动状态线对象形状
     */
    protected abstract Symbol getMoveLine();

    /**
     * 删除状态线对象形状
     */
    protected abstract Symbol getDeleteLine();

    /**
     * 默认面对象形状
     */
    protected abstract Symbol getDefaultGon();

    /**
     * 默认标注图片样式
     */
    protected abstract PictureMarkerSymbol getDefaultMark(double[] value, MarkType[] type);

    /**
     * 可删除标注图片样式
     */
    protected abstract PictureMarkerSymbol getCanDeleteMark(double[] value, MarkType[] type);

    /**
     * 图形总标注样式
     */
    protected abstract PictureMarkerSymbol getTotalMark(double[] value, MarkType[] type);

    @Override
    public PictureMarkerSymbol getMarkerSymbol(double[] value, MarkType[] type, int status) {
        //状态分离，高位是状态
        int statusCode = status >> 8 << 8;
        //标注类型
        int markCode = (status & 255);
        // The shift clears the low eight bits and the mask keeps only them, so a code of 0x0203
        // splits into 0x0200 for the kind and 3 for the state. Only the marker kind is handled
        // here, with default, can-delete and total states, and anything else returns null.
        if (statusCode == TYPE_MARKER) {
            if (markCode == STATUS_DEFAULT) {
                return getDefaultMark(value, type);
            } else if (markCode == STATUS_CAN_DEL) {
                return getCanDeleteMark(value, type);
            } else if (markCode == STATUS_TOTAL) {
                return getTotalMark(value, type);
            }
        }
        return null;
    }

    @Override
    public PictureMarkerSymbol getMarkerSymbol(Point point, MarkType type, int status) {
        // Marks tied to a single point are never produced by this renderer.
        return null;
    }

    @Override
    public Symbol getSymbol(int type) {
        //状态分离，高位是状态
        int statusCode = type >> 8 << 8;
        //标注类型
        int markCode = (type & 255);
        // The high bits pick point, polyline or polygon, and the low byte picks the state.
        if (statusCode == TYPE_POINT) {
            if (markCode == STATUS_MOVE) {
                return getMovePoint();
            } else if (markCode == STATUS_DEFAULT) {
                return getDefaultPoint();
            } else if (markCode == STATUS_DEFAULT_CENTER) {
                return getCenterPoint();
            } else if (markCode == STATUS_DELETE) {
                return getDeletePoint();
            } else if (markCode == STATUS_START) {
                return getStartPoint();
            } else if (markCode == STATUS_END) {
                return getEndPoint();
            } else if (markCode == STATUS_ANCHOR) {
                return getAnchorPoint();
            }
        } else if (statusCode == TYPE_POLYLINE) {
            if (markCode == STATUS_MOVE) {
                return getMoveLine();
            } else if (markCode == STATUS_DELETE) {
                return getDeleteLine();
            } else if (markCode == STATUS_DEFAULT) {
                return getDefaultLine();
            } else if (markCode == 16) {
                // A polyline state byte of 16 selects the last-line symbol.
                return getLastLine();
            } else if (markCode == STATUS_ANCHOR) {
                return getAnchorLine();
            }
        } else if (statusCode == TYPE_POLYGON) {
            // Polygons have only a default state, and other states fall through to null.
            if (markCode == STATUS_DEFAULT) {
                return getDefaultGon();
            }
        }
        return null;
    }
}
