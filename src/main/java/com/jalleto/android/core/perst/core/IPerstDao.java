package com.jalleto.android.core.perst.core;

import com.jalleto.android.geometry.Envelope;
import com.jalleto.android.geometry.Geometry;
import com.jalleto.android.geometry.Point;
import com.jalleto.android.geometry.Polygon;

import java.util.List;

/**
 * 数据库Dao接口：执行各类空间查询
 *
 */
public interface IPerstDao {

    /**
     * 根据主键值查询对应的Geometry对象
     */
    Geometry queryGeometryByFeatid(String featid);

    /**
     * 根据几何对象和距离进行空间查询，返回范围内的几何对象列表
     *
     * @param center 待查询的中心点
     * @param radius 待查询的中心点距离
     * @return 结果List<Geometry>对象
     */
    List<Geometry> spatialQuery(Point center, double radius);

    /**
     * 根据几何对象进行空间查询，返回范围内的几何对象列表
     *
     * @param polygon 待查询的Polygon对象
     * @return 结果List<Geometry>对象
     */
    List<Geometry> spatialQuery(Polygon polygon);

    /**
     * 根据矩形框(最小外接矩形)进行空间查询，返回范围内的几何对象列表
     *
     * @return 结果List<Geometry>对象
     */
    List<Geometry> spatialQuery(Envelope envelope);
}
