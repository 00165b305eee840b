/*
 * Mutable holder that pairs a picture marker symbol with the map point it is drawn at and a flag
 * saying whether that node may be deleted. The constructor sets all three values, and each one can
 * be read or replaced afterwards.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;

/**
 * 描述：某个节点标注信息
 */
public class MeasureMarkInfo {
    private PictureMarkerSymbol symbol;

    private Point point;

    private boolean isCanDelete;

    public MeasureMarkInfo(PictureMarkerSymbol symbol, Point point, boolean isCanDelete) {
        this.symbol = symbol;
        this.point = point;
        this.isCanDelete = isCanDelete;
    }

    public PictureMarkerSymbol getSymbol() {
        return symbol;
    }

    public void setSymbol(PictureMarkerSymbol symbol) {
        this.symbol = symbol;
    }

    public Point getPoint() {
        return point;
    }

    public void setPoint(Point point) {
        this.point = point;
    }

    public boolean isCanDelete() {
        return isCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }
}
