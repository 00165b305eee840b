package com.jalleto.android.core.spatialite.core.bean;

import java.util.List;

/**
 * @ClassName SpatialTableInfo
 * @Description 具有空间信息的表信息
 */
public class SpatialTableInfo {

    /**
     * 表名称
     */
    private String tableName;

    /**
     * 是否存在空间索引
     */
    private boolean isSpatialIndex;

    /**
     * 非几何对象的所有字段信息
     */
    private List<SpatialFieldInfo> ordinaryFieldList;

    /**
     * 几何字段信息
     */
    private SpatialFieldInfo geometryField;

    /**
     * 具有空间信息的表信息
     *
     * @param tableName         表名称
     * @param isSpatialIndex    是否存在空间索引
     * @param ordinaryFieldList 非几何对象的所有字段信息
     * @param geometryField     几何字段信息
     */
    public SpatialTableInfo(String tableName, boolean isSpatialIndex, List<SpatialFieldInfo> ordinaryFieldList, SpatialFieldInfo geometryField) {
        // Every argument is kept as passed; the field list is not copied and geometryField may be
        // null.
        this.tableName = tableName;
        this.isSpatialIndex = isSpatialIndex;
        this.ordinaryFieldList = ordinaryFieldList;
        this.geometryField = geometryField;
    }


    /**
     * 获取表名
     *
     * @return 表名
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * 是否存在空间索引
     *
     * @return boolean
     */
    public boolean isSpatialIndex() {
        return isSpatialIndex;
    }

    /**
     * 非几何对象的所有字段信息
     *
     * @return List
     */
    public List<SpatialFieldInfo> getOrdinaryFieldList() {
        // Returns the stored list itself, so callers that change it change this object too.
        return ordinaryFieldList;
    }

    /**
     * 获取几何字段信息
     *
     * @return SpatialFieldInfo
     */
    public SpatialFieldInfo getGeometryField() {
        return geometryField;
    }
}
