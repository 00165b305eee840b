/*
 * Builds a Polygon from the outer bracket, with one ring per inner bracket in text order and each
 * ring's repeated closing point dropped. Returns null if there is no bracket.
 */
package com.jalleto.android.core.base.coord.matcher;

import com.jalleto.android.core.base.coord.PointType;
import com.jalleto.android.core.base.coord.geometry.Polygon;

import java.util.List;

/**
 * WKT解析：POLYGON，第一个环为外环，其余为内环（洞）
 */
public class MatcherHandlerPolygon extends BaseMatcherHandler<Polygon> {

    public MatcherHandlerPolygon(PointType pointType) {
        super(pointType);
    }

    @Override
    public Polygon getResult() {
        List<Object> body = getBody();
        return body == null ? null : toPolygon(body);
    }
}
