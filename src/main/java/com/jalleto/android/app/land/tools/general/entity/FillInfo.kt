/*
 * Parses fill rules from a JSON node: type defaults to "string", numeric limits default to -1, and
 * required defaults to false.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.gt.base.system.entity.Option
import java.io.Serializable

class FillInfo(var type: String, var length: Int = -1, var minLength: Int = -1, var point: Int = -1, var required: Boolean = false, var options: List<Option> = listOf()) : Serializable {
    constructor(node: JsonNode) : this(
            node["type"]?.textValue() ?: "string",
            node["length"]?.intValue() ?: -1,
            node["minLength"]?.intValue() ?: -1,
            node["point"]?.intValue() ?: -1,
            node["required"]?.booleanValue() ?: false,
            mutableListOf<Option>().apply {
                // as? yields null for a missing or non-array "options" node, so the option list
                // stays empty.
                val optionArray = node["options"] as? ArrayNode
                optionArray?.forEach {
                    // Each element becomes an Option from its "value" then "code" text, using
                    // empty strings for absent keys.
                    this.add(Option(it["value"]?.textValue() ?: "", it["code"]?.textValue() ?: ""))
                }
            }
    )
}
