/*
 * Holds one bottom-menu entry that is stored through the AField/ATable column mapping and can be
 * built from an org.json object or a Jackson node. Both secondary constructors give it a fresh
 * UUID id, an empty userId and the default order index 0. A fragment class is attached afterwards
 * through setFragment, and webUrl derives a link from url.
 */
package com.jalleto.android.app.land.zhej.home

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import org.json.JSONObject

/**
 * 首页-底部菜单
 */
@ATable(tableName = "T_BOTTOM_MENU")
class HomeBottomInfo(
    @AField(fieldName = "ID", id = true) var id: String?,
    @AField(fieldName = "USER_ID") var userId: String?,
    @AField(fieldName = "CODE") var code: String?,
    @AField(fieldName = "NAME") var name: String?,
    @AField(fieldName = "ICON") var icon: String?,
    @AField(fieldName = "ICON_S") var iconS: String?,
    @AField(fieldName = "URL") var url: String?,
    @AField(fieldName = "ORDER_INDEX") var index: Int = 0
) {
    internal var fragmentClazz: Class<out AppFragment>? = null

    constructor(jsonObject: JSONObject) : this(
        id = AppUtils.getUUid(),
        userId = "",
        code = jsonObject.optString("code") ?: "",
        name = jsonObject.optString("name") ?: "",
        icon = jsonObject.optString("icon") ?: "",
        iconS = jsonObject.optString("iconS") ?: "",
        url = jsonObject.optString("url") ?: ""
    )

    /**
     * Jackson textValue yields null for a missing or non-text field, and the elvis turns that into
     * an empty string.
     */
    constructor(node: JsonNode) : this(
        id = AppUtils.getUUid(),
        userId = "",
        code = node["code"]?.textValue() ?: "",
        name = node["name"]?.textValue() ?: "",
        icon = node["icon"]?.textValue() ?: "",
        iconS = node["iconS"]?.textValue() ?: "",
        url = node["url"]?.textValue() ?: ""
    )

    fun setFragment(fragment: Class<out AppFragment>) {
        this.fragmentClazz = fragment
    }

    val webUrl: String?
        get() {
            url?.let { url ->
                return if (url.contains("<->")) {
                    with(url.split("<->")) {
                        if (size == 2)
                            last()
                        else
                            null
                    }
                } else
                    null
            } ?: return null
        }
}
