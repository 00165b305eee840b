/*
 * Reads the values of the single outer bracket as one point, taking its dimension from the value
 * count. Returns null for no bracket or for fewer than two values.
 */
package com.jalleto.android.core.base.coord.matcher;

import com.jalleto.android.core.base.coord.PointType;
import com.jalleto.android.core.base.coord.geometry.Point;

import java.util.List;

/**
 * WKT解析：POINT
 */
public class MatcherHandlerPoint extends BaseMatcherHandler<Point> {

    public MatcherHandlerPoint(PointType pointType) {
        super(pointType);
    }

    @Override
    public Point getResult() {
        List<Object> body = getBody();
        return body == null ? null : toPoint(getValues(body));
    }
}
