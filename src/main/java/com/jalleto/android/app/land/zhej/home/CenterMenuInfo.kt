/*
 * Holds one T_CENTER_MENU row and can be built from either org.json or Jackson JSON. Both JSON
 * builds give a fresh UUID id, empty user id, order index 0 and isDefault false, and put the JSON
 * "order" into homeIndex. Setting enable or badge also updates the bound TextViews, so bind the
 * views before setting these values.
 */
package com.jalleto.android.app.land.zhej.home

import android.view.View
import android.widget.TextView
import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import org.json.JSONObject

/**
 * 功能:菜单对象
 */
@ATable(tableName = "T_CENTER_MENU")
class CenterMenuInfo(
    @AField(fieldName = "ID", `id` = true)
    var id: String?,
    @AField(fieldName = "USER_ID")
    var userId: String?,
    @AField(fieldName = "CODE")
    var code: String?,
    @AField(fieldName = "GROUP_NAME")
    var group: String?,
    @AField(fieldName = "NAME")
    var name: String?,
    @AField(fieldName = "ICON")
    var icon: String?,
    @AField(fieldName = "URL")
    val url: String?,
    @AField(fieldName = "CHECK_PERMISSION")
    var checkPermission: Boolean = true,
    @AField(fieldName = "REQUEST")
    var request: String? = "",
    @AField(fieldName = "ORDER_INDEX")
    var index: Int = 0,
    @AField(fieldName = "HOME_INDEX")
    var homeIndex: Int,
    @AField(fieldName = "IS_DEFAULT")
    var isDefault: Boolean = false
) {
    /**
     * A missing "checkPermission" defaults to true, and a missing "order" gives homeIndex 0.
     */
    constructor(jsonObject: JSONObject) : this(
        AppUtils.getUUid(),
        "",
        jsonObject.optString("code") ?: "",
        jsonObject.optString("group") ?: "",
        jsonObject.optString("name") ?: "",
        jsonObject.optString("icon") ?: "",
        jsonObject.optString("url") ?: "",
        jsonObject.optBoolean("checkPermission", true),
        jsonObject.optString("request") ?: "",
        0,
        jsonObject.optInt("order"),
        false
    )


    /**
     * Jackson's get returns null for an absent key, so the fallbacks apply. textValue is null for
     * non-text nodes, which gives "".
     */
    constructor(node: JsonNode) : this(
        AppUtils.getUUid(),
        "",
        node.get("code")?.textValue() ?: "",
        node.get("group")?.textValue() ?: "",
        node.get("name")?.textValue() ?: "",
        node.get("icon")?.textValue() ?: "",
        node.get("url")?.textValue() ?: "",
        node.get("checkPermission")?.booleanValue() ?: true,
        node.get("request")?.textValue() ?: "",
        0,
        node.get("order")?.intValue() ?: 0,
        false
    )

    var tvClick: TextView? = null

    /**
     * A tvClick assigned after this setter runs keeps its own enabled state until enable is set
     * again.
     */
    var enable: Boolean = false
        set(value) {
            tvClick?.isEnabled = value
            field = value
        }

    var tvBadge: TextView? = null

    /**
     * For example, 0 hides tvBadge, 5 shows "5", and 150 shows "99+".
     */
    var badge: Int = 0
        set(value) {
            tvBadge?.visibility = if (value == 0) View.GONE else View.VISIBLE
            tvBadge?.text = if (value > 99) "99+" else value.toString()
            field = value
        }
}
