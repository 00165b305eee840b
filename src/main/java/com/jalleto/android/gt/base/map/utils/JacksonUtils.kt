/*
 * Reads Jackson JsonNode values as Kotlin types. Each numeric or boolean reader returns its zero
 * value for a null node and reads the node directly when it already has the matching node type.
 * Otherwise it turns the node into text with jsonNode2String and hands that text to ConvertUtils.
 */
package com.jalleto.android.gt.base.map.utils

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.BooleanNode
import com.fasterxml.jackson.databind.node.DoubleNode
import com.fasterxml.jackson.databind.node.FloatNode
import com.fasterxml.jackson.databind.node.IntNode
import com.fasterxml.jackson.databind.node.LongNode
import com.fasterxml.jackson.databind.node.NullNode
import com.fasterxml.jackson.databind.node.TextNode
import com.jalleto.android.core.base.util.ConvertUtils

object JacksonUtils {

    // String
    fun jsonNode2String(jsonNode: JsonNode?): String? {
        // A TextNode yields its raw content without quotes, while other nodes yield JSON text, so
        // an IntNode 5 becomes "5" and an object node becomes its full JSON.
        return when (jsonNode) {
            null -> null
            is TextNode -> jsonNode.asText()
            is NullNode -> null
            else -> jsonNode.toString()
        }
    }

    // Boolean
    fun jsonNode2Boolean(jsonNode: JsonNode?): Boolean {
        return if (jsonNode == null) false else if (jsonNode is BooleanNode) jsonNode.asBoolean()
        else ConvertUtils.objectToBoolean(jsonNode2String(jsonNode))
    }

    // Int
    fun jsonNode2Int(jsonNode: JsonNode?): Int {
        // Only IntNode is read directly; a LongNode holding 5 goes through its text "5" and
        // ConvertUtils.
        return when (jsonNode) {
            null -> 0
            is IntNode -> jsonNode.asInt()
            else -> ConvertUtils.objectToInt(jsonNode2String(jsonNode))
        }
    }

    // Double
    fun jsonNode2Double(jsonNode: JsonNode?): Double {
        return if (jsonNode == null) 0.0 else if (jsonNode is DoubleNode) jsonNode.asDouble()
        else ConvertUtils.objectToDouble(jsonNode2String(jsonNode))
    }

    // Float
    fun jsonNode2Float(jsonNode: JsonNode?): Float {
        // A FloatNode is widened to double by asDouble and then narrowed back to Float.
        return if (jsonNode == null) 0.0f else if (jsonNode is FloatNode) jsonNode.asDouble().toFloat()
        else ConvertUtils.objectToFloat(jsonNode2String(jsonNode))
    }

    // Long
    fun jsonNode2Long(jsonNode: JsonNode?): Long {
        return when (jsonNode) {
            null -> 0L
            is LongNode -> jsonNode.asLong()
            else -> ConvertUtils.objectToLong(jsonNode2String(jsonNode))
        }
    }
}
