/*
 * Describes one offline map package: its file name, map type, version and description, keyed by ID
 * in GMAP_OFFLINE_MAP. mapType and mapVersion are plain strings, so any comparison of versions
 * falls to the caller. All fields are read-only here.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 离线地图包信息表 实体类
 */
@ATable(tableName = "GMAP_OFFLINE_MAP")
public class GMapOfflineMap {
    @AField(fieldName = "ID", id = true)
    private String id;// 地图标识
    @AField(fieldName = "FILE_NAME")
    private String fileName;// 文件名称
    @AField(fieldName = "MAP_TYPE")
    private String mapType;// 地图类型
    @AField(fieldName = "MAP_VERSION")
    private String mapVersion;// 地图版本
    @AField(fieldName = "DESCRIPTION")
    private String description;// 描述

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMapType() {
        return mapType;
    }

    public String getDescription() {
        return description;
    }

    public String getMapVersion() {
        return mapVersion;
    }
}
