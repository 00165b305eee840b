/*
 * Answers attribute, rectangle and spatial queries against a GeoDatabase that connectGDB must set
 * before any query, since fetch throws while none is connected. Attribute lookups go through the
 * database's per-field index and rectangle lookups through its spatial index. search first narrows
 * candidates with the rectangle fetch, using the polygon's envelope or a square around the point,
 * then keeps each candidate whose geometry passes the exact test in isSelected, returning
 * geometries rather than features.
 */
package com.jalleto.android.data;

import com.jalleto.android.filter.Filter;
import com.jalleto.android.filter.SpatialFilter;
import com.jalleto.android.geoDatabase.GeoDatabase;
import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;
import com.jalleto.android.geometry.Polyline;
import com.jalleto.android.geometry.feature.Feature;
import com.jalleto.android.index.FieldIndexClass;
import com.jalleto.android.utility.GeoUtil;

import java.util.ArrayList;
import java.util.Objects;

/**
 * ClassName: MapDataSet
 * Description: 要素数据集：按字段值、矩形框和空间条件查询GeoDatabase中的要素
 */
public class MapDataSet {

    /**
     * Null until connectGDB succeeds; both fetch methods dereference it.
     */
    private GeoDatabase geoDatabase;//矢量数据库

    public GeoDatabase getGeoDatabase() {
        return geoDatabase;
    }

    /**
     * A null argument is refused with false and leaves any earlier connection in place; otherwise
     * the new database replaces the old one.
     */
    public boolean connectGDB(GeoDatabase geoDatabase) {
        if (geoDatabase == null) {
            return false;
        } else {
            this.geoDatabase = geoDatabase;
            return true;
        }
    }

    /**
     * 根据字段值查询要素
     *
     * @param name  字段名称（区分大小写，与建库时的字段名一致）
     * @param value 字段值
     * @return 要素集，字段不存在时为空
     */
    public ArrayList<Feature> fetch(String name, Object value) {
        Objects.requireNonNull(getGeoDatabase(), "GeoDatabase is not connect.");
        FieldIndexClass fieldIndex = getGeoDatabase().getFieldIndex(name);
        if (fieldIndex == null) {
            // A fresh list is returned, so callers may add to it without touching any index.
            return new ArrayList<>();
        }
        // Double and Float values are indexed as strings (see GeoDatabase.insertFeatures).
        if (value instanceof Double || value instanceof Float) {
            value = value.toString();
        }
        // The same value is passed as both bounds of the index lookup, so the range covers only
        // that one key.
        return fieldIndex.getFeatureIndex().getList(value, value);
    }

    /**
     * 根据矩形框查询要素
     *
     * @param envelope 矩形框
     * @return 外包矩形与之相交的要素集
     */
    public ArrayList<Feature> fetch(Envelope envelope) {
        Objects.requireNonNull(getGeoDatabase(), "GeoDatabase is not connect.");
        return getGeoDatabase().getSpatialIndex().getList(envelope);
    }

    /**
     * 根据空间条件查询，规则同MapDataSet2：点条件按搜索距离选点和线、选包含该点的面；
     * 面条件选落在面内的要素，PartIn时也选与面相交的线和面
     *
     * @param filter 查询条件
     * @return 选中要素的几何对象集
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public ArrayList search(Filter filter) {
        ArrayList out = new ArrayList<>();
        // Non-spatial filters give an empty list rather than an error.
        if (!(filter instanceof SpatialFilter)) {
            return out;
        }
        SpatialFilter spatialFilter = (SpatialFilter) filter;
        Geometry geometry = spatialFilter.getGeometry();
        Envelope envelope;
        if (geometry instanceof Polygon) {
            envelope = geometry.getEnvelope();
        } else if (geometry instanceof Point) {
            Point p = (Point) geometry;
            double d = spatialFilter.getSearchDistance();
            // For a point (10, 20) and search distance 5 the box runs from (5, 15) to (15, 25); it
            // encloses every spot within distance 5, so no feature the distance test would accept
            // is dropped here.
            envelope = new Envelope(p.x - d, p.y - d, p.x + d, p.y + d);
        } else {
            // Any other filter geometry, including null, returns an empty list.
            return out;
        }
        for (Feature feature : fetch(envelope)) {
            Geometry g = feature.getGeometry();
            if (isSelected(spatialFilter, g)) {
                out.add(g);
            }
        }
        return out;
    }

    /**
     * It relies on search having let through only a Point or Polygon filter geometry.
     */
    private boolean isSelected(SpatialFilter spatialFilter, Geometry g) {
        if (spatialFilter.getGeometry() instanceof Point) {
            Point point = (Point) spatialFilter.getGeometry();
            if (g instanceof Point)
                return GeoUtil.getDistance(point, (Point) g) <= spatialFilter.getSearchDistance();
            if (g instanceof Polyline)
                return GeoUtil.distancePointLine(point, (Polyline) g) <= spatialFilter.getSearchDistance();
            // A polygon is chosen only if it contains the point, with no distance allowance; other
            // geometry types are never chosen by a point filter.
            return g instanceof Polygon && GeoUtil.IsPointInPolygon(point, (Polygon) g);
        }
        // Reaching here means the filter geometry is not a Point, and search passes only Polygons
        // otherwise, so the cast holds for calls from search.
        Polygon polygon = (Polygon) spatialFilter.getGeometry();
        if (g instanceof Point) {
            return GeoUtil.IsPointInPolygon((Point) g, polygon);
        }
        ArrayList<Point> points;
        if (g instanceof Polyline) {
            points = ((Polyline) g).getPoints();
        } else if (g instanceof Polygon) {
            points = ((Polygon) g).getPoints();
        } else {
            return false;
        }
        // Full containment is checked vertex by vertex, and the first vertex outside ends the
        // loop; an empty vertex list leaves the flag true, so such a geometry counts as inside.
        boolean insideFlag = true;
        for (Point p : points) {
            if (!GeoUtil.IsPointInPolygon(p, polygon)) {
                insideFlag = false;
                break;
            }
        }
        if (insideFlag) {
            return true;
        }
        if (spatialFilter.getSearchMethod() != SpatialFilter.SearchType.PartIn) {
            return false;
        }
        // Only polylines and polygons reach this line, so the cast matches the intersection test
        // used.
        return g instanceof Polyline ? GeoUtil.isPolylineIntersect((Polyline) g, polygon)
                : GeoUtil.isPolygonIntersect((Polygon) g, polygon);
    }
}
