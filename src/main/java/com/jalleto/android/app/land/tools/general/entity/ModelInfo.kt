/*
 * Builds a form template from a Jackson JSON node and answers filter-rule lookups. The JSON
 * constructor maps the form-model array to FieldInfo, every other top-level field to a
 * FileDataInfo named by its key, and the fieldConfig string to FilterConfig entries, leaving
 * modelId empty.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import java.io.Serializable

/**
 * 模板Model
 *
 */
class ModelInfo(var modelId: String, var formModel: List<FieldInfo>, var fileModel: List<FileDataInfo>, var filterConfig: List<FilterConfig>,var businessType:String?=null) : Serializable {

    /**
     * json解析成对象
     */
    @Throws(JsonProcessingException::class)
    constructor(node: JsonNode) : this(
        "",
        mutableListOf<FieldInfo>().apply {
            // Either key spelling is accepted; a missing or non-array value leaves the list empty.
            val formModelNode = node["formModel"] as? ArrayNode ?: node["formMdoel"] as? ArrayNode
            formModelNode?.forEach {
                add(FieldInfo(it))

            }
        },
        mutableListOf<FileDataInfo>().apply {
            node.fields().forEach {
                val key = it.key
                // Only the form-model keys are skipped, so fieldConfig and businessType also
                // become FileDataInfo items.
                if (key == "formModel" || key=="formMdoel") {
                    return@forEach
                }
                val value = it.value

                val item = FileDataInfo(value)
                item.name = key
                add(item)
            }
        },
        mutableListOf<FilterConfig>().apply {
            // fieldConfig carries JSON as text, which is parsed again here; invalid text throws
            // JsonProcessingException.
            node["fieldConfig"]?.textValue()?.let {
                val tree = ObjectMapper().readTree(it)
                (tree as? ArrayNode)?.forEach { subNode ->
                    add(FilterConfig(subNode))
                }
            }
        },
        node["businessType"]?.asText())

    /**
     * 根据类型获取需要过滤的字段
     *
     * @param type FilterType
     * @return List<FilterConfig>
     */
    public fun getFilterConfig(type: FilterType): List<FilterConfig> {
        // Matches keep their stored order; no match gives an empty list.
        val list = mutableListOf<FilterConfig>()
        filterConfig.forEach {
            if (type == it.getFilterType()) {
                list.add(it)
            }
        }
        return list
    }

    /**
     * Returns the first entry with an equal key, or null if none has one.
     */
    public fun getFilterConfig(key: String): FilterConfig? {
        filterConfig.forEach {
            if (key == it.key) {
                return it
            }
        }
        return null
    }
}
