package com.jalleto.android.gt.base.map.search

/**
 * 搜索返回结果的分栏数据
 *
 */
class SearchCategory(
        /**
         * 条目数量
         */
        var count: Int,
        /**
         * 类型
         */
        var type: String
)
