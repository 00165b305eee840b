/*
 * Builds the base map switching panel from the map's layer nodes, with leaf base maps as
 * one-of-many items and overlay leaves as toggles. Each build first syncs every leaf with the
 * state remembered in the widget's status map, then inflates the rows. Every click changes the
 * node and the status map together, then rebuilds the whole list.
 */
package com.jalleto.android.gt.base.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.FragmentBaseMapLayerBaseBinding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapLayerBaseItem1Binding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapLayerBaseItem2Binding
import com.jalleto.android.gt.base.map.layer.LayerNode
import com.jalleto.android.gt.base.view.map.BaseLayerWidget

/**
 * 底图切换
 *
 * 底图（非叠加图层）同一时间只显示一个，点击即切换；叠加图层（如注记）逐个开关。
 * 每个图层的开关状态记在 [BaseLayerWidget.status] 中，抽屉重建后仍保持。
 */
class BaseLayerFragment : GMapFragment() {

    private lateinit var binding: FragmentBaseMapLayerBaseBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBaseMapLayerBaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        refreshLayout()
    }

    /**
     * 按当前地图的底图节点重建列表：先列底图，再列叠加图层
     */
    private fun refreshLayout() {
        // Without the widget or a map, the panel stays as it was and nothing is cleared.
        val widget = widgetManager?.getWidget("layer_control_base") as? BaseLayerWidget ?: return
        val nodeList = mapView?.map?.getBaseLayerNode() ?: return
        val inflater = LayoutInflater.from(mContext)
        // Rows are cleared before each build because every click rebuilds the whole list.
        binding.layoutShow.removeAllViews()
        // 只有叶节点对应图层，分组节点不单独列出
        val leafList = nodeList.filter { it.isLeaf }
        for (node in leafList) {
            // 首次出现的节点记下它自己的选中状态，以后以记下的状态为准
            val select = widget.status[node.nodeId] ?: node.isSelected.also { widget.status[node.nodeId] = it }
            if (node.isSelected != select) {
                node.setSelect(select)
            }
        }
        for (node in leafList.filter { !it.isOverLayer }) {
            val itemBinding = FragmentBaseMapLayerBaseItem1Binding.inflate(inflater)
            itemBinding.imgShow.setImageResource(R.mipmap.ic_base_map_right_base_layers)
            itemBinding.tvShow.text = node.alias
            itemBinding.root.isSelected = node.isSelected
            itemBinding.viewShow.visibility = if (node.isSelected) View.VISIBLE else View.INVISIBLE
            itemBinding.root.setOnClickListener { switchBaseMap(widget, leafList, node) }
            binding.layoutShow.addView(itemBinding.root)
        }
        for (node in leafList.filter { it.isOverLayer }) {
            val itemBinding = FragmentBaseMapLayerBaseItem2Binding.inflate(inflater)
            itemBinding.imgShow.setImageResource(if (node.isSelected) R.mipmap.ic_base_map_layer_business_show else R.mipmap.ic_base_map_layer_business_hide)
            itemBinding.tvShow.text = node.alias
            itemBinding.root.isSelected = node.isSelected
            itemBinding.root.setOnClickListener {
                node.setSelect(!node.isSelected)
                // The new state goes into the status map before the rebuild; otherwise the rebuild
                // would restore the old state from the map.
                widget.status[node.nodeId] = node.isSelected
                refreshLayout()
            }
            binding.layoutShow.addView(itemBinding.root)
        }
    }

    /**
     * 显示选中的底图，隐藏其他底图（叠加图层不受影响）
     */
    private fun switchBaseMap(widget: BaseLayerWidget, leafList: List<LayerNode>, node: LayerNode) {
        // Tapping the base map already shown does nothing, so a tap never turns the last base map
        // off.
        if (node.isSelected) {
            return
        }
        for (other in leafList) {
            // Overlays are skipped, so switching base maps leaves labels and other overlays as
            // they were.
            if (!other.isOverLayer && other != node && other.isSelected) {
                other.setSelect(false)
                widget.status[other.nodeId] = false
            }
        }
        node.setSelect(true)
        widget.status[node.nodeId] = true
        refreshLayout()
    }
}
