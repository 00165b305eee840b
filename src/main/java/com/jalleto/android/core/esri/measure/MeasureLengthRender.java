package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 描述：长度标注渲染
 */
public abstract class MeasureLengthRender extends BaseMeasureRender{
    @Override
    public PictureMarkerSymbol getMarkerSymbol(Point point, MarkType markType, int index) {
        return null;
    }

    @Override
    public PictureMarkerSymbol getMarkerSymbol(double[] measureResult, MarkType[] markType, int type) {
        int type2 = type >> 8 << 8;
        int type1 = type & 0xFF;
        if(type2 == TYPE_MARKER){
            if(type1 == STATUS_DEFAULT){
                return getDefaultMark(measureResult,markType);
            }else if(type1 == STATUS_CAN_DEL){
                return getCanDeleteMark(measureResult,markType);
            }else if(type1 == STATUS_TOTAL){
                return getTotalMark(measureResult,markType);
            }
        }
        return null;
    }

    protected abstract Symbol getDefaultPoint();

    protected abstract Symbol getDefaultLine();

    protected abstract Symbol getCenterPoint();

    protected abstract Symbol getMovePoint();

    protected abstract Symbol getMoveLine();

    protected abstract Symbol getDeletePoint();

    protected abstract Symbol getDeleteLine();

    protected Symbol getStartPoint(){
        return getDefaultPoint();
    }

    protected Symbol getEndPoint(){
        return getDefaultPoint();
    }

    protected Symbol getAnchorPoint(){
        return getDefaultPoint();
    }

    protected Symbol getAnchorLine(){
        return getDefaultPoint();
    }

    @Override
    public Symbol getSymbol(int type) {
        // 高位为符号大类（点/线），低8位为具体样式
        int type2 = type >> 8 << 8;
        int type1 = type & 0xFF;
        if(type2 == TYPE_POINT){
            if(type1 == STATUS_DEFAULT){
                return getDefaultPoint();
            }else if(type1 == STATUS_DEFAULT_CENTER){
                return getCenterPoint();
            }else if(type1 == STATUS_MOVE){
                return getMovePoint();
            }else if(type1 == STATUS_DELETE){
                return getDeletePoint();
            }else if(type1 == STATUS_START){
                return getStartPoint();
            }else if(type1 == STATUS_END){
                return getEndPoint();
            }else if(type1 == STATUS_ANCHOR){
                return getAnchorPoint();
            }
        }else if(type2 == TYPE_POLYLINE){
            if(type1 == STATUS_DEFAULT){
                return getDefaultLine();
            }else if(type1 == STATUS_MOVE){
                return getMoveLine();
            }else if(type1 == STATUS_DELETE){
                return getDeleteLine();
            }else if(type1 == STATUS_ANCHOR){
                return getAnchorLine();
            }
        }
        return null;
    }

    protected abstract PictureMarkerSymbol getDefaultMark(double[] measureResult,MarkType[] markType);

    protected abstract PictureMarkerSymbol getCanDeleteMark(double[] measureResult,MarkType[] markType);

    protected abstract PictureMarkerSymbol getTotalMark(double[] measureResult,MarkType[] markType);



}
