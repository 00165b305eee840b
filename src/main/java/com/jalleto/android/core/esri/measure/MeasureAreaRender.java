/*
 * Maps an integer type code to the symbol for one part of an area measurement and leaves the
 * concrete symbols to subclasses. A code holds a shape kind in its upper bits and a status in its
 * low byte. getSymbol serves points, polylines and polygons, while getMarkerSymbol serves label
 * markers built from arrays of values. Start, end, anchor point and anchor line fall back to the
 * default point symbol unless overridden, and code combinations with no branch give null.
 */
package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

public abstract class MeasureAreaRender extends BaseMeasureRender {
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

    protected abstract Symbol getCenterPoint();

    protected abstract Symbol getDefaultPoint();

    protected abstract PictureMarkerSymbol getDefaultMark(double[] pointArray, MarkType[] markTypeArray);

    protected abstract PictureMarkerSymbol getCanDeleteMark(double[] pointArray, MarkType[] markTypeArray);

    protected abstract Symbol getMovePoint();

    protected abstract Symbol getDeletePoint();

    protected abstract Symbol getDefaultGon();

    protected abstract Symbol getMoveLine();

    protected abstract Symbol getDeleteLine();

    protected abstract PictureMarkerSymbol getTotalMark(double[] pointArray, MarkType[] markTypeArray);

    @Override
    public PictureMarkerSymbol getMarkerSymbol(Point point, MarkType markType, int type) {
        return null;
    }

    @Override
    public PictureMarkerSymbol getMarkerSymbol(double[] pointArray, MarkType[] markTypeArray, int type) {
        // the low byte selects the part, the higher bits the shape kind
        int markerType = type & 0xFF;
        // Clearing the low byte gives the kind, e.g. type 0x0203 splits into kind 0x0200 and
        // status 0x03; matching therefore works only when the TYPE constants have an empty low
        // byte.
        int primaryType = (type >> 8) << 8;
        if (primaryType == TYPE_MARKER) {
            if (markerType == STATUS_DEFAULT)
                return getDefaultMark(pointArray, markTypeArray);
            else if (markerType == STATUS_CAN_DEL)
                return getCanDeleteMark(pointArray, markTypeArray);
            else if (markerType == STATUS_TOTAL)
                return getTotalMark(pointArray, markTypeArray);
        }
        return null;
    }

    @Override
    public Symbol getSymbol(int type) {
        // the low byte selects the part, the higher bits the shape kind
        int markerType = type & 0xFF;
        int primaryType = (type >> 8) << 8;
        if (primaryType == TYPE_POINT) {
            if (markerType == STATUS_MOVE)
                return getMovePoint();
            else if (markerType == STATUS_DEFAULT)
                return getDefaultPoint();
            else if (markerType == STATUS_DEFAULT_CENTER)
                return getCenterPoint();
            else if (markerType == STATUS_DELETE)
                return getDeletePoint();
            else if (markerType == STATUS_START)
                return getStartPoint();
            else if (markerType == STATUS_END)
                return getEndPoint();
            else if (markerType == STATUS_ANCHOR)
                return getAnchorPoint();
        } else if (primaryType == TYPE_POLYLINE) {
            // Polylines have no default status here, so a default polyline request returns null.
            if (markerType == STATUS_MOVE)
                return getMoveLine();
            else if (markerType == STATUS_DELETE)
                return getDeleteLine();
            else if (markerType == STATUS_ANCHOR)
                return getAnchorLine();
        } else if (primaryType == TYPE_POLYGON) {
            // Polygons answer only to the default status; callers must handle null for every other
            // combination.
            if (markerType == STATUS_DEFAULT)
                return getDefaultGon();
        }
        return null;
    }
}
