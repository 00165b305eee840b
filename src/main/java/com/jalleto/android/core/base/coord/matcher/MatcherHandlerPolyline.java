/*
 * Builds a Polyline from the outer bracket. In the multi form each inner bracket is one path, and
 * numbers directly in the outer bracket are ignored. In the single form the whole outer bracket is
 * one path and the result is marked non-multi. Returns null when no bracket was read.
 */
package com.jalleto.android.core.base.coord.matcher;

import com.jalleto.android.core.base.coord.PointType;
import com.jalleto.android.core.base.coord.geometry.Polyline;

import java.util.List;

/**
 * WKT解析：LINESTRING（isMulti为false）或 MULTILINESTRING（isMulti为true）
 */
public class MatcherHandlerPolyline extends BaseMatcherHandler<Polyline> {
    /**
     * Set by the caller, because the two forms need different tree depths: one bracket level for a
     * line and two for a multi-line.
     */
    private final boolean isMulti;

    public MatcherHandlerPolyline(PointType pointType, boolean isMulti) {
        super(pointType);
        this.isMulti = isMulti;
    }

    @Override
    public Polyline getResult() {
        List<Object> body = getBody();
        if (body == null) {
            return null;
        }
        Polyline polyline = new Polyline();
        if (isMulti) {
            for (List<Object> path : getGroups(body)) {
                polyline.addMultiPoint(toMultiPoint(path));
            }
        } else {
            polyline.addMultiPoint(toMultiPoint(body));
            // Same as the GeoJSON LineString reader: written back as LINESTRING, not MULTILINESTRING.
            polyline.setMulti(false);
        }
        return polyline;
    }
}
