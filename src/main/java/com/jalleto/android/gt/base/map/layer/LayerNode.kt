/*
 * A node in the layer directory tree. A node's selection state is worked out from its leaves: a
 * leaf uses isSelected when it has no layers, or its layers' visibility when it has some.
 * setSelect pushes a choice down through the subtree, then walks up the parent links and resets
 * each ancestor's layer visibility. The parent and children links are filled in by other code.
 */
package com.jalleto.android.gt.base.map.layer

import com.jalleto.android.lib.base.adapter.tree.TreeNodeId
import com.jalleto.android.lib.base.adapter.tree.TreeNodePid

/**
 * 目录树数据
 */
class LayerNode(
    /**
     * ID
     */
    @TreeNodeId
    var nodeId: String,
    /**
     * 父结点ID
     */
    @TreeNodePid
    var parentId: String?,
    /**
     * 目录名称
     */
    var name: String?,
    /**
     * 目录别名
     */
    var alias: String?,
    /**
     * 真实表名
     */
    var tableName: List<String>,
    /**
     * 图层组
     */
    var layerList: ArrayList<Layer>
) {
    /**
     * 是否由图层组产生的目录
     */
    var isOverLayer: Boolean = false
    /**
     * 目录是否被选中
     */
    var isSelected: Boolean = false
    /**
     * 父节点信息
     */
    var parent: LayerNode? = null
    /**
     * 子节点信息
     */
    var children = ArrayList<LayerNode>()

    /**
     * 目录是否为叶节点
     */
    val isLeaf get() = children.isEmpty()
    /**
     * 选中状态(全选,半选,未选)
     */
    val selectStatus: SelectStatus
        get() {
            // A leaf with layers counts as fully selected if any one layer is visible; isSelected
            // is used only when layerList is empty.
            if (isLeaf) {
                return if (layerList.isEmpty()) if (isSelected) SelectStatus.ALL else SelectStatus.NONE else if (layerList.any { it.isVisible }) SelectStatus.ALL else SelectStatus.NONE
            } else {
                // A HALF child counts toward neither total. With children ALL, NONE, ALL, allCount
                // is 2 and noneCount is 1, so the result is HALF.
                var allCount = 0
                var noneCount = 0
                children.forEach { child ->
                    val status = child.selectStatus
                    if (status == SelectStatus.ALL) {
                        allCount++
                    } else if (status == SelectStatus.NONE) {
                        noneCount++
                    }
                }
                return if (allCount == children.size) SelectStatus.ALL else if (noneCount == children.size) SelectStatus.NONE else SelectStatus.HALF
            }
        }

    /**
     * 操作选中
     */
    fun setSelect(select: Boolean) {
        // A branch node's own layers are set as well, before its children.
        layerList.forEach { it.isVisible = select }
        if (isLeaf) {
            isSelected = select
        } else {
            children.forEach { child ->
                child.setSelect(select)
            }
        }
        // This runs only after the whole subtree is updated, so each ancestor's status already
        // reflects the change.
        operateParent(parent)
    }

    /**
     * 操作父节点选中
     */
    private fun operateParent(node: LayerNode?) {
        if (node == null) {
            return
        }
        // An ancestor's layers stay visible while any part below it is selected, whether ALL or
        // HALF.
        node.layerList.forEach {
            it.isVisible = node.selectStatus != SelectStatus.NONE
        }
        operateParent(node.parent)
    }

    /**
     * 选中状态
     */
    enum class SelectStatus {
        /**
         * 全选中
         */
        ALL,

        /**
         * 半选中
         */
        HALF,

        /**
         * 全未选中
         */
        NONE
    }
}
