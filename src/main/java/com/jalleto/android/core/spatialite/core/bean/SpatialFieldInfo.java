/*
 * Value holder for one column of a spatial table: its name, its declared type and its not-null
 * flag, all set only through the constructor and read through getters. The type is kept as the raw
 * declared string, so geometry types appear beside plain SQL types rather than as separate values.
 */
package com.jalleto.android.core.spatialite.core.bean;

/**
 * @ClassName SpatialFieldInfo
 * @Description 空间数据表的字段信息（来自 PRAGMA table_info）
 */
public class SpatialFieldInfo {

    /**
     * 字段名称
     */
    private String name;

    /**
     * 字段类型，如 INTEGER、TEXT、POINT、POLYGON
     */
    private String type;

    /**
     * 是否非空
     */
    private boolean notNull;

    /**
     * 空间数据表的字段信息
     *
     * @param name    字段名称
     * @param type    字段类型
     * @param notNull 是否非空
     */
    public SpatialFieldInfo(String name, String type, boolean notNull) {
        this.name = name;
        this.type = type;
        this.notNull = notNull;
    }

    /**
     * 获取字段名称
     *
     * @return 字段名称
     */
    public String getName() {
        return name;
    }

    /**
     * 获取字段类型
     *
     * @return 字段类型
     */
    public String getType() {
        return type;
    }
}
