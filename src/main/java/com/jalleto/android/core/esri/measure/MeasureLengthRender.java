/*
 * Maps packed integer type codes to symbols for length measurement. Both dispatch methods split
 * the code into a high part (the bits above the low 8, kept in place) and a low 8-bit status. They
 * pick a subclass hook by that pair and return null for any pairing they do not recognise.
 * Subclasses supply the point, line and marker symbols. Start, end and anchor points fall back to
 * the default point unless a subclass overrides them.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * 描述：长度标注渲染
 */
public abstract class MeasureLengthRender extends BaseMeasureRender{
    /**
     * Length measurement never produces per-point markers: this overload always returns null, so
     * markers come only from the measurement-result overload below.
     */
    @Override
    public PictureMarkerSymbol getMarkerSymbol(Point point, MarkType markType, int index) {
        return null;
    }

    @Override
    public PictureMarkerSymbol getMarkerSymbol(double[] measureResult, MarkType[] markType, int type) {
        // Shifting right then left by 8 clears the low 8 bits but keeps the high part in place, so
        // it can be compared directly with TYPE_MARKER; for example 0x0203 gives major 0x0200 and
        // minor 0x03.
        int majorCode = type >> 8 << 8;
        int minorCode = type & 0xFF;
        if(majorCode == TYPE_MARKER){
            if(minorCode == STATUS_DEFAULT){
                return getDefaultMark(measureResult,markType);
            }else if(minorCode == STATUS_CAN_DEL){
                return getCanDeleteMark(measureResult,markType);
            }else if(minorCode == STATUS_TOTAL){
                return getTotalMark(measureResult,markType);
            }
        }
        // A code whose major part is not TYPE_MARKER, or whose status is not default, can-delete
        // or total, yields no marker.
        return null;
    }

    protected abstract Symbol getDefaultPoint();

    protected abstract Symbol getDefaultLine();

    protected abstract Symbol getCenterPoint();

    protected abstract Symbol getMovePoint();

    protected abstract Symbol getMoveLine();

    protected abstract Symbol getDeletePoint();

    protected abstract Symbol getDeleteLine();

    /**
     * Start, end and anchor hooks share the default point symbol; override them to style those
     * vertices differently.
     */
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
        int majorCode = type >> 8 << 8;
        int minorCode = type & 0xFF;
        if(majorCode == TYPE_POINT){
            if(minorCode == STATUS_DEFAULT){
                return getDefaultPoint();
            }else if(minorCode == STATUS_DEFAULT_CENTER){
                return getCenterPoint();
            }else if(minorCode == STATUS_MOVE){
                return getMovePoint();
            }else if(minorCode == STATUS_DELETE){
                return getDeletePoint();
            }else if(minorCode == STATUS_START){
                return getStartPoint();
            }else if(minorCode == STATUS_END){
                return getEndPoint();
            }else if(minorCode == STATUS_ANCHOR){
                return getAnchorPoint();
            }
        }else if(majorCode == TYPE_POLYLINE){
            if(minorCode == STATUS_DEFAULT){
                return getDefaultLine();
            }else if(minorCode == STATUS_MOVE){
                return getMoveLine();
            }else if(minorCode == STATUS_DELETE){
                return getDeleteLine();
            }else if(minorCode == STATUS_ANCHOR){
                return getAnchorLine();
            }
        }
        // Unknown major codes, and statuses not listed for that major code (for example
        // STATUS_DEFAULT_CENTER or STATUS_START on a polyline), return null.
        return null;
    }

    protected abstract PictureMarkerSymbol getDefaultMark(double[] measureResult,MarkType[] markType);

    protected abstract PictureMarkerSymbol getCanDeleteMark(double[] measureResult,MarkType[] markType);

    protected abstract PictureMarkerSymbol getTotalMark(double[] measureResult,MarkType[] markType);



}
