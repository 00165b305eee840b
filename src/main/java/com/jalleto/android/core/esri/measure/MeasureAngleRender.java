/*
 * Renderer base for the angle tool that turns integer style keys into symbols: the bits above the
 * low eight pick the kind (point, polyline or marker) and the low eight bits pick the state. Each
 * valid pair calls a getter that a subclass supplies or overrides, and any other key gives null.
 * The anchor, start and end getters fall back to the default point symbol until a subclass
 * overrides them.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

public abstract class MeasureAngleRender extends BaseMeasureRender{
    @Override
    public PictureMarkerSymbol getMarkerSymbol(Point point, MarkType markType, int styleKey) {
        return null;
    }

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

    @Override
    public PictureMarkerSymbol getMarkerSymbol(double[] distanceArr, MarkType[] markType, int styleKey) {
        // Clearing the low eight bits gives the kind and masking them gives the state: a key of
        // 0x0203 splits into 0x0200 and 0x03.
        int styleKeyType = styleKey >> 8 << 8;
        int styleKeySub = styleKey & 0xFF;
        if (styleKeyType == TYPE_MARKER){
            if (styleKeySub==STATUS_DEFAULT){
                // Only the default and can-delete states of the marker kind give a label; other
                // states return null.
                return getDefaultMark(distanceArr, markType);
            }else if (styleKeySub==STATUS_CAN_DEL){
                return getCanDeleteMark(distanceArr,markType);
            }else{
                return null;
            }
        }else{
            return null;
        }
    }

    @Override
    public Symbol getSymbol(int i) {
        // Same split as the marker overload; a state that is missing from the point or polyline
        // branch, and every other kind, yields null.
        int styleKeyType = i >> 8 << 8;
        int styleKeySub = i & 0xFF;
        if (styleKeyType == TYPE_POINT){
            if (styleKeySub == STATUS_MOVE){
                return getMovePoint();
            }else if (styleKeySub == STATUS_DEFAULT){
                return getDefaultPoint();
            }else if (styleKeySub == STATUS_DEFAULT_CENTER){
                return getCenterPoint();
            }else if (styleKeySub == STATUS_DELETE){
                return getDeletePoint();
            }else if (styleKeySub == STATUS_START){
                return getStartPoint();
            }else if (styleKeySub == STATUS_END){
                return getEndPoint();
            }else if (styleKeySub == STATUS_ANCHOR){
                return getAnchorPoint();
            }else{
                return null;
            }
        }else if (styleKeyType == TYPE_POLYLINE){
            if (styleKeySub == STATUS_MOVE){
                return getMoveLine();
            }else if (styleKeySub == STATUS_DEFAULT){
                return getDefaultLine();
            }else if (styleKeySub == STATUS_DELETE){
                return getDeleteLine();
            }else if (styleKeySub == STATUS_ANCHOR){
                return getAnchorLine();
            }else{
                return null;
            }
        }
        return null;
    }

    /**
     * 获取移动时符号
     */
    protected abstract Symbol getMovePoint();

    /**
     * 获取默认点符号
     */
    protected abstract Symbol getDefaultPoint();

    /**
     * 获取默认线符号
     */
    protected abstract Symbol getDefaultLine();

    /**
     * 获取中心点符号
     */
    protected abstract Symbol getCenterPoint();

    /**
     * 获取删除点符号
     */
    protected abstract Symbol getDeletePoint();

    /**
     * 获取删除线符号
     */
    protected abstract Symbol getDeleteLine();

    /**
     * 获取移动线
     */
    protected abstract Symbol getMoveLine();

    /**
     * 获取默认标注
     */
    protected abstract PictureMarkerSymbol getDefaultMark(double[] angleArr, MarkType[] markType) ;

    /**
     * 获取可删除标注
     */
    protected abstract PictureMarkerSymbol getCanDeleteMark(double[] angleArr, MarkType[] markType) ;
}
