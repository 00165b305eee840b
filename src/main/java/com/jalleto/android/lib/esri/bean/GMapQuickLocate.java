/*
 * Holds one quick-locate entry: a title and content to show, the point given by x and y, and where
 * the entry came from (source id, name, column and type), plus a scene id. It implements
 * Serializable, so instances can be written whole with Java serialization. Because it declares no
 * serialVersionUID, the JVM derives one from the class structure, and changing the fields changes
 * it.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

import java.io.Serializable;

/**
 * 快速定位 实体类
 */
@ATable(tableName = "GMAP_QUICK_LOCATE")
public class GMapQuickLocate implements Serializable {
    @AField(fieldName = "ID", id = true)
    private String id;// 标识
    @AField(fieldName = "TITLE")
    private String title;// 标题
    @AField(fieldName = "CONTENT")
    private String content;// 内容
    @AField(fieldName = "DATA_TYPE")
    private String dataType;// 数据类型
    @AField(fieldName = "SOURCE_ID")
    private String sourceId;// 来源
    @AField(fieldName = "SOURCE_NAME")
    private String sourceName;// 来源名称
    @AField(fieldName = "SOURCE_COLUMN")
    private String sourceColumn;// 来源字段
    @AField(fieldName = "SOURCE_TYPE")
    private String sourceType;// 来源类型
    /**
     * Coordinates are doubles, so an entry whose X or Y was never set reads 0.0.
     */
    @AField(fieldName = "X")
    private double x;// x 坐标
    @AField(fieldName = "Y")
    private double y;// y 坐标
    @AField(fieldName = "SCENE_ID")
    private String sceneId;// 场景标识
    @AField(fieldName = "REMARK")
    private String remark;// 备注

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getDataType() {
        return dataType;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceColumn() {
        return sourceColumn;
    }

    public String getSourceType() {
        return sourceType;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getRemark() {
        return remark;
    }
}
