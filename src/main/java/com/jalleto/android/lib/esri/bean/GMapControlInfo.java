/*
 * Holds one key–value entry of GMAP_CONTROL_INFO, keyed by ID rather than controlId, so several
 * rows can share one controlId with different controlKey values. Values are strings, so numeric or
 * boolean settings must be parsed by the caller, and all fields are read-only here.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 地图控制信息表 实体类
 */
@ATable(tableName = "GMAP_CONTROL_INFO")
public class GMapControlInfo {
    @AField(fieldName = "ID", id = true)
    private String id;// 标识
    @AField(fieldName = "CONTROL_ID")
    private String controlId;// 控制标识
    @AField(fieldName = "CONTROL_KEY")
    private String controlKey;// 控制名
    @AField(fieldName = "CONTROL_VALUE")
    private String controlValue;// 控制值

    public String getId() {
        return id;
    }

    public String getControlId() {
        return controlId;
    }

    public String getControlKey() {
        return controlKey;
    }

    public String getControlValue() {
        return controlValue;
    }
}
