/*
 * QueryLayerParams names one layer and the ids to look up in it, forming one entry of a batch
 * request; addId and addIdList append ids, keep duplicates and return this for chaining.
 */
package com.jalleto.android.gt.base.map.query

/**
 * 单个关联图层查询参数
 *
 */
class QueryLayerParams {
    // 图层名称
    val layer: String
    // 图层的索引
    val idList:ArrayList<String> = arrayListOf()

    constructor(layer: String) {
        this.layer = layer
    }

    constructor(layer: String, idList: List<String>) : this(layer) {
        this.idList.addAll(idList)
    }

    /**
     * 图层中添加一条索引
     */
    fun addId(id: String): QueryLayerParams {
        this.idList.add(id)
        return this
    }

    /**
     * 图层中添加多条索引
     */
    fun addIdList(idList: List<String>): QueryLayerParams {
        this.idList.addAll(idList)
        return this
    }
}
