/*
 * Holds a name with min and max bounds; the JSON constructor leaves name empty and uses -1 for any
 * missing bound.
 */
package com.jalleto.android.app.land.tools.general.entity

import com.fasterxml.jackson.databind.JsonNode
import java.io.Serializable

class FileDataInfo(var name: String, var min: Int = -1, var max: Int = -1) : Serializable {
    constructor(node: JsonNode) : this(
            "",
            node["min"]?.intValue() ?: -1,
            node["max"]?.intValue() ?: -1
    )
}
