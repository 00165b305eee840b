package com.jalleto.android.gt.gmap.esri.search

import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable

/**
 * 行政区划（admin_code.db 的 ADMIN_CODE 表）
 *
 * @property name 行政区名称
 * @property code 行政区划代码
 */
@ATable(tableName = "ADMIN_CODE")
class AdminCode(
    @AField(fieldName = "NAME")
    var name: String?,
    @AField(fieldName = "CODE", id = true)
    var code: String?
)
