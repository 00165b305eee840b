/*
 * Field describes one layer-table column and converts it to and from org.json objects.
 * fromJsonString parses text into a JSONObject and passes it to fromJson, which hands it to a
 * private constructor that reads each key with a default; toJson writes all six properties back
 * under the same keys.
 */
package com.jalleto.android.gt.base.map.query

import java.io.Serializable

import org.json.JSONObject

/**
 * 图层表字段结构
 *
 * @property name 字段名
 * @property type 字段类型
 * @property alias 字段别名
 * @property dictType 字段字典
 * @property required 是否必须
 * @property groups 业务需求分组
 *
 */
open class Field : Serializable {
    open var name: String = ""
    open var type: String = ""
    open var alias: String = ""
    open var dictType: String? = null
    /**
     * There is no initializer here; each constructor assigns required, and the no-argument one
     * sets it to false.
     */
    var required: Boolean
    var groups: String? = null

    constructor() {
        this.name = ""
        this.type = ""
        this.alias = ""
        this.dictType = null
        this.groups = null
        this.required = false
    }

    constructor(
        name: String,
        type: String,
        alias: String,
        dictType: String?,
        required: Boolean = false,
        groups: String? = null
    ) {
        this.name = name
        this.type = type
        this.alias = alias
        this.dictType = dictType
        this.required = required
        this.groups = groups
    }

    /**
     * Missing keys fall back to defaults, so an absent dictType or groups comes back as an empty
     * string rather than null.
     */
    private constructor(json: JSONObject) : this(
        json.optString("name", ""),
        json.optString("type", ""),
        json.optString("alias", ""),
        json.optString("dictType", ""),
        json.optBoolean("required", false),
        json.optString("groups", "")
    )

    /**
     * 输出当前对象为JSONObject
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("name", this.name)
        json.put("type", this.type)
        json.put("alias", this.alias)
        // org.json removes a key whose value is null, so a null dictType or groups is left out of
        // the output and reads back as an empty string through fromJson.
        json.put("dictType", this.dictType)
        json.put("required", this.required)
        json.put("groups", this.groups)
        return json
    }

    /**
     * 输出当前对象为JSON字符串
     */
    fun toJsonString(): String {
        return this.toJson().toString()
    }

    companion object {
        /**
         * 返回一个当前对象
         */
        fun fromJson(json: JSONObject): Field {
            return Field(json)
        }

        /**
         * 返回一个当前对象
         */
        fun fromJsonString(json: String): Field {
            return fromJson(JSONObject(json))
        }
    }
}
