/*
 * QueryParams describes a single-layer query: a layer name, an optional mask polygon and a list of
 * ids. Each secondary constructor delegates to the layer-only one before setting the polygon or
 * ids, and the setters return the same instance so calls chain.
 */
package com.jalleto.android.gt.base.map.query

import com.jalleto.android.core.base.coord.geometry.Polygon

/**
 * 图层表查询参数
 *
 */
class QueryParams {
    // 关联图层的名称
    val layer: String
    // 遮罩
    internal var polygon: Polygon? = null
    // 关联图层的索引
    val idList: ArrayList<String> = arrayListOf()

    constructor(layer: String) {
        this.layer = layer
    }

    constructor(layer: String, polygon: Polygon) : this(layer) {
        this.polygon = polygon
    }

    constructor(layer: String, idList: List<String>) : this(layer) {
        this.idList.addAll(idList)
    }

    constructor(layer: String, polygon: Polygon, idList: List<String>) : this(layer) {
        this.polygon = polygon
        this.idList.addAll(idList)
    }

    /**
     * 返回遮罩
     */
    fun getPolygon(): Polygon? {
        return this.polygon
    }
    /**
     * 设置遮罩
     */
    fun setPolygon(polygon: Polygon?): QueryParams {
        // Unlike the constructors, this accepts null, which clears a mask set earlier.
        this.polygon = polygon
        return this
    }

    /**
     * 在本图层中添加一条索引
     */
    fun addId(id: String): QueryParams {
        this.idList.add(id)
        return this
    }

    /**
     * 在本图层中添加多条索引
     */
    fun addIdList(idList: List<String>): QueryParams {
        // This appends in order without removing duplicates; an empty list leaves idList
        // unchanged.
        this.idList.addAll(idList)
        return this
    }
}
