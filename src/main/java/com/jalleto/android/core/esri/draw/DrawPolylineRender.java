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
        if (typePoint == 256) {
            //绘制点
            if (pointType == 5) {
                return getMovePoint();
            } else if (pointType == 2) {
                return getDefaultPoint();
            } else if (pointType == 4) {
                return getCenterPoint();
            } else if (pointType == 6) {
                return getDeletePoint();
            } else if (pointType == 1) {
                return getStartPoint();
            } else if (pointType == 3) {
                return getEndPoint();
            } else if (pointType == 7) {
                return getAnchorPoint();
            }
        } else if (typePoint == 512) {
            //绘制线
            if (pointType == 5) {
                return getMoveLine();
            } else if (pointType == 2) {
                return getDefaultLine();
            } else if (pointType == 6) {
                return getDeleteLine();
            } else if (pointType == 7) {
                return getAnchorLine();
            }
        }
        // Unknown codes, and point code 260+... beyond 7, yield null.
        return null;
    }
}
