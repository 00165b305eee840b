/*
 * Describes a home card with titles, an icon, a column count and raw JSON child items, read from
 * org.json or Jackson and written back by toJson. Missing text fields become empty strings and the
 * column count defaults to 2.
 */
package com.jalleto.android.app.land.zhej.home

import com.fasterxml.jackson.databind.JsonNode
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 卡片
 */
class HomeCardInfo(
    var title: String,//标题
    var subTitle: String,//次标题
    var icon: String,//图标
    var column: Int,//几列
    var child: ArrayList<JSONObject>//子项
) {
    constructor(jsonObject: JSONObject) : this(
        title = jsonObject.optString("title") ?: "",
        subTitle = jsonObject.optString("subTitle") ?: "",
        icon = jsonObject.optString("icon") ?: "",
        column = jsonObject.optInt("column", 2),
        child = ArrayList<JSONObject>().apply {
            val array = jsonObject.optJSONArray("child") ?: JSONArray()
            for (i in 0 until array.length())
                add(array.optJSONObject(i))
        }
    )

    @Throws(JSONException::class)
    constructor(node: JsonNode) : this(
        title = node["title"]?.textValue() ?: "",
        subTitle = node["subTitle"]?.textValue() ?: "",
        icon = node["icon"]?.textValue() ?: "",
        column = node["column"]?.intValue() ?: 2,
        child = ArrayList<JSONObject>().apply {
            // The Jackson subtree is turned back into text and parsed as a JSONArray, so the
            // children take the same org.json form as in the other constructor; a child field that
            // is not an array makes JSONArray throw JSONException.
            val array = node["child"]?.let { JSONArray(it.toString()) } ?: JSONArray()
            for (i in 0 until array.length())
                add(array.optJSONObject(i))
        }
    )

    /**
     * 转成json字符
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("title", title)
            put("subTitle", subTitle)
            put("icon", icon)
            put("column", column)
            // Children are appended in list order, then the array is stored under child.
            JSONArray().apply {
                for (object1 in child)
                    this.put(object1)
            }.also {
                this.put("child", it)
            }
        }
    }
}
