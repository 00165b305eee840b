/*
 * Holds a user's map mark (a point, line, polygon, text or graffiti, per the TYPE_ constants),
 * with its geometry, symbol and map extent kept as strings in GMAP_MARK_INFO. The geometry string
 * is parsed into an ArcGIS Geometry only when getGeometry is first called, and the result is
 * cached in a field that has no column annotation. setGraphicGeometry clears that cache, so the
 * next read parses the new string. updateTime is declared to be stored as a date string in the
 * yyyy-MM-dd HH:mm:ss pattern.
 */
package com.jalleto.android.lib.esri.bean;

import com.esri.arcgisruntime.geometry.Geometry;
import com.jalleto.android.core.base.util.LogUtils;
import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.core.sqlite.annotation.DataType;

import java.util.Date;

/**
 * 地图标注信息表 实体类
 */
@ATable(tableName = "GMAP_MARK_INFO")
public class GMapMarkInfo {
    private static final String TAG = "GMapMarkInfo";
    /**
     * Values for markType; the constructor does not check that markType is one of them.
     */
    public static final int TYPE_POINT = 1;
    public static final int TYPE_POLYLINE = 2;
    public static final int TYPE_POLYGON = 3;
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_GRAFFITI = 5;
    /**
     * id and userId are both declared with a column length of 32.
     */
    @AField(fieldName = "ID", id = true, length = 32)
    private String id;// 标识
    @AField(fieldName = "USER_ID", length = 32)
    private String userId;// 用户标识
    @AField(fieldName = "APPLICATION_ID")
    private String applicationId;// 程序标识
    @AField(fieldName = "GRAPHIC_GEOMETRY")
    private String graphicGeometry;// 图形几何
    /**
     * Parsed cache of graphicGeometry. It carries no AField, so it is not a column, and it starts
     * null after construction.
     */
    private Geometry geometry;// 由图形几何解析出的几何对象
    @AField(fieldName = "GRAPHIC_SYMBOL")
    private String graphicSymbol;// 图形符号
    @AField(fieldName = "MAP_EXTENT")
    private String mapExtent;// 地图范围
    @AField(fieldName = "GRAPHIC_TEXT")
    private String graphicText;// 图形文字
    @AField(fieldName = "DESCRIPTION")
    private String description;// 描述
    @AField(fieldName = "MARK_TYPE")
    private int markType;// 标注类型
    @AField(dataType = DataType.DATE_STRING, form = "yyyy-MM-dd HH:mm:ss", fieldName = "UPDATE_TIME")
    private Date updateTime;// 更新时间

    public GMapMarkInfo(String id, String userId, String applicationId, String graphicGeometry, String graphicSymbol, String mapExtent, String graphicText, String description, int markType, Date updateTime) {
        this.id = id;
        this.userId = userId;
        this.applicationId = applicationId;
        this.graphicGeometry = graphicGeometry;
        this.graphicSymbol = graphicSymbol;
        this.mapExtent = mapExtent;
        this.graphicText = graphicText;
        this.description = description;
        this.markType = markType;
        this.updateTime = updateTime;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getGraphicGeometry() {
        return graphicGeometry;
    }

    public String getGraphicSymbol() {
        return graphicSymbol;
    }

    public String getMapExtent() {
        return mapExtent;
    }

    public String getGraphicText() {
        return graphicText;
    }

    public String getDescription() {
        return description;
    }

    public int getMarkType() {
        return markType;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    /**
     * Parses the JSON once and reuses the result. If parsing throws, the error is logged, null is
     * returned and geometry stays null, so every later call tries the parse again until the string
     * changes.
     */
    public Geometry getGeometry() {
        if (geometry == null) {
            try {
                geometry = Geometry.fromJson(this.graphicGeometry);
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }
        return this.geometry;
    }

    /**
     * Resetting geometry here keeps the cache in step with the string; without it, getGeometry
     * would keep returning the shape parsed from the old JSON.
     */
    public void setGraphicGeometry(String graphicGeometry) {
        this.graphicGeometry = graphicGeometry;
        this.geometry = null;
    }

    public void setGraphicSymbol(String graphicSymbol) {
        this.graphicSymbol = graphicSymbol;
    }

    public void setMapExtent(String mapExtent) {
        this.mapExtent = mapExtent;
    }

    public void setGraphicText(String graphicText) {
        this.graphicText = graphicText;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }
}
