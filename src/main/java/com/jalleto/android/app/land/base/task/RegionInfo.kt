/*
 * Represents an administrative region as a row of table T_REGION_INFO, with each property mapped
 * to a column by AField. The code and parentId properties carry the tree id and parent id markers,
 * so regions can be linked into a parent/child hierarchy. A region can be built from a JSON node,
 * and getCenter derives a point from the stored WKT geometry.
 */
package com.jalleto.android.app.land.base.task

import android.text.TextUtils

import com.fasterxml.jackson.databind.JsonNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.sqlite.annotation.AField
import com.jalleto.android.core.sqlite.annotation.ATable
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.lib.base.adapter.tree.TreeNodeId
import com.jalleto.android.lib.base.adapter.tree.TreeNodePid

@ATable(tableName = "T_REGION_INFO")
class RegionInfo    // ID
    (
    @AField(fieldName = "ID", id = true)
    var id: String?,  // 名称
    @AField(fieldName = "NAME")
    var name: String?,  // 行政区编码
    @TreeNodeId
    @AField(fieldName = "CODE")
    var code: String?,  // 行政外牌
    @AField(fieldName = "RINGS")
    var rings: String?,  // 服务ID
    @AField(fieldName = "SERVICE_ID")
    var serviceId: String?,  // 父级行政区
    @TreeNodePid
    @AField(fieldName = "PARENT_ID")
    var parentId: String?,  // 空间参考系ID
    @AField(fieldName = "SPATIAL_REFERENCE")
    var spatialReference: String?,  // 范围
    @AField(fieldName = "REGION_EXTENT")
    var regionExtent: String?,  // 子集
    @AField(fieldName = "CHILDREN")
    var children: String?, // 行政区中点位置
    @AField(fieldName = "WKT_GEOM")
    var centerShape: String?
) {
    // Each field is read as text from its JSON key. A missing key, or a value that is not a
    // string, leaves the field null. The JSON key wktGeom fills centerShape, which is stored in
    // column WKT_GEOM.
    constructor(jsonNode: JsonNode) : this(
        id = jsonNode.get("id")?.textValue(),
        name = jsonNode.get("name")?.textValue(),
        code = jsonNode.get("code")?.textValue(),
        rings = jsonNode.get("rings")?.textValue(),
        serviceId = jsonNode.get("serviceId")?.textValue(),
        parentId = jsonNode.get("parentId")?.textValue(),
        spatialReference = jsonNode.get("spatialReference")?.textValue(),
        regionExtent = jsonNode.get("regionExtent")?.textValue(),
        children = jsonNode.get("children")?.textValue(),
        centerShape = jsonNode.get("wktGeom")?.textValue()
    )

    // 根据 centerShape 返回行政区Point
    fun getCenter(): Point? {
        // Both null and empty text return null without parsing. Otherwise the WKT is parsed on
        // every call and its centre is computed.
        return if (centerShape == null || TextUtils.isEmpty(centerShape)) null
        else GeometryUtils.center(Geometry.fromWKT(centerShape))
    }
}
