/*
 * A region tree node exposing a name, a code, a parent and children, where a leaf is a node with
 * no children.
 */
package com.jalleto.android.app.pop

/**
 * @Description 行政区划树形结构
 */
interface RegionInfo {
    fun getRegionName(): String
    fun getRegionCode(): String

    val isLeaf: Boolean
        get() = getChildren().isEmpty()

    /**
     * Searches this subtree depth-first, checking itself before each child in list order, and
     * returns the first node whose code matches, or null.
     */
    fun getRegionByCode(code: String): RegionInfo? {
        if (code == getRegionCode()) {
            return this
        } else {
            for (child in getChildren()) {
                val res = child.getRegionByCode(code)
                if (res != null) {
                    return res
                }
            }
        }
        return null
    }

    fun getParent(): RegionInfo?

    fun getChildren(): List<RegionInfo>
}
