/*
 * Builds a MultiPolygon: the outer bracket holds one bracket per polygon, and toPolygon turns each
 * into rings without their closing point. Numbers lying directly in the outer bracket are skipped,
 * and no bracket at all gives null.
 */
package com.jalleto.android.core.base.coord.matcher;

import com.jalleto.android.core.base.coord.PointType;
import com.jalleto.android.core.base.coord.geometry.MultiPolygon;

import java.util.List;

/**
 * WKT解析：MULTIPOLYGON
 */
public class MatcherHandlerMultiPolygon extends BaseMatcherHandler<MultiPolygon> {

    public MatcherHandlerMultiPolygon(PointType pointType) {
        super(pointType);
    }

    @Override
    public MultiPolygon getResult() {
        List<Object> body = getBody();
        if (body == null) {
            return null;
        }
        MultiPolygon multiPolygon = new MultiPolygon();
        for (List<Object> polygon : getGroups(body)) {
            multiPolygon.addPolygon(toPolygon(polygon));
        }
        return multiPolygon;
    }
}
