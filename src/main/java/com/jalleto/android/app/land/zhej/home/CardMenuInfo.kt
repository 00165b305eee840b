package com.jalleto.android.app.land.zhej.home

import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable

/**
 * 功能:菜单对象
 */
@ATable(tableName = "T_CARD_MENU")
class CardMenuInfo(
    @AField(fieldName = "ID", `id` = true)
    var id: String?,
    @AField(fieldName = "USER_ID")
    var userId: String?,
    @AField(fieldName = "DATA_JSON")
    val dataJson: String?,
    @AField(fieldName = "ORDER_INDEX")
    var index: Int = 0
)
