/*
 * Holds one filter's key, alias, type, input type and options parsed from JSON; inputType alone
 * decides the FilterType that isSelect and isSearch test.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.gt.base.system.entity.Option
import java.io.Serializable

/**
 * 筛选配置
 */
class FilterConfig(var key: String, var alias: String, var type: String, var inputType: String, val options: List<Option>) : Serializable {
    constructor(node: JsonNode) : this(
            node["key"]?.textValue() ?: "",
            node["alias"]?.textValue() ?: "",
            node["type"]?.textValue() ?: "",
            node["inputType"]?.textValue() ?: "",
            mutableListOf<Option>().apply {
                // Options are read as in FillInfo: without an array the list stays empty.
                val optionArray = node["options"] as? ArrayNode
                optionArray?.forEach {
                    this.add(Option(it["value"]?.textValue() ?: "", it["code"]?.textValue() ?: ""))
                }
            }
    )

    /** 获取过滤条件类型 */
    fun getFilterType(): FilterType {
        // An unknown or empty inputType maps to NONE, so isSelect and isSearch both return false.
        return FilterType.getType(inputType)
    }

    fun isSelect(): Boolean {
        return getFilterType() == FilterType.SELECT
    }

    fun isSearch(): Boolean {
        // SEARCH's code is "string", so an inputType of "string" makes this true.
        return getFilterType() == FilterType.SEARCH
    }
}
