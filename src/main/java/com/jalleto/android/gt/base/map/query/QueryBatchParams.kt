/*
 * QueryBatchParams gathers several per-layer QueryLayerParams and one optional mask polygon into a
 * single batch request for the QueryBatchParams overloads of Query. Its setters return the same
 * instance so calls can be chained.
 */
package com.jalleto.android.gt.base.map.query

import com.jalleto.android.core.base.coord.geometry.Polygon

/**
 * 批量关联查询参数
 *
 */
class QueryBatchParams {
    // 遮罩
    internal var polygon: Polygon? = null

    // 批量图层的关联查询参数
    val layerList: ArrayList<QueryLayerParams> = arrayListOf()

    /**
     * 返回遮罩
     */
    fun getPolygon(): Polygon? {
        return this.polygon
    }

    /**
     * 设置遮罩
     */
    fun setPolygon(polygon: Polygon): QueryBatchParams {
        this.polygon = polygon
        return this
    }

    /**
     * 批量添加图层的关联查询参数
     */
    fun addLayerParams(layerParams: QueryLayerParams): QueryBatchParams {
        this.layerList.add(layerParams)
        return this
    }
}
