/*
 * Shows the map's business layer groups as a row of tabs and lists the chosen group's layer tree
 * below them, with a check toggle, expand arrow and opacity slider on each row. The view flow runs
 * onViewCreated to build the tabs, then refreshRootNode, which flattens the chosen group into
 * showList, then fillAdapter. The nested Adapter draws rows from that list and writes user changes
 * back to the nodes. The BusinessLayerWidget holds the state both sides share: the chosen group,
 * and per-nodeId maps of check, expand and detail flags.
 */
package com.jalleto.android.gt.base.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.children
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.FragmentBaseMapLayerBusinessBinding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapLayerBusinessItem1Binding
import com.jalleto.android.gt.base.map.layer.LayerNode
import com.jalleto.android.gt.base.view.map.BusinessLayerWidget
import com.jalleto.android.lib.base.adapter.quick.QuickBaseTreeAdapter
import com.jalleto.android.lib.base.adapter.tree.BaseTreeAdapter
import com.jalleto.android.lib.base.adapter.tree.TreeNode
import com.jalleto.android.lib.base.findview.AFindView

/**
 * 业务图层
 */
class BusinessLayerFragment : GMapFragment(), BaseTreeAdapter.OnTreeNodeClickListener<LayerNode?>, BaseTreeAdapter.OnTreeNodeInitListener<LayerNode?> {

    private lateinit var binding: FragmentBaseMapLayerBusinessBinding
    /**
     * Flattened rows for the current group; the adapter is built on this same instance, so it is
     * cleared and refilled in place rather than replaced.
     */
    private val showList = ArrayList<LayerNode>()
    private var adapter: Adapter? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBaseMapLayerBusinessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 初始化完成显示当前地图图层
        val widget = getWidgetManager()?.getWidget("layer_control_business") as? BusinessLayerWidget ?: return
        val inflater = LayoutInflater.from(mContext)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val rootLayerList = getMapView()?.map?.businessLayerRoot ?: return
        if (rootLayerList.isEmpty()) {
            return
        }
        // 构建顶部标题图层分组（切换）
        for (layerNode in rootLayerList) {
            val titleView = getTitleView(inflater, layerNode)
            // No group is stored on the widget yet, so each node's own isSelected marks its tab,
            // and the last selected node in the loop becomes selectRoot.
            if (widget.selectRoot == null) {
                // 单获得不确定是哪一个分组，需要最终确定
                titleView.isSelected = layerNode.isSelected
                if (titleView.isSelected) {
                    widget.selectRoot = layerNode
                }
            } else {
                // A group stored on the widget wins over the nodes' own flags.
                titleView.isSelected = widget.selectRoot == layerNode
            }
            titleView.setOnClickListener { clickTitle(widget, it) }
            binding.layoutTitle.addView(titleView, params)
        }
        // Because rootLayerList is not empty and each loop pass adds one tab, this fallback always
        // sets selectRoot, so the !! below holds on this path.
        if (widget.selectRoot == null) {
            // 单获得不确定是哪一个分组，需要最终确定
            if (binding.layoutTitle.childCount != 0) {
                widget.selectRoot = rootLayerList[0]
                binding.layoutTitle.getChildAt(0).isSelected = true // 默认选择第一个
            }
        }
        refreshRootNode(widget, widget.selectRoot!!)
    }

    private fun getTitleView(inflater: LayoutInflater, layerNode: LayerNode): View {
        val itemBinding = FragmentBaseMapLayerBusinessItem1Binding.inflate(inflater)
        val view = itemBinding.root
        itemBinding.tvShow.text = layerNode.alias
        view.tag = layerNode
        return view

    }

    private fun clickTitle(widget: BusinessLayerWidget, view: View) {
        // Tapping the tab that is already selected does nothing, so the list is not rebuilt.
        if (view.isSelected) {
            return
        }
        // The tag was set to the group's node in getTitleView.
        val layerNode = view.tag as LayerNode
        widget.selectRoot = layerNode
        view.isSelected = true
        for (childView in binding.layoutTitle.children) {
            if (childView != view) {
                childView.isSelected = false
            }
        }
        refreshRootNode(widget, layerNode)
    }

    /**
     * Rebuilds rows for the chosen group, then clears the selection on every other group, leaving
     * rootNode itself as it is.
     */
    private fun refreshRootNode(widget: BusinessLayerWidget, rootNode: LayerNode) {
        val rootNodeChild = rootNode.children
        showList.clear()
        addChildren(widget, rootNodeChild)
        fillAdapter()
        val rootLayerList = getMapView()?.map?.businessLayerRoot ?: return
        for (rl in rootLayerList) {
            if (rl != rootNode) {
                rl.setSelect(false)
            }
        }
    }

    /**
     * Adds nodes depth-first, each before its children, so for a group A holding B and C, with B
     * holding D, showList becomes B, D, C.
     */
    private fun addChildren(widget: BusinessLayerWidget, rootNodeChild: List<LayerNode>) {
        for (layerNode in rootNodeChild) {
            showList.add(layerNode)
            // A value stored under the nodeId wins; otherwise the node's own isSelected is stored
            // and used. For example, with no entry and isSelected true, true is saved and applied.
            val select = widget.statusSelect[layerNode.nodeId] ?: layerNode.isSelected.also { widget.statusSelect[layerNode.nodeId] = it }
            // Only leaves take the flag through setSelect; a group node just has its own layers
            // shown or hidden to match.
            if (layerNode.isLeaf) {
                layerNode.setSelect(select)
            } else {
                for (layer in layerNode.layerList) {
                    layer.isVisible = select
                }
            }
            addChildren(widget, layerNode.children)
        }
    }

    private fun fillAdapter() {
        val widget = getWidgetManager()?.getWidget("layer_control_business") as? BusinessLayerWidget ?: return
        // The first call creates the adapter and attaches it; later calls hand it the refilled
        // list and invalidate the old rows.
        if (adapter == null) {
            adapter = Adapter(widget, binding.listView, showList, this, this)
            binding.listView.adapter = adapter
        } else {
            adapter!!.replaceData(showList, this)
            adapter!!.notifyDataSetInvalidated()
        }
    }

    /**
     * Row taps are not handled here; the label and arrow listeners set in convert do that work.
     */
    override fun onClick(node: TreeNode<LayerNode?>, treeNodeList: List<TreeNode<LayerNode?>>?, isLeaf: Boolean) {}
    /**
     * Restores each group node's expand state from the widget; a group with no stored entry starts
     * collapsed.
     */
    override fun initNode(nodeList: List<TreeNode<LayerNode?>>) {
        val widget = getWidgetManager()?.getWidget("layer_control_business") as? BusinessLayerWidget ?: return
        for (node in nodeList) {
            if (!node.isLeaf) {
                val expanded = widget.statusExpanded[node.`object`!!.nodeId] ?: false
                node.setIsExpanded(expanded)
            }
        }
    }

    /**
     * Draws one row per tree node and keeps the widget maps in step with what the user changes.
     */
    class Adapter(var widget: BusinessLayerWidget, listView: ListView, dataList: List<LayerNode>, onTreeNodeClickListener: BaseTreeAdapter.OnTreeNodeClickListener<LayerNode?>, onTreeNodeInitListener: BaseTreeAdapter.OnTreeNodeInitListener<LayerNode?>) : QuickBaseTreeAdapter<LayerNode, Adapter.Holder>(listView, dataList, onTreeNodeClickListener, onTreeNodeInitListener) {
        /**
         * Indent size handed to the base tree adapter, taken from the 16dip dimension.
         */
        override fun paddingLeftSize(): Float {
            return context.resources.getDimension(R.dimen.dip_16)
        }

        override fun getLayoutResId(): Int {
            return R.layout.fragment_base_map_layer_business_item2
        }

        override fun getInstance(): Holder {
            return Holder()
        }

        override fun convert(holder: Holder, node: TreeNode<LayerNode>, position: Int) {
            val layerNode = node.`object`
            holder.tvLabel?.text = layerNode.alias
            // Leaves show only on or off: ALL gives the show icon, any other status gives the hide
            // icon.
            if (layerNode.isLeaf) {
                holder.imgLabel?.setImageResource(when (layerNode.selectStatus) {
                    LayerNode.SelectStatus.ALL -> R.mipmap.ic_base_map_layer_business_show
                    else -> R.mipmap.ic_base_map_layer_business_hide
                })
                // A missing entry in statusDetail counts as collapsed, since only true opens the
                // detail.
                val more = widget.statusDetail[layerNode.nodeId] == true
                holder.imgLabelArrow?.setImageResource(if (more) R.mipmap.ic_base_map_layer_business_up else R.mipmap.ic_base_map_layer_business_more)
                holder.layoutOpacity?.visibility = if (more) View.VISIBLE else View.GONE
                if (more) {
                    // 展开详情时，填充数据
                    val layers = layerNode.layerList
                    if (layers.isNotEmpty()) {
                        // The slider shows only the first layer's opacity, scaled from 0..1 to
                        // 0..100 and truncated; 0.355 gives 35.
                        holder.seekBar?.progress = (layers[0].opacity * 100).toInt()
                        holder.tvOpacity?.text = "${holder.seekBar?.progress}%"
                    }
                }
            } else {
                // Group rows show three states, and their detail panel is always hidden.
                when (layerNode.selectStatus) {
                    LayerNode.SelectStatus.ALL -> holder.imgLabel?.setImageResource(R.mipmap.ic_base_map_layer_business_select_all)
                    LayerNode.SelectStatus.HALF -> holder.imgLabel?.setImageResource(R.mipmap.ic_base_map_layer_business_select_half)
                    LayerNode.SelectStatus.NONE -> holder.imgLabel?.setImageResource(R.mipmap.ic_base_map_layer_business_select_none)
                    else -> {
                    }
                }
                holder.imgLabelArrow?.setImageResource(if (node.isExpanded) R.mipmap.ic_base_map_layer_business_up else R.mipmap.ic_base_map_layer_business_down)
                holder.layoutOpacity?.visibility = View.GONE
            }
            // Listeners are set again on every convert, so a reused row view acts on the node it
            // now shows.
            holder.imgLabelArrow?.setOnClickListener {
                if (layerNode.isLeaf) {
                    // For a leaf, the arrow flips its detail flag, so a first tap turns a missing
                    // entry into true.
                    val more = widget.statusDetail[layerNode.nodeId] == true
                    widget.statusDetail[layerNode.nodeId] = !more
                    // Leaf arrow clicks only toggle the opacity detail; statusSelect keeps the
                    // node's current check state for the node and its subtree.
                    tmpNodeSelectStatus(layerNode, layerNode.selectStatus == LayerNode.SelectStatus.ALL)
                    notifyDataSetChanged()
                } else {
                    // For a group, the arrow flips expansion and saves it so initNode can restore
                    // it on the next rebuild.
                    node.setIsExpanded(!node.isExpanded)
                    widget.statusExpanded[layerNode.nodeId] = node.isExpanded
                    notifyDataSetChanged()
                }
            }
            holder.imgLabel?.setOnClickListener {
                // 首先更新节点数据
                val status = layerNode.selectStatus
                // ALL turns everything off; HALF or NONE turns everything on, so tapping a
                // half-checked group checks all of it.
                layerNode.setSelect(status != LayerNode.SelectStatus.ALL)
                // 再更新暂存区数据
                tmpNodeSelectStatus(layerNode, status != LayerNode.SelectStatus.ALL)
                notifyDataSetChanged()
            }
            holder.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // The check on fromUser skips the progress set in convert, so drawing a row
                    // never rewrites layer opacity.
                    if (fromUser) {
                        for (layer in layerNode.layerList) {
                            // Every layer of the node gets the value, so progress 40 sets each
                            // opacity to 0.4.
                            layer.opacity = progress / 100.0
                        }
                        holder.tvOpacity?.text = "$progress%"
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }

        /**
         * Walks the subtree depth-first and writes the flag under every nodeId, overwriting any
         * earlier value.
         */
        private fun tmpNodeSelectStatus(layerNode: LayerNode, isSelect: Boolean) {
            widget.statusSelect[layerNode.nodeId] = isSelect
            for (child in layerNode.children) {
                tmpNodeSelectStatus(child, isSelect)
            }
        }

        class Holder {
            @AFindView
            var imgLabel: ImageView? = null

            @AFindView
            var tvLabel: TextView? = null

            @AFindView
            var imgLabelArrow: ImageView? = null

            @AFindView
            var layoutOpacity: RelativeLayout? = null

            @AFindView
            var seekBar: SeekBar? = null

            @AFindView
            var tvOpacity: TextView? = null
        }
    }
}
