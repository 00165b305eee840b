/*
 * A RegionInfo built from a Jackson JSON tree. Each element of a "children" array is recursively
 * turned into a child node that links back to this one as its parent.
 */
package com.jalleto.android.app.pop

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode

/**
 * @Description 行政区划信息
 */
class ZjRegionInfo(
    var code: String,
    var name: String,
    var regionLevel: String,
    var parentInfo: ZjRegionInfo? = null,
    private val childList: ArrayList<RegionInfo> = ArrayList()
) : RegionInfo {

    /**
     * Missing code or name fields become empty strings, and a missing regionLevel becomes an empty
     * string; otherwise its int value is stored as text. An absent or non-array "children" field
     * leaves the node a leaf.
     */
    constructor(node: JsonNode, sysId: String, parent: ZjRegionInfo? = null) : this(
        node.get("code")?.textValue() ?: "",
        node.get("name")?.textValue() ?: "",
        "${node.get("regionLevel")?.intValue() ?: ""}",
        parent
    ) {
        (node.get("children") as? ArrayNode)?.let { childNode ->
            for (cNode in childNode) {
                childList.add(ZjRegionInfo(cNode, sysId, this))
            }
        }
    }

    override fun getRegionCode(): String {
        return code
    }

    override fun getRegionName(): String {
        return name
    }

    override fun getParent(): ZjRegionInfo? {
        return parentInfo
    }

    override fun getChildren(): List<RegionInfo> {
        return childList
    }
}
