/*
 * Runs key and spatial lookups against one database through a PerstConnImpl. Each query follows
 * the same order: openDatabase to get a data set, run the lookup, then closeDatabase in a finally
 * block, which keeps the open count balanced even when the lookup throws. Errors are printed and
 * turned into an empty result instead of being propagated.
 */
package com.jalleto.android.core.perst.core.impl;

import com.jalleto.android.core.perst.SdPerstOpenHelper;
import com.jalleto.android.core.perst.core.IPerstConn;
import com.jalleto.android.core.perst.core.IPerstDao;
import com.jalleto.android.data.MapDataSet2;
import com.jalleto.android.filter.SpatialFilter;
import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * PerstDao实现类
 * <p/>
 *
 */
class PerstDaoImpl implements IPerstDao {
    private IPerstConn perstConn;

    /**
     * 根据主键值查询对应的Geometry对象
     */
    @Override
    public Geometry queryGeometryByFeatid(String primaryKey) {
        Geometry geometry = null;
        try {
            // A failed open yields a null data set, which makes the fetch throw into the catch
            // block, so the result stays null.
            MapDataSet2<Geometry> dataSet2 = perstConn.openDatabase();
            // Matches on the "id" field and keeps only the first hit; no match also leaves the
            // result null.
            ArrayList<Geometry> geometryList = dataSet2.fetch("id", primaryKey);
            if(geometryList.size() > 0) {
                geometry = geometryList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            perstConn.closeDatabase();
        }

        return geometry;
    }

    /**
     * 根据几何对象和距离进行空间查询，返回范围内的几何对象列表
     *
     * @param center 待查询的中心点
     * @param radius 待查询的中心点距离
     * @return 结果List<Geometry>对象
     */
    public List<Geometry> spatialQuery(Point center, double radius) {
        List<Geometry> geometries = null;
        try{
            MapDataSet2<Geometry> dataSet2 = perstConn.openDatabase();
            SpatialFilter sf = new SpatialFilter();
            sf.setGeometry(center);
            sf.setSearchDistance(radius);
            // The point becomes the search geometry and the radius the search distance, with
            // SearchType.PartIn as the match rule.
            sf.setSearchMethod(SpatialFilter.SearchType.PartIn);

            geometries = dataSet2.search(sf);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a null data set from a failed open, yields an empty list
            // instead of null.
            geometries = new ArrayList<>();
        } finally {
            perstConn.closeDatabase();
        }
        return geometries;
    }

    public List<Geometry> spatialQuery(Polygon polygon) {
        List<Geometry> geometries = null;
        try{
            MapDataSet2<Geometry> dataSet2 = perstConn.openDatabase();
            SpatialFilter sf = new SpatialFilter();
            sf.setGeometry(polygon);
            // Same filter as the point query, except that no search distance is set.
            sf.setSearchMethod(SpatialFilter.SearchType.PartIn);

            geometries = dataSet2.search(sf);
        } catch (Exception e) {
            e.printStackTrace();
            geometries = new ArrayList<>();
        } finally {
            perstConn.closeDatabase();
        }
        return geometries;
    }

    /**
     * 根据矩形框(最小外接矩形)进行空间查询，返回范围内的几何对象列表
     *
     * @return 结果List<Geometry>对象
     */
    public List<Geometry> spatialQuery(Envelope envelope) {
        List<Geometry> geometries = null;
        try {
            MapDataSet2<Geometry> dataSet2 = perstConn.openDatabase();
            // Envelope lookups bypass SpatialFilter and call fetch with the rectangle directly.
            geometries = dataSet2.fetch(envelope);
        } catch (Exception e) {
            e.printStackTrace();
            geometries = new ArrayList<>();
        } finally {
            perstConn.closeDatabase();
        }
        return geometries;
    }

    /**
     * 构造函数
     */
    PerstDaoImpl(SdPerstOpenHelper openHelper) {
        perstConn = new PerstConnImpl(openHelper);
    }
}
