package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.symbology.Symbol;

/**
 * Symbol codes are split into a high byte for the object kind (256 point, 512 line) and a low byte
 * for the role.
 */
public abstract class DrawPolylineRender extends BaseDrawRender {
    /**
     * @MethodName: getAnchorPoint
     * @MethodParam: []
     * @Return: [com.esri.arcgisruntime.symbology.Symbol]
     * @Description: 锚点
     */
    protected Symbol getAnchorPoint() {
        return getDefaultPoint();
    }

    /**
     * @MethodName: getAnchorLine
     * @MethodParam: []
     * @Return: [com.esri.arcgisruntime.symbology.Symbol]
     * @Description: 锚点到当前点连线
     */
    protected Symbol getAnchorLine() {
        // The anchor line falls back to the default point symbol unless a subclass overrides it.
        return getDefaultPoint();
    }

    /**
     * @MethodName: getDefaultPoint
     * @MethodParam: []
     * @Description: 普通点
     */
    protected abstract Symbol getDefaultPoint();

    /**
     * @MethodName: getStartPoint
     * @MethodParam: []
     * @Description: 起点
     */
    protected Symbol getStartPoint() {
        return getDefaultPoint();
    }

    /**
     * @MethodName: getEndPoint
     * @MethodParam: []
     * @Description: 尾点
     */
    protected Symbol getEndPoint() {
        return getDefaultPoint();
    }

    /**
     * @MethodName: getCenterPoint
     * @MethodParam: []
     * @Description: 中点
     */
    protected abstract Symbol getCenterPoint();

    /**
     * @MethodName: getMovePoint
     * @MethodParam: []
     * @Description: 当前拖拽点
     */
    protected abstract Symbol getMovePoint();

    /**
     * @MethodName: getDeletePoint
     * @MethodParam: []
     * @Description: 将要删除点
     */
    protected abstract Symbol getDeletePoint();

    /**
     * @MethodName: getDefaultLine
     * @MethodParam: []
     * @Description: 一般线段
     */
    protected abstract Symbol getDefaultLine();

    /**
     * @MethodName: getMoveLine
     * @MethodParam: []
     * @Description: 当前拖拽线段
     */
    protected abstract Symbol getMoveLine();

    /**
     * @MethodName: getDeleteLine
     * @MethodParam: []
     * @Description: 将要删除线段
     */
    protected abstract Symbol getDeleteLine();

    /**
     * @MethodName: getSymbol
     * @MethodParam: [type]
     * @Return: [com.esri.arcgisruntime.symbology.Symbol]
     * @Description: 根据type获取Symbol
     */
    @Override
    public Symbol getSymbol(int type) {
        //point or line
        int typePoint = type >> 8 << 8;
        //具体点类型
        int pointType = type & 0x000000FF;
        //绘制对象
        if (typePoint == TYPE_POINT) {
            //绘制点
            if (pointType == STATUS_MOVE) {
                return getMovePoint();
            } else if (pointType == STATUS_DEFAULT) {
                return getDefaultPoint();
            } else if (pointType == STATUS_DEFAULT_CENTER) {
                return getCenterPoint();
            } else if (pointType == STATUS_DELETE) {
                return getDeletePoint();
            } else if (pointType == STATUS_START) {
                return getStartPoint();
            } else if (pointType == STATUS_END) {
                return getEndPoint();
            } else if (pointType == STATUS_ANCHOR) {
                return getAnchorPoint();
            }
        } else if (typePoint == TYPE_POLYLINE) {
            //绘制线
            if (pointType == STATUS_MOVE) {
                return getMoveLine();
            } else if (pointType == STATUS_DEFAULT) {
                return getDefaultLine();
            } else if (pointType == STATUS_DELETE) {
                return getDeleteLine();
            } else if (pointType == STATUS_ANCHOR) {
                return getAnchorLine();
            }
        }
        // Unknown codes, and point code 260+... beyond 7, yield null.
        return null;
    }
}
