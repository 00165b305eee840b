/*
 * Row read from T_TABLE_OBJECTS in an update package's summary database. Each row names one
 * attribute table that the update changes.
 */
package com.jalleto.android.lib.esri.update.sqlite;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 更新包摘要库中需要更新的属性表
 */
@ATable(tableName = "T_TABLE_OBJECTS")
public class AttrTableInfo {

    // 属性表名
    @AField(fieldName = "NAME")
    private String name;

    public String getName() {
        return name;
    }
}
