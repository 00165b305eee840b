/*
 * Turns a tree of RegionInfo nodes into RegionOptionInfo objects that implement the popup's region
 * interface. Each option links to its parent and holds its children. Lookup by code searches this
 * tree depth first.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.gt.base.pop.RegionInfo as PopRegionInfo
import com.jalleto.android.lib.base.adapter.tree.TreeNode

class RegionOptionInfo(
    var code: String,
    var name: String,
    var parentInfo: RegionOptionInfo? = null,
    private val childList: ArrayList<RegionOptionInfo> = ArrayList()
) : PopRegionInfo {
    override val children: List<PopRegionInfo> get() = childList

    override val parent: PopRegionInfo? get() = parentInfo

    override val regionCode get() = code

    override val regionName get() = name

    companion object {
        fun fromNodeList(
            nodeList: List<TreeNode<RegionInfo>>,
            parent: RegionOptionInfo? = null
        ): List<RegionOptionInfo> {
            val list = ArrayList<RegionOptionInfo>()
            nodeList.forEach { node ->
                val regionInfo = node.`object`
                // A null code or null name becomes an empty string.
                val optionInfo = RegionOptionInfo(regionInfo.code ?: "", regionInfo.name ?: "", parent)
                if (!node.isLeaf) {
                    // Recursion passes the new option as the parent, so every level links back up
                    // the tree.
                    optionInfo.childList.addAll(fromNodeList(node.childList, optionInfo))
                }
                list.add(optionInfo)
            }
            return list
        }

        /**
         * Searches depth first in pre-order and returns the first match. With duplicate codes, a
         * parent's descendants are searched before its later siblings. Returns null when nothing
         * matches.
         */
        fun getRegionByCode(regionList: List<RegionOptionInfo>, code: String): RegionOptionInfo? {
            for (info in regionList) {
                if (code == info.regionCode) {
                    return info
                } else {
                    val findInfo = getRegionByCode(info.childList, code)
                    if (findInfo != null) {
                        return findInfo
                    }
                }
            }
            return null
        }
    }
}
