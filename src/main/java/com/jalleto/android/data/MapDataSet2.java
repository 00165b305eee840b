/*
 * Holds one connected geometry database and answers lookups on it by id, by the id or tag index,
 * by bounding envelope, and by spatial filter. Every fetch needs connectGDB to have succeeded
 * first; otherwise requireNonNull throws a NullPointerException. search works in two stages. It
 * first asks the spatial index for candidates inside an envelope around the filter geometry. It
 * then runs an exact test picked by the filter geometry (polygon or point) and by the database
 * type (point, polyline or polygon), which gives six private select helpers.
 */
package com.jalleto.android.data;

import com.jalleto.android.filter.Filter;
import com.jalleto.android.filter.SpatialFilter;
import com.jalleto.android.geoDatabase.GeoDatabase2;
import com.jalleto.android.geoDatabase.PointGeoDatabase;
import com.jalleto.android.geoDatabase.PolygonGeoDatabase;
import com.jalleto.android.geoDatabase.PolylineGeoDatabase;
import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;
import com.jalleto.android.geometry.Polyline;
import com.jalleto.android.utility.GeoUtil;

import java.util.ArrayList;
import java.util.Objects;

import org.garret.perst.Key;

/**
 * ClassName: MapDataSet2
 * Description:空间要素数据集
 */
public class MapDataSet2<Geometry> extends BaseMapDataSet {

    /**
     * The only shared state: set by connectGDB, read by every fetch, and tested by its runtime
     * type in search to pick the select helper.
     */
    private GeoDatabase2 geoDatabase;//矢量数据库

    public GeoDatabase2 getGeoDatabase() {
        return geoDatabase;
    }


    /**
     * Null is refused with false and leaves any earlier database in place; a non-null database
     * replaces the current one and true is returned.
     */
    public boolean connectGDB(GeoDatabase2 geoDatabase2) {
        if (geoDatabase2 == null) {
            return false;
        } else {
            geoDatabase = geoDatabase2;
            return true;
        }
    }


    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<Geometry> fetch(int id) {
        // Fails fast with this message in a NullPointerException when no database has been
        // connected yet.
        Objects.requireNonNull(getGeoDatabase(), "GeoDatabase is not connect.");
        Key key = new Key(id);
        // The same key is passed as both lower and upper bound, so only entries whose key equals
        // id come back; the list is cast unchecked to the element type.
        return (ArrayList<Geometry>) getGeoDatabase().getIdIndex().getList(key, key);
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public ArrayList<Geometry> fetch(String name, Object filter) {
        Objects.requireNonNull(getGeoDatabase(), "GeoDatabase is not connect.");
        ArrayList<Geometry> list = null;
        // The name is matched ignoring case, so "ID" or "Tag" work too. Any other name leaves list
        // null, and null is returned. filter is used as both bounds, so it is the exact value
        // looked up.
        if (name.equalsIgnoreCase("id"))
            list = (ArrayList<Geometry>) getGeoDatabase().getIdIndex().getList(filter, filter);
        if (name.equalsIgnoreCase("tag"))
            list = (ArrayList<Geometry>) getGeoDatabase().getTagIndex().getList(filter, filter);
        return list;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ArrayList<Geometry> fetch(Envelope envelope) {
        Objects.requireNonNull(getGeoDatabase(), "GeoDatabase is not connect.");

        // The list is whatever the spatial index returns for the envelope; search treats it only
        // as candidates and filters them further.
        return (ArrayList<Geometry>) getGeoDatabase().getSpatialIndex().getList(envelope);
    }


    /**
     * 通过面对点进行空间选择
     *
     * @param spatialFilter 空间查询条件
     * @return 点集
     */
    private ArrayList<Point> selectPointByPolygon(SpatialFilter spatialFilter, ArrayList<Point> list) {
        ArrayList<Point> selected = new ArrayList<>();
        // search checks that the filter geometry is a Polygon before calling, so this cast holds
        // there; each candidate is kept only if GeoUtil.IsPointInPolygon reports it inside.
        Polygon polygon = (Polygon) spatialFilter.getGeometry();

        for (Point p : list) {
            if (GeoUtil.IsPointInPolygon(p, polygon))
                selected.add(p);
        }
        return selected;
    }

    /**
     * 通过面对线进行空间选择
     *
     * @param spatialFilter 空间查询条件
     * @return 线集
     */
    private ArrayList<Polyline> selectPolylineByPolygon(SpatialFilter spatialFilter, ArrayList<Polyline> list) {
        ArrayList<Polyline> selected = new ArrayList<>();
        Polygon polygon = (Polygon) spatialFilter.getGeometry();
        for (Polyline pl : list) {
            // A polyline counts as inside only if every vertex lies in the polygon, and the first
            // vertex outside stops the scan. A polyline with no points keeps the flag true and is
            // selected.
            boolean insideFlag = true;
            for (Point p : pl.getPoints()) {
                if (!GeoUtil.IsPointInPolygon(p, polygon)) {
                    insideFlag = false;
                    break;
                }
            }
            if (insideFlag) {
                selected.add(pl);
            } else {
                // Under Contain a polyline with any vertex outside is dropped; under PartIn, the
                // default, it is still kept when GeoUtil.isPolylineIntersect reports that it meets
                // the polygon.
                if (spatialFilter.getSearchMethod() == SpatialFilter.SearchType.PartIn) {
                    if (GeoUtil.isPolylineIntersect(pl, polygon))
                        selected.add(pl);
                }
            }

        }
        return selected;
    }

    /**
     * 通过面对面进行空间选择
     *
     * @param spatialFilter 空间查询条件
     * @return 面集
     */
    private ArrayList<Polygon> selectPolygonByPolygon(SpatialFilter spatialFilter, ArrayList<Polygon> list) {
        ArrayList<Polygon> selected = new ArrayList<>();
        Polygon polygon = (Polygon) spatialFilter.getGeometry();
        for (Polygon pl : list) {
            // Same vertex rule as for polylines: a polygon whose vertices all lie in the filter
            // polygon is selected at once.
            boolean insideFlag = true;
            for (Point p : pl.getPoints()) {
                if (!GeoUtil.IsPointInPolygon(p, polygon)) {
                    insideFlag = false;
                    break;
                }
            }
            if (insideFlag) {
                selected.add(pl);
            } else {
                // Partial overlap is accepted only in PartIn mode, through
                // GeoUtil.isPolygonIntersect.
                if (spatialFilter.getSearchMethod() == SpatialFilter.SearchType.PartIn) {
                    if (GeoUtil.isPolygonIntersect(pl, polygon))
                        selected.add(pl);
                }
            }

        }
        return selected;
    }

    /**
     * 通过点对点进行空间选择
     *
     * @param spatialFilter 空间查询条件
     * @return 点集
     */
    private ArrayList<Point> selectPointByPoint(SpatialFilter spatialFilter, ArrayList<Point> list) {
        ArrayList<Point> selected = new ArrayList<>();
        Point point = (Point) spatialFilter.getGeometry();
        for (Point p : list) {
            // The comparison includes the boundary, so with the default search distance of 0 only
            // points at a computed distance of 0 are kept.
            if (GeoUtil.getDistance(point, p) <= spatialFilter.getSearchDistance())
                selected.add(p);
        }
        return selected;
    }

    /**
     * 通过点对线进行空间选择
     *
     * @param spatialFilter 空间查询条件
     * @return 线集
     */
    private ArrayList<Polyline> selectPolylineByPoint(SpatialFilter spatialFilter, ArrayList<Polyline> list) {
        ArrayList<Polyline> selected = new ArrayList<>();
        Point point = (Point) spatialFilter.getGeometry();
        for (Polyline pl : list) {
            // A polyline is kept when GeoUtil.distancePointLine puts it within the search
            // distance, boundary included.
            if (GeoUtil.distancePointLine(point, pl) <= spatialFilter.getSearchDistance())
                selected.add(pl);
        }
        return selected;
    }

    /**
     * 通过点对面进行空间选择
     *
     * @param spatialFilter 空间查询条件
     * @return 面集
     */
    private ArrayList<Polygon> selectPolygonByPoint(SpatialFilter spatialFilter, ArrayList<Polygon> list) {
        ArrayList<Polygon> selected = new ArrayList<>();
        Point point = (Point) spatialFilter.getGeometry();
        for (Polygon pl : list) {
            // The search distance plays no part here: a polygon is selected only if it contains
            // the filter point.
            if (GeoUtil.IsPointInPolygon(point, pl))
                selected.add(pl);
        }
        return selected;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public ArrayList<Geometry> search(Filter filter) {
        // Raw type, so any helper's typed result can be assigned. It stays empty when filter is
        // not a SpatialFilter, when the geometry is neither Polygon nor Point, or when the
        // database is none of the three handled types.
        ArrayList out = new ArrayList<>();
        ArrayList<Geometry> search = null;

        if (filter instanceof SpatialFilter) {
            SpatialFilter spatialFilter = (SpatialFilter) filter;
            com.jalleto.android.geometry.Geometry geometry = spatialFilter.getGeometry();

            if (geometry instanceof Polygon) {
                // Candidates come from the polygon's envelope; an empty candidate list returns the
                // empty result without calling any helper.
                search = fetch(geometry.getEnvelope());
                if (search.size() == 0) return out;
                //按面要素选择
                if (getGeoDatabase() instanceof PointGeoDatabase)
                    out = selectPointByPolygon(spatialFilter, (ArrayList<Point>) search);
                if (getGeoDatabase() instanceof PolylineGeoDatabase)
                    out = selectPolylineByPolygon(spatialFilter, (ArrayList<Polyline>) search);
                if (getGeoDatabase() instanceof PolygonGeoDatabase)
                    out = selectPolygonByPolygon(spatialFilter, (ArrayList<Polygon>) search);
            }

            if (geometry instanceof Point) {
                Point p = (Point) geometry;
                double d = spatialFilter.getSearchDistance();
                // The box is a square with half-side d around the point: for p = (10, 20) and d =
                // 5 its corners are (5, 15) and (15, 25). Points inside the box but farther than d
                // by GeoUtil.getDistance are then dropped by the exact test.
                search = fetch(new Envelope(p.x - d, p.y - d, p.x + d, p.y + d));
                if (search.size() == 0) return out;
                // The database's runtime type decides which helper runs and how the candidate list
                // is cast.
                if (getGeoDatabase() instanceof PointGeoDatabase)
                    out = selectPointByPoint(spatialFilter, (ArrayList<Point>) search);
                if (getGeoDatabase() instanceof PolylineGeoDatabase)
                    out = selectPolylineByPoint(spatialFilter, (ArrayList<Polyline>) search);
                if (getGeoDatabase() instanceof PolygonGeoDatabase)
                    out = selectPolygonByPoint(spatialFilter, (ArrayList<Polygon>) search);
            }


        }
        return out;
    }
}
