/*
 * A full-screen popup lets the user pick a region from a tree shown in up to three columns, and
 * reports the choice when the popup is destroyed. The choice is held only in selectList, a flat
 * list of leaf keys: codes when isCode is true, names otherwise. Each tap rebuilds that list from
 * the tapped node's leaves, and each column's highlight is worked out again from it. refreshLevel1
 * feeds refreshLevel2, which may feed refreshLevel3; each one refills its own string list and
 * hands the matching nodes to its adapter. On destroy, clickConfirm reduces selectList back to a
 * single key, or to null.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.databinding.PopBaseTaskRegionSelectBinding
import com.jalleto.android.app.land.base.databinding.PopBaseTaskRegionSelectItemBinding
import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.lib.base.adapter.tree.TreeNode
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper

/**
 * The roots from treeNodeHelper form column one. init already uses isCode both to match selectData
 * and to build selectList, so both keep whichever key kind was set at construction.
 */
class PopTaskRegionSelect(
    context: Context,
    /** 树结构数据 **/
    private val treeNodeHelper: TreeNodeHelper<RegionInfo>,
    /** 选中数据 **/
    private val selectData: String?,
    /** 是否返回code **/
    var isCode: Boolean = true,
    /** 确定回调 **/
    var confirmCallback: (selectData: String?) -> Unit
): AppPopup(context) {
    private lateinit var binding: PopBaseTaskRegionSelectBinding

    /** 记录全选的Id **/
    private val selectList = ArrayList<String>()
    /** 级别一数据 **/
    private var dataList1 = ArrayList<String>()
    /** 级别二数据 **/
    private var dataList2 = ArrayList<String>()
    /** 级别三数据 **/
    private var dataList3 = ArrayList<String>()
    /**
     * Each adapter is created on the first refresh of its column and reused after that. Its click
     * callback is bound once, while its nodeList is replaced on every refresh.
     */
    private var adapter1: Adapter? = null
    private var adapter2: Adapter? = null
    private var adapter3: Adapter? = null

    /**
     * Example with isCode true: selectData "A1" names a city with districts d1 and d2, so
     * selectList starts as [d1, d2].
     */
    init {
        // 初始化查找code对应的所有叶子
        getTreeNode(selectData, treeNodeHelper.getTreeNodeList())?.let { initAllSelect(selectList, it) }
        // When selectData is null or matches no node, every leaf of the first root is selected, so
        // the popup opens with a selection whenever the tree has roots.
        if (selectList.isEmpty() && treeNodeHelper.getTreeNodeList().isNotEmpty()) {
            initAllSelect(selectList, treeNodeHelper.getTreeNodeList()[0])
        }
    }

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseTaskRegionSelectBinding.inflate(inflater)
        binding.viewBottom.setOnClickListener { dismiss() }
        // Columns two and three stay hidden until refreshLevel1 finds a root that holds a selected
        // leaf.
        binding.layoutShow2.visibility = View.GONE
        binding.layoutShow3.visibility = View.GONE

        refreshLevel1()
        return binding.root
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT
    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    /** 递归查找对应节点 **/
    private fun getTreeNode(code: String?, treeNodeList: List<TreeNode<RegionInfo>>): TreeNode<RegionInfo>? {
        code ?: return null
        // Depth-first search in list order. It returns the first node whose code or name (chosen
        // by isCode) equals code, and returns null at once for a null code.
        treeNodeList.forEach {
            if (code == if (isCode) it.`object`.code else it.`object`.name) return it

            val data = getTreeNode(code, it.childList)
            if (data != null) return data
        }
        return null
    }

    override fun onDestroy() {
        // clickConfirm is called only from here, so the choice is reported when the popup is torn
        // down rather than by a button.
        clickConfirm()
    }

    /** 确定选择并回调 **/
    private fun clickConfirm() {
        var isAllSelect = true
        for (node in treeNodeHelper.getTreeNodeList()) {
            if (!isAllSelect(node)) {
                isAllSelect = false
                break
            }
        }
        // When every leaf of every root is selected, or nothing is, the result is null. It is sent
        // only when a previous selection existed, so a popup that stays on "all" reports nothing.
        if (isAllSelect || selectList.isEmpty()) {
            if (selectData != null) confirmCallback.invoke(null)
        } else {
            // One leaf selected is reported as that leaf's key; with several, the highest fully
            // selected ancestor of the first leaf is reported, by code or by name as isCode says.
            if (selectList.size == 1) {
                // A single selected leaf is reported as itself, and only if it differs from
                // selectData.
                if (selectData != selectList[0]) confirmCallback.invoke(selectList[0])
            } else {
                // Example: selectList [d1, d2] under city A1 in province A. Start at d1's parent
                // A1; A is not fully selected, so the climb stops and "A1" is reported.
                var data = getTreeNode(selectList[0], treeNodeHelper.getTreeNodeList())?.parent
                while (data?.parent != null && isAllSelect(data.parent)) data = data.parent
                val key = if (isCode) data?.`object`?.code else data?.`object`?.name
                if (selectData != key) confirmCallback.invoke(key)
            }
        }
        dismiss()
    }

    /** 树节点是否选择 **/
    private fun isTreeLevelSelect(treeNode: TreeNode<RegionInfo>): Boolean {
        // Returns true when at least one leaf under treeNode is in selectList, so a partly
        // selected node counts. isAllSelect instead needs every leaf.
        if (treeNodeHelper.getTreeNodeList().isEmpty()) return false

        if (treeNode.isLeaf) {
            // 叶子判断
            if (selectList.contains(if (isCode) treeNode.`object`.code else treeNode.`object`.name)) return true
        } else {
            // 非叶子判断
            treeNode.childList.forEach {
                if (isTreeLevelSelect(it)) return true
            }
        }
        return false
    }
    /** 初始化全选列表 **/
    private fun initAllSelect(selectList: ArrayList<String>, treeNode: TreeNode<RegionInfo>) {
        // Appends, without clearing, the key of treeNode if it is a leaf, or of every leaf beneath
        // it. Null keys are stored as "". Callers clear selectList first when they replace the
        // selection.
        if (treeNode.isLeaf) {
            // 叶子
            selectList.add(if (isCode) treeNode.`object`.code ?: "" else treeNode.`object`.name ?: "")
        } else {
            // 非叶子
            treeNode.childList.forEach {
                initAllSelect(selectList, it)
            }
        }
    }
    /** 树节点是否全选 **/
    private fun isAllSelect(treeNode: TreeNode<RegionInfo>): Boolean {
        // A leaf counts when its key is in selectList; an inner node counts only when all of its
        // children recursively do.
        if (treeNode.isLeaf) {
            // 叶子判断
            return if (isCode) selectList.contains(treeNode.`object`.code)
            else selectList.contains(treeNode.`object`.name)
        } else {
            // 非叶子判断
            treeNode.childList.forEach {
                if (!isAllSelect(it)) return false
            }
            return true
        }
    }

    private fun refreshLevel1() {
        val treeNodeList = treeNodeHelper.getTreeNodeList()

        // Ends as the last root that holds a selected leaf; only that root's children are listed
        // in column two.
        var selectNode: TreeNode<RegionInfo>? = null
        dataList1.clear()
        treeNodeList.forEach {
            if (isTreeLevelSelect(it)) selectNode = it
            dataList1.add(it.`object`?.name ?: "")
        }

        if (selectNode != null) refreshLevel2(selectNode!!)

        if (adapter1 == null) {
            // Taps are matched back to nodes by display name, and the last node with that name
            // wins. Picking a root replaces selectList with all of its leaves and rebuilds column
            // two.
            adapter1 = Adapter(context, dataList1, selectNode?.`object`?.name ?: "") { nodeList, name ->
                var select: TreeNode<RegionInfo>? = null
                for (node in nodeList) {
                    if (name == node.`object`?.name ?: "") {
                        select = node
                    }
                }
                if (select != null) {
                    selectList.clear()
                    initAllSelect(selectList, select)
                    adapter1?.select = select.`object`?.name ?: ""
                    adapter1?.notifyDataSetChanged()
                    refreshLevel2(select)
                }
            }
            binding.recyclerView1.adapter = adapter1
        } else {
            adapter1?.select = selectNode?.`object`?.name ?: ""
            adapter1?.notifyDataSetChanged()
        }
        // nodeList is refilled on each refresh, so the callback always searches the roots
        // currently listed.
        adapter1?.nodeList?.clear()
        adapter1?.nodeList?.addAll(treeNodeList)
    }

    private fun refreshLevel2(selectNode: TreeNode<RegionInfo>) {
        val treeNodeList = selectNode.childList

        var select: TreeNode<RegionInfo>? = null
        // isAll stays true only while every child holds a selected leaf. Example: children A1 (d1
        // selected) and A2 (none) give isAll false and select A1.
        var isAll = true
        dataList2.clear()
        // The first row, "全" plus the parent name, stands for the whole parent. No child is
        // expected to carry that name, so tapping it matches no node and selects all children.
        dataList2.add("全${selectNode.`object`.name ?: ""}")
        treeNodeList.forEach {
            if (isTreeLevelSelect(it)) select = it
            else isAll = false
            dataList2.add(it.`object`?.name ?: "")
        }
        var levelSelect = ""
        // When all children or none are selected, the "全" row is highlighted and column three is
        // hidden.
        if (isAll || select == null) {
            levelSelect = dataList2[0]
            // 全选或没有选中
            binding.layoutShow3.visibility = View.GONE
        } else {
            levelSelect = select!!.`object`.name ?: ""
            // 选中叶子时不展开级别三
            if (select!!.isLeaf) {
                binding.layoutShow3.visibility = View.GONE
            } else {
                binding.layoutShow3.visibility = View.VISIBLE
                refreshLevel3(select!!)
            }
        }
        binding.layoutShow2.visibility = View.VISIBLE

        if (adapter2 == null) {
            adapter2 = Adapter(context, dataList2, levelSelect) { nodeList, name ->
                var select: TreeNode<RegionInfo>? = null
                for (node in nodeList) {
                    if (name == node.`object`?.name ?: "") {
                        select = node
                    }
                }
                // The selection is replaced, not extended; a tap picks exactly one branch.
                selectList.clear()
                if (select != null) {
                    // 选择
                    initAllSelect(selectList, select!!)

                    if (select!!.isLeaf) {
                        // 隐藏级别三
                        binding.layoutShow3.visibility = View.GONE
                    } else {
                        binding.layoutShow3.visibility = View.VISIBLE
                        refreshLevel3(select!!)
                    }
                } else {
                    // 全选
                    nodeList.forEach { node -> initAllSelect(selectList, node) }

                    // 隐藏级别三
                    binding.layoutShow3.visibility = View.GONE
                }
                // Redraws column two from the shared parent, so the highlight and column three
                // follow the new selectList. Nothing redraws if the parent has no children.
                if (nodeList.isNotEmpty()) refreshLevel2(nodeList[0].parent)
            }
            binding.recyclerView2.adapter = adapter2
        } else {
            adapter2?.select = levelSelect
            adapter2?.notifyDataSetChanged()
        }
        adapter2?.nodeList?.clear()
        adapter2?.nodeList?.addAll(treeNodeList)
    }

    private fun refreshLevel3(selectNode: TreeNode<RegionInfo>) {
        val treeNodeList = selectNode.childList

        var select: TreeNode<RegionInfo>? = null
        var isAll = true
        dataList3.clear()
        // Same pattern as column two, but no fourth column exists, so picking an inner node here
        // just selects all of its leaves.
        dataList3.add("全${selectNode.`object`.name ?: ""}")
        treeNodeList.forEach {
            if (isTreeLevelSelect(it)) select = it
            else isAll = false
            dataList3.add(it.`object`?.name ?: "")
        }
        var levelSelect = ""
        if (isAll || select == null) {
            levelSelect = dataList3[0]
        } else {
            levelSelect = select!!.`object`.name ?: ""
        }

        if (adapter3 == null) {
            adapter3 = Adapter(context, dataList3, levelSelect) { nodeList, name ->
                var select: TreeNode<RegionInfo>? = null
                for (node in nodeList) {
                    if (name == node.`object`?.name ?: "") {
                        select = node
                    }
                }
                selectList.clear()
                if (select != null) {
                    // 选择
                    initAllSelect(selectList, select!!)
                } else {
                    // 全选
                    nodeList.forEach { node -> initAllSelect(selectList, node) }
                }
                // Redraws column three from its parent so the highlight moves to the tapped row.
                if (nodeList.isNotEmpty()) refreshLevel3(nodeList[0].parent)
            }
            binding.recyclerView3.adapter = adapter3
        } else {
            adapter3?.select = levelSelect
            adapter3?.notifyDataSetChanged()
        }
        adapter3?.nodeList?.clear()
        adapter3?.nodeList?.addAll(treeNodeList)
    }

    /**
     * Lists plain strings. showList is the same list object the popup clears and refills, so its
     * contents change in place and need notifyDataSetChanged.
     */
    class Adapter(
        var context: Context,
        // 数据列表
        var showList: List<String>,
        // 选中项
        var select: String,
        // 回调
        var callback: (nodeList: List<TreeNode<RegionInfo>>, select: String) -> Unit,
    ): RecyclerView.Adapter<Adapter.Holder>() {
        var nodeList: ArrayList<TreeNode<RegionInfo>> = ArrayList()

        class Holder(var binding: PopBaseTaskRegionSelectItemBinding): RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = PopBaseTaskRegionSelectItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]

            holder.binding.tvShow.text = data
            // The highlight is decided by text equality, so rows with the same text are
            // highlighted together.
            holder.binding.tvShow.isSelected = data == select
            // The row text is passed, not its position, so the callback finds the node by name.
            // The "全" row at index 0 has no node of its own.
            holder.binding.tvShow.setOnClickListener { callback.invoke(nodeList, data) }
        }
        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
