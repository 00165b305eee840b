/*
 * Holds a region's code, name, count, WKT geometry and level, read from JSON.
 */
package com.jalleto.android.app.land.base.task

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.core.base.coord.geometry.Geometry

class RegionItemInfo(var regionCode: String, var regionName: String, var num: Int, var wktGeom: String, var regionLevel:Int) {
    /**
     * Missing or non-matching fields fall back to an empty string for text and 0 for numbers, so
     * every property is non-null.
     */
    constructor(node: JsonNode) : this(
        node.get("regionCode")?.textValue() ?: "",
        node.get("regionName")?.textValue() ?: "",
        node.get("num")?.intValue() ?: 0,
        node.get("wktGeom")?.textValue() ?: "",
        node.get("regionLevel")?.intValue() ?: 0,
    )

    fun getGeometry() = Geometry.fromWKT(wktGeom)

}
