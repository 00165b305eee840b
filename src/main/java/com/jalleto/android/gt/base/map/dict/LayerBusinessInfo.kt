/*
 * Holds one record linking a business entry to a layer and a tree node, and converts it to and
 * from a JSONObject using the property names as keys.
 */
package com.jalleto.android.gt.base.map.dict

import org.json.JSONObject
import java.io.Serializable

/**
 * @function    业务图层字典表
 */
class LayerBusinessInfo(
    /**
     * 主键
     */
    var id: String?,
    /**
     * 树节点ID
     */
    var treeNodeId: String?,
    /**
     * 业务ID
     */
    var businessId: String?,
    /**
     * 业务名称
     */
    var businessName: String?,
    /**
     * 图层ID
     */
    var layerId: String?,
    /**
     * 别名
     */
    var businessAlias: String?
) : Serializable {
    /**
     * A missing key becomes an empty string, so after this constructor the fields are not null.
     */
    constructor(jsonObject: JSONObject) : this(
        jsonObject.optString("id"),
        jsonObject.optString("treeNodeId"),
        jsonObject.optString("businessId"),
        jsonObject.optString("businessName"),
        jsonObject.optString("layerId"),
        jsonObject.optString("businessAlias")
    )

    /**
     * A null property is omitted from the result, because org.json removes keys put with null.
     */
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("id", id)
        jsonObject.put("treeNodeId", treeNodeId)
        jsonObject.put("businessId", businessId)
        jsonObject.put("businessName", businessName)
        jsonObject.put("layerId", layerId)
        jsonObject.put("businessAlias", businessAlias)
        return jsonObject
    }
}
