package com.jalleto.android.lib.web.sqlite

import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DataType
import com.jalleto.android.core.sqlite.annotation.DefaultType

import java.util.Date

/**
 * url缓存
 */
@ATable(tableName = "GWEB_CACHE_URL")
class GWebCacheUrlInfo(
        @AField(fieldName = "ID", canBeNull = false, defaultType = DefaultType.SYS_UUID, id = false)
        var id: String?,
        @AField(fieldName = "URL", id = true, canBeNull = false)
        var url: String?,
        @AField(fieldName = "COUNT")
        var count: Long,
        @AField(fieldName = "TIME", form = "yyyy-MM-dd HH:mm:ss", dataType = DataType.DATE_STRING)
        var time: Date?,
        @AField(fieldName = "DOWNLOAD_TIME", form = "yyyy-MM-dd HH:mm:ss", dataType = DataType.DATE_STRING)
        var downloadTime: Date?
)
