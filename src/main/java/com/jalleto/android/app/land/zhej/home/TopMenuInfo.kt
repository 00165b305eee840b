/*
 * Row entity for T_TOP_MENU, with columns mapped by the AField annotations. Both secondary
 * constructors give the item a new UUID and an empty userId and leave index at 0; replaceTopMenu
 * later overwrites userId and index before the insert.
 */
package com.jalleto.android.app.land.zhej.home

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable

import org.json.JSONObject

/**
 * 顶部菜单实体
 */
@ATable(tableName = "T_TOP_MENU")
class TopMenuInfo(
    @AField(fieldName = "ID", id = true)
    var id: String?,
    @AField(fieldName = "USER_ID")
    var userId: String?,
    @AField(fieldName = "CODE")
    var code: String,
    @AField(fieldName = "NAME")
    var name: String,
    @AField(fieldName = "ICON")
    var icon: String,
    @AField(fieldName = "URL")
    var url: String,
    @AField(fieldName = "ORDER_INDEX")
    var index: Int = 0
) {

    constructor(jsonObject: JSONObject) : this(
        AppUtils.getUUid(),
        "",
        jsonObject.optString("code") ?: "",
        jsonObject.optString("name") ?: "",
        jsonObject.optString("icon") ?: "",
        jsonObject.optString("url") ?: ""
    )

    /**
     * node[key] is null for an absent key and textValue is null for non-text nodes, so both fall
     * back to an empty string; e.g. "code": 12 gives code "" rather than "12".
     */
    constructor(node: JsonNode) : this(
        AppUtils.getUUid(),
        "",
        node["code"]?.textValue() ?: "",
        node["name"]?.textValue() ?: "",
        node["icon"]?.textValue() ?: "",
        node["url"]?.textValue() ?: ""
    )

}
