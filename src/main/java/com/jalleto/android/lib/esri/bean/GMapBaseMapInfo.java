/*
 * Holds one row of GMAP_BASEMAP_INFO: the annotations name the table and each column, with
 * BASEMAP_ID as the key, and mapId and parentId point to a map service and a parent entry. Flags
 * are kept as ints and read back through boolean helpers. Default visibility is the only value
 * that can be changed through this class.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 基本地图信息表 实体类
 */
@ATable(tableName = "GMAP_BASEMAP_INFO")
public class GMapBaseMapInfo {
    @AField(fieldName = "BASEMAP_ID", id = true)
    private String basemapId;// 底图标识
    @AField(fieldName = "MAP_ID")
    private String mapId;// 地图服务标识
    @AField(fieldName = "BASEMAP_ALIAS")
    private String basemapAlias;// 底图简称
    @AField(fieldName = "IS_OVERLAYER")
    private int isOverLayer;// 是否叠加图层
    @AField(fieldName = "DEFAULT_VISIBLE")
    private int defaultVisible;// 是否默认显示
    @AField(fieldName = "DISPLAY_ORDER")
    private int displayOrder;// 显示顺序
    @AField(fieldName = "IS_ONLINE")
    private int isOnline;// 是否在线服务
    @AField(fieldName = "PARENT_ID")
    private String parentId;// 父节点标识
    @AField(fieldName = "DESCRIPTION")
    private String description;// 描述

    public String getBasemapId() {
        return basemapId;
    }

    public String getMapId() {
        return mapId;
    }

    public String getBasemapAlias() {
        return basemapAlias;
    }

    public int getIsOverLayer() {
        return isOverLayer;
    }

    /**
     * True only for the exact value 1, so a stored 0, 2 or -1 all read as false.
     */
    public boolean isOverLayer() {
        return (isOverLayer == 1);
    }

    public int getDefaultVisible() {
        return defaultVisible;
    }

    /**
     * Writes 1 or 0 so that isDefaultVisible and getDefaultVisible agree: setDefaultVisible(true)
     * makes getDefaultVisible return 1.
     */
    public void setDefaultVisible(boolean isVisable) {
        this.defaultVisible = isVisable ? 1 : 0;
    }

    public boolean isDefaultVisible() {
        return (defaultVisible == 1);
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getParentId() {
        return parentId;
    }

    public String getDescription() {
        return description;
    }
}
