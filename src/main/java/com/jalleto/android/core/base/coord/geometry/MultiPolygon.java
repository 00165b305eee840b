/*
 * A list of polygons with a cached bounding box, supporting add, get and remove by index. Adding a
 * polygon extends the box through Geometry.appendEnvelope; removing one rebuilds it from the rest.
 * A point type change is forwarded to each polygon. The label point is chosen from the polygons'
 * own label points, and export is handed to the JSON and WKT utilities.
 */
package com.jalleto.android.core.base.coord.geometry;

import com.jalleto.android.core.base.coord.GeometryJsonUtils;
import com.jalleto.android.core.base.coord.GeometryWKTUtils;
import com.jalleto.android.core.base.coord.PointType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一组面集合的对象,支持对面的增删，不支持操作相关的空间分析
 */
public class MultiPolygon extends Geometry {
    private List<Polygon> polygonList = new ArrayList<>();
    private Envelope envelope;

    public MultiPolygon(List<Polygon> polygonList) {
        if (polygonList != null) {
            this.polygonList.addAll(polygonList);
            initEnvelope();
        }
    }

    public MultiPolygon() {
        this(null);
    }

    private void initEnvelope() {
        envelope = null;
        for (Polygon polygon : polygonList) {
            addToEnvelope(polygon);
        }
    }

    /**
     * An empty polygon's box may be null; while the cache is null the next polygon's box is taken,
     * and once it is set a null box leaves it unchanged.
     */
    private void addToEnvelope(Polygon polygon) {
        if (envelope == null) {
            envelope = polygon.getEnvelope();
        } else {
            envelope = appendEnvelope(polygon);
        }
    }

    /**
     * Counts polygons, not points, so a list holding only empty polygons is not empty.
     */
    public boolean isEmpty() {
        return getPolygonCount() == 0;
    }

    public List<Polygon> getPolygonList() {
        return polygonList;
    }

    public void addPolygon(Polygon polygon) {
        this.polygonList.add(polygon);
        addToEnvelope(polygon);
    }

    public int getPolygonCount() {
        return polygonList.size();
    }

    public Polygon getPolygon(int i) {
        if (i < 0 || i >= getPolygonCount()) {
            return null;
        }
        return polygonList.get(i);
    }

    public Polygon removePolygon(int index) {
        if (index < 0 || index >= getPolygonCount()) {
            return null;
        }
        Polygon polygon = polygonList.get(index);
        polygonList.remove(index);
        // Rebuilt because removing a polygon may shrink the box.
        initEnvelope();
        return polygon;
    }

    @Override
    public Type getType() {
        return Type.MULTI_POLYGON;
    }

    @Override
    public Envelope getEnvelope() {
        return envelope;
    }

    @Override
    public void setPointType(PointType type) {
        super.setPointType(type);
        for (Polygon polygon : polygonList) {
            polygon.setPointType(type);
        }
    }

    @Override
    public Point getLabelCenter() {
        // Takes the label point of the polygon at index count/2 (three polygons give the second,
        // two give the second); no polygons give null, and a null label point from that polygon is
        // returned as is.
        List<Point> points = new ArrayList<>();
        for (Polygon polygon : polygonList) {
            points.add(polygon.getLabelCenter());
        }
        return getLineCenter(points, true);
    }

    @Override
    public String toGeoJson() {
        return GeometryJsonUtils.multiPolygon2GeoJson(this);
    }

    @Override
    public String toWKT() {
        return GeometryWKTUtils.multiPolygon2WKT(this);
    }
}
