/*
 * Holds one module record from GMAP_MOUDLES, keyed by ID, with its code, name and alias. The
 * column names keep the MOUDLE spelling while the fields use module; the annotation strings, not
 * the field names, must match the table.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 模块信息表 实体类
 */
@ATable(tableName = "GMAP_MOUDLES")
public class GMapMoudles {
    @AField(fieldName = "ID", id = true)
    private String id;// 标识
    @AField(fieldName = "MOUDLE_CODE")
    private String moduleCode;// 模块代码
    @AField(fieldName = "MOUDLE_NAME")
    private String moduleName;// 模块名称
    @AField(fieldName = "MOUDLE_ALIAS")
    private String moduleAlias;// 模块简称

    public String getId() {
        return id;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getModuleAlias() {
        return moduleAlias;
    }

    public String getModuleCode() {
        return moduleCode;
    }
}
