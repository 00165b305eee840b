package com.jalleto.android.core.spatialite.core.bean;

import com.jalleto.android.core.base.coord.geometry.Geometry;

import java.io.Serializable;
import java.util.Map;

/**
 * @ClassName SpatialResultInfo
 * @Description Feature返回对象
 */
@SuppressWarnings("unused")
public class SpatialResultInfo implements Serializable {

    /**
     * 几何对象
     */
    private Geometry geometry;

    /**
     * 属性键值对，用于获取属性列表
     */
    private Map<String, Object> attrMap;

    /**
     * 构造方法
     *
     * @param geometry 几何对象
     * @param attrMap  属性键值对，用于获取属性列表
     */
    public SpatialResultInfo(Geometry geometry, Map<String, Object> attrMap) {
        // Both fields are stored as given; the map is neither copied nor checked for null.
        this.geometry = geometry;
        this.attrMap = attrMap;
    }

    /**
     * 获取当前要素的geometry
     *
     * @return Geometry
     */
    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * 获取当前要素的属性
     *
     * @return 键值对
     */
    public Map<String, Object> getAttrMap() {
        // Returns the same map instance, so changes made by the caller show up in this object.
        return attrMap;
    }
}
