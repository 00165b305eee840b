package com.jalleto.android.gt.base.system.data

import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import java.util.Date

/**
 * 数据缓存记录（cache.db 的 T_DATA_CACHE 表）
 *
 * TIME is stored as "yyyy-MM-dd HH:mm:ss" text, so ORDER BY TIME and the outdated cutoff compare
 * as text in time order.
 */
@ATable(tableName = "T_DATA_CACHE")
class DataCacheInfo(
    @AField(fieldName = "ID", id = true, canBeNull = false)
    var id: String?,
    @AField(fieldName = "KEY", canBeNull = false)
    var key: String?,
    // Plain text, so the DAO can match CONTENT with = and LIKE
    @AField(fieldName = "CONTENT")
    var value: String?,
    @AField(fieldName = "TIME", form = "yyyy-MM-dd HH:mm:ss", dataType = DataType.DATE_STRING)
    var time: Date,
    @AField(fieldName = "COUNT")
    var count: Int
)
