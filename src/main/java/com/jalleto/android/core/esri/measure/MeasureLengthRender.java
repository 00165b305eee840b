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
        if(type2 == 1024){
            if(type1 == 2){
                return getDefaultMark(measureResult,markType);
            }else if(type1 == 16){
                return getCanDeleteMark(measureResult,markType);
            }else if(type1 == 17){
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
        if(type2 == 256){
            if(type1 == 2){
                return getDefaultPoint();
            }else if(type1 == 4){
                return getCenterPoint();
            }else if(type1 == 5){
                return getMovePoint();
            }else if(type1 == 6){
                return getDeletePoint();
            }else if(type1 == 1){
                return getStartPoint();
            }else if(type1 == 3){
                return getEndPoint();
            }else if(type1 == 7){
                return getAnchorPoint();
            }
        }else if(type2 == 512){
            if(type1 == 2){
                return getDefaultLine();
            }else if(type1 == 5){
                return getMoveLine();
            }else if(type1 == 6){
                return getDeleteLine();
            }else if(type1 == 7){
                return getAnchorLine();
            }
        }
        return null;
    }

    protected abstract PictureMarkerSymbol getDefaultMark(double[] measureResult,MarkType[] markType);

    protected abstract PictureMarkerSymbol getCanDeleteMark(double[] measureResult,MarkType[] markType);

    protected abstract PictureMarkerSymbol getTotalMark(double[] measureResult,MarkType[] markType);



}
