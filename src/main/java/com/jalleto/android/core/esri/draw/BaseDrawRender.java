/*
 * Base for the symbol providers used while drawing. getSymbol takes a type constant combined with
 * a status constant by bitwise OR: types sit in the high byte and statuses in the low byte, so
 * TYPE_POINT | STATUS_MOVE gives 0x0105.
 */
package com.jalleto.android.core.esri.draw;

import com.esri.arcgisruntime.symbology.Symbol;
import com.jalleto.android.core.esri.MapHelper;

public abstract class BaseDrawRender {

    public static final int TYPE_POINT = 0x0100;
    public static final int TYPE_POLYLINE = 0x0200;
    public static final int TYPE_POLYGON = 0x0300;

    public static final int STATUS_START = 0x01;
    public static final int STATUS_DEFAULT = 0x02;
    public static final int STATUS_END = 0x03;
    public static final int STATUS_DEFAULT_CENTER = 0x04;
    public static final int STATUS_MOVE = 0x05;
    public static final int STATUS_DELETE = 0x06;
    public static final int STATUS_ANCHOR = 0x07;

    public abstract Symbol getSymbol(int type);

    private MapHelper mapHelper;

    protected BaseDrawRender() {
    }

    public void setMapHelper(MapHelper mapHelper) {
        this.mapHelper = mapHelper;
    }

    protected MapHelper getMapHelper() {
        return mapHelper;
    }

    /**
     * Requires setMapHelper to have been called first.
     */
    protected void refreshDraw() {
        mapHelper.getDrawHelper().refreshDraw();
    }
}
