package com.jalleto.android.core.esri.measure;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.symbology.PictureMarkerSymbol;
import com.esri.arcgisruntime.symbology.Symbol;

/**
 * Base for area-measure renderers. It maps an int type code to a symbol, and the default hooks
 * fall back to getDefaultPoint.
 */
public abstract class MeasureAreaRender extends BaseMeasureRender {
    protected Symbol getAnchorPoint() {
        return getDefaultPoint();
    }

    protected Symbol getAnchorLine() {
        // Returns the point symbol, not a line symbol, unless a subclass overrides it.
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
        // Clears the low byte: 1026 gives primaryType 1024 and markerType 2.
        int primaryType = (type >> 8) << 8;
        // 1024 is the mark kind; unknown kinds or parts return null.
        if (primaryType == 1024) {
            if (markerType == 2)
                return getDefaultMark(pointArray, markTypeArray);
            else if (markerType == 16)
                return getCanDeleteMark(pointArray, markTypeArray);
            else if (markerType == 17)
                return getTotalMark(pointArray, markTypeArray);
        }
        return null;
    }

    @Override
    public Symbol getSymbol(int type) {
        // the low byte selects the part, the higher bits the shape kind
        int markerType = type & 0xFF;
        int primaryType = (type >> 8) << 8;
        // 256 is points, 512 lines, 768 polygons; any other code returns null.
        if (primaryType == 256) {
            if (markerType == 5)
                return getMovePoint();
            else if (markerType == 2)
                return getDefaultPoint();
            else if (markerType == 4)
                return getCenterPoint();
            else if (markerType == 6)
                return getDeletePoint();
            else if (markerType == 1)
                return getStartPoint();
            else if (markerType == 3)
                return getEndPoint();
            else if (markerType == 7)
                return getAnchorPoint();
        } else if (primaryType == 512) {
            if (markerType == 5)
                return getMoveLine();
            else if (markerType == 6)
                return getDeleteLine();
            else if (markerType == 7)
                return getAnchorLine();
        } else if (primaryType == 768) {
            if (markerType == 2)
                return getDefaultGon();
        }
        return null;
    }
}
