/*
 * Defines a region tree node with a recursive lookup by code.
 */
package com.jalleto.android.gt.base.pop

/**
 * 行政区划数据基类
 */
interface RegionInfo {
    val regionCode: String
    val regionName: String

    // 子级别区划
    val children: List<RegionInfo>

    // 父级区划
    val parent: RegionInfo?

    val isLeaf: Boolean
        get() = children.isEmpty()

    /**
     * Checks this node, then each child subtree in order, and returns the first match or null.
     */
    fun getRegionByCode(code: String): RegionInfo? {
        if (code == regionCode) return this
        children.forEach {
            val r = it.getRegionByCode(code)
            if (r != null) return r
        }
        return null
    }
}
