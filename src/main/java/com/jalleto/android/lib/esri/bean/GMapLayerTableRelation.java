/*
 * Joins the attribute data of a layer to its spatial data. Each side names a data file, its
 * password and a table, and attrRelateColumn and spaceRelateColumn name the columns that link the
 * two tables. The row is keyed by RELATE_ID, a column name that GMAP_FIELD_CONTROL and
 * GMAP_LAYERTREE_RELATE also use, and mapId ties it to a map service. Every field is read-only
 * through this class.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 图层关联属性信息表 实体类
 */
@ATable(tableName = "GMAP_LAYER_TABLE_RELATION")
public class GMapLayerTableRelation {
    @AField(fieldName = "RELATE_ID", id = true)
    private String relateId;// 关联标识
    @AField(fieldName = "MAP_ID")
    private String mapId;// 地图服务标识
    @AField(fieldName = "ATTR_DATA_FILE")
    private String attrDataFile;// 属性数据文件名
    /**
     * Stored and returned as given; this class neither checks nor transforms it, and the same
     * holds for spaceDataPass.
     */
    @AField(fieldName = "ATTR_DATA_PASS")
    private String attrDataPass;// 属性数据文件密码
    @AField(fieldName = "ATTR_TABLE_NAME")
    private String attrTableName;// 属性数据文件表格名
    @AField(fieldName = "ATTR_RELATE_COLUMN")
    private String attrRelateColumn;// 属性表关联字段
    @AField(fieldName = "SPACE_DATA_FILE")
    private String spaceDataFile;// 空间数据文件名
    @AField(fieldName = "SPACE_DATA_PASS")
    private String spaceDataPass;// 空间数据文件密码
    /**
     * Int code for the kind of spatial source, kept alongside spaceGeometryType, which is a
     * string.
     */
    @AField(fieldName = "SPACE_DATA_TYPE")
    private int spaceDataType;// 空间数据类型
    @AField(fieldName = "SPACE_TABLE_NAME")
    private String spaceTableName;// 空间数据文件表格名
    @AField(fieldName = "SPACE_GEOMETRY_TYPE")
    private String spaceGeometryType;// 空间数据几何类型
    @AField(fieldName = "SPACE_RELATE_COLUMN")
    private String spaceRelateColumn;// 空间表关联字段
    @AField(fieldName = "DESCRIPTION")
    private String description;// 描述

    /**
     * Pairs with getSpaceRelateColumn: the two values name the columns on the attribute side and
     * the spatial side that link a row in one table to a row in the other.
     */
    public String getAttrRelateColumn() {
        return attrRelateColumn;
    }

    public String getSpaceRelateColumn() {
        return spaceRelateColumn;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getMapId() {
        return mapId;
    }

    public String getAttrDataFile() {
        return attrDataFile;
    }

    public String getAttrTableName() {
        return attrTableName;
    }

    public String getAttrDataPass() {
        return attrDataPass;
    }

    public String getSpaceDataFile() {
        return spaceDataFile;
    }

    public int getSpaceDataType() {
        return spaceDataType;
    }

    public String getSpaceDataPass() {
        return spaceDataPass;
    }

    public String getSpaceTableName() {
        return spaceTableName;
    }

    public String getSpaceGeometryType() {
        return spaceGeometryType;
    }

    public String getDescription() {
        return description;
    }
}
