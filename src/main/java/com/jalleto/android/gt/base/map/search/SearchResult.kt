package com.jalleto.android.gt.base.map.search

import java.util.ArrayList

/**
 * 搜索反馈结果
 *
 */
class SearchResult(
    /**
     * 总数
     */
    var total: Int,
    /**
     * 页数
     */
    var page: Int,
    /**
     * 数量
     */
    var rows: Int,
    /**
     * 分栏列表
     */
    var categoryList: ArrayList<SearchCategory>,
    /**
     * 搜索内容列表
     */
    var dataList: ArrayList<SearchData>,
    /**
     * 搜索关键字
     */
    var keyword: String = "",
    /**
     * 搜索类型
     */
    var type: String? = null
) {

}
