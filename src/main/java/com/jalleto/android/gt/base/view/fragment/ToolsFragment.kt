/*
 * Lists the tools held by the widget manager's "tools" widget and lets the user toggle each one.
 * onViewCreated copies that widget's list into showList and builds the adapter. Each tap starts,
 * finishes or removes the tapped widget. It then refreshes the rows so their selected state
 * follows isActive, and finishes the tools widget. The adapter reads showList by reference, so
 * refilling that list and notifying the adapter is enough to redraw it.
 */
package com.jalleto.android.gt.base.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.gt.base.databinding.FragmentBaseMapToolsBinding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapToolsItemBinding
import com.jalleto.android.gt.base.view.map.ToolsWidget
import com.jalleto.android.gt.base.view.map.UiWidget

/**
 * 工具界面
 */
class ToolsFragment : GMapFragment() {
    private lateinit var binding: FragmentBaseMapToolsBinding
    /**
     * Shared with the adapter; it is cleared and refilled rather than replaced, so the adapter
     * keeps seeing the same list.
     */
    private val showList = ArrayList<UiWidget>()
    private var adapter: Adapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBaseMapToolsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        val widget = widgetManager?.getWidget("tools")
        val toolsWidget = if (widget is ToolsWidget) widget else null// 获取工具集
        // With no widget manager, no "tools" widget or a null list, the early return leaves the
        // list empty and sets no adapter.
        val list = toolsWidget?.widgetList ?: return// 本地调用的工具集合
        showList.clear()
        showList.addAll(list)
        fillAdapter()
    }

    private fun fillAdapter() {
        val curAdapter = adapter
        // The adapter is created on the first call only; later calls just refresh the existing
        // rows.
        if (curAdapter == null) {
            adapter = Adapter(mContext, showList) {
                it.closeMutexWidget()// 关闭互斥的控件
                if (it.isActive) {
                    if (it.isCacheResult()) //激活且有缓存的处理方式为移除
                        it.widgetManager?.resultManger?.remove(it)
                    else
                        it.finish()
                } else
                    it.start()
                fillAdapter()
                (widgetManager?.getWidget("tools") as? ToolsWidget)?.finish()
            }
            binding.recyclerView.adapter = adapter
        } else {
            curAdapter.notifyDataSetChanged()
        }
    }

    class Adapter(
        var context: Context,
        var showList: List<UiWidget>,
        var clickItem: (UiWidget) -> Unit
    ) :
        RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                FragmentBaseMapToolsItemBinding.inflate(LayoutInflater.from(context))
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = showList[position]
            holder.binding.imgShow.setImageResource(item.resBoxId)
            holder.binding.tvShow1.text = item.alias
            holder.binding.tvShow2.text = item.description
            // A group header shows only on the first row of each run of equal group values. For
            // example, groups A, A, B show headers on rows 0 and 2.
            if (position == 0 || showList[position - 1].group != item.group) {
                holder.binding.titleView.visibility = View.VISIBLE
                holder.binding.titleView.setLabel(item.group)
            } else {
                holder.binding.titleView.visibility = View.GONE
            }
            holder.itemView.isSelected = item.isActive
            // The listener is replaced on each bind, so a recycled holder calls back with its
            // current item.
            holder.itemView.setOnClickListener {
                clickItem(item)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(var binding: FragmentBaseMapToolsItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
