/*
 * Builds a MultiPoint from the first top-level bracket. Both the flat and the per-point bracketed
 * forms work, because toMultiPoint reads numbers and sub-brackets alike. Returns null when the
 * text had no bracket.
 */
package com.jalleto.android.core.base.coord.matcher;

import com.jalleto.android.core.base.coord.PointType;
import com.jalleto.android.core.base.coord.geometry.MultiPoint;

import java.util.List;

/**
 * WKT解析：MULTIPOINT，支持 MULTIPOINT(1 2, 3 4) 和 MULTIPOINT((1 2), (3 4)) 两种写法
 */
public class MatcherHandlerMultiPoint extends BaseMatcherHandler<MultiPoint> {

    public MatcherHandlerMultiPoint(PointType pointType) {
        super(pointType);
    }

    @Override
    public MultiPoint getResult() {
        List<Object> body = getBody();
        return body == null ? null : toMultiPoint(body);
    }
}
