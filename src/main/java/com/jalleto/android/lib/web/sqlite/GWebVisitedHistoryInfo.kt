package com.jalleto.android.lib.web.sqlite

import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.core.sqlite.annotation.DefaultType

/**
 * 访问历史
 */
@ATable(tableName = "GWEB_VISITED_HISTORY")
class GWebVisitedHistoryInfo(
        @AField(fieldName = "USER_ID", id = true, canBeNull = false, defaultType = DefaultType.SYS_UUID)
        var userId: String?,
        @AField(fieldName = "URL", id = true, canBeNull = false)
        var url: String?
)
