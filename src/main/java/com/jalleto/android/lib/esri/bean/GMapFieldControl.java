/*
 * Describes how one column of a layer is shown: its name and type, its display label and order,
 * and the dictionary that supplies its values. relateId holds the same kind of value as the
 * RELATE_ID key of GMAP_LAYER_TABLE_RELATION, and dictType matches the DICT_TYPE column of
 * GMAP_DICT. Unlike most tables here, every field has a setter, so rows can be assembled in code
 * field by field.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 图层字段控制信息表 实体类
 */
@ATable(tableName = "GMAP_FIELD_CONTROL")
public class GMapFieldControl {
    /**
     * Key column. Its setter can replace it, so an edited instance then carries a different key.
     */
    @AField(fieldName = "CONTROL_ID", id = true)
    private String controlId;// 控制标识
    @AField(fieldName = "RELATE_ID")
    private String relateId;// 图层标识
    @AField(fieldName = "SCENE_ID")
    private String sceneId;// 场景标识
    @AField(fieldName = "COLUMN_NAME")
    private String columnName;// 字段名
    @AField(fieldName = "COLUMN_TYPE")
    private String columnType;// 字段类型
    @AField(fieldName = "DISPLAY_NAME")
    private String displayName;// 显示名称
    @AField(fieldName = "DISPLAY_ORDER")
    private int displayOrder;// 显示顺序
    @AField(fieldName = "DICT_TYPE")
    private String dictType;// 字典类型标识
    /**
     * Kept as an int code whose values are not interpreted in this class.
     */
    @AField(fieldName = "COLUMN_SOURCE")
    private int columnSource;// 字段来源

    public String getControlId() {
        return controlId;
    }

    public String getRelateId() {
        return relateId;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getDictType() {
        return dictType;
    }

    public int getColumnSource() {
        return columnSource;
    }

    public void setControlId(String controlId) {
        this.controlId = controlId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public void setColumnType(String columnType) {
        this.columnType = columnType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setDictType(String dictType) {
        this.dictType = dictType;
    }

    public void setColumnSource(int columnSource) {
        this.columnSource = columnSource;
    }
}
