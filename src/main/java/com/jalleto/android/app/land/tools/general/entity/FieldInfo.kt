/*
 * Describes one field parsed from a JSON node: missing text keys become empty strings, missing
 * flags become false, and fill rules are built only when a "fill" node exists.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable

class FieldInfo(var group: String, var name: String, var alias: String, var isTitle: Boolean, var isDetail: Boolean, var type: String, var fill: FillInfo?) : Serializable {
    /**
     * Keys map crosswise: group reads "fieldType", name reads "key", and alias reads "name".
     */
    constructor(node: JsonNode) : this(
            node["fieldType"]?.textValue() ?: "",
            node["key"]?.textValue() ?: "",
            node["name"]?.textValue() ?: "",
            node["title"]?.booleanValue() ?: false,
            node["detail"]?.booleanValue() ?: false,
            node["type"]?.textValue() ?: "",
            if (node["fill"] == null) null else FillInfo(node["fill"])
    )
}
