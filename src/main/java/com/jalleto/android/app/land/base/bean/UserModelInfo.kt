/*
 * Holds a user's permission record for one module and converts it to and from two JSON forms.
 */
package com.jalleto.android.app.land.base.bean

import com.fasterxml.jackson.databind.JsonNode
import org.json.JSONObject

class UserModelInfo(
    var userId: String,//用户id
    var loginName: String,//登录名
    var name: String,//姓名
    var areaCode: String,//地区编码
    var level: Int,//级别
    var sysId: String,//系统
    var areaName: String//地区
) {
    /**
     * Reads the server's Jackson form, where id and area fill userId and areaCode; absent fields
     * become empty strings or level 0.
     */
    constructor(node: JsonNode) : this(
        node.get("id")?.textValue() ?:"",
        node.get("loginName")?.textValue() ?:"",
        node.get("name")?.textValue() ?:"",
        node.get("area")?.textValue() ?:"",
        node.get("level")?.intValue() ?:0,
        node.get("sysId")?.textValue() ?:"",
        node.get("areaName")?.textValue() ?:""
    )

    /**
     * Reads the cache form written by toJson; optString and optInt turn missing keys into an empty
     * string and 0.
     */
    constructor(jsonObj: JSONObject) : this(
        jsonObj.optString("userId"),
        jsonObj.optString("loginName"),
        jsonObj.optString("name"),
        jsonObj.optString("areaCode"),
        jsonObj.optInt("level"),
        jsonObj.optString("sysId"),
        jsonObj.optString("areaName")
    )

    /**
     * The key names must match the JSONObject constructor, or UserInfo's cached records reload
     * with empty fields.
     */
    fun toJson() = JSONObject().apply {
       put("userId",userId)
       put("loginName",loginName)
       put("name",name)
       put("areaCode",areaCode)
       put("level",level)
       put("sysId",sysId)
       put("areaName",areaName)
    }
}
