/*
 * Shows one level of a region tree as a tappable list of names inside a LinearLayout. setData
 * turns the level's regions into display labels, optionally led by an entry for the whole parent,
 * and the adapter reads that same label list. A tap maps the label back to a region by name. If
 * the choice changes, it notifies selectCallback, then stores the choice and redraws. setSelect
 * changes the choice without notifying. Highlighting compares region codes and also marks the
 * ancestor of a deeper selection.
 */
package com.jalleto.android.gt.base.pop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.gt.base.databinding.PopBaseTopOptionTextItemBinding
import com.jalleto.android.gt.base.databinding.PopBaseTopRegionSelectRyVBinding

/**
 * 行政区划展示列表
 *
 */
class RegionRecycleView : LinearLayout {

    private val binding: PopBaseTopRegionSelectRyVBinding

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflated without attaching, so that the root can then be added explicitly as a child of
        // this layout.
        binding = PopBaseTopRegionSelectRyVBinding.inflate(LayoutInflater.from(context), this, false).also {
            addView(it.root)
        }
        regionList = ArrayList()
        showList = ArrayList()
    }

    private var selectCallback: ((data: RegionInfo, dataList: List<RegionInfo>) -> Unit)? = null
    fun setSelectCallback(callback: (data: RegionInfo, dataList: List<RegionInfo>) -> Unit) {
        this.selectCallback = callback
    }

    fun setLineShowVisible(visible: Boolean) {
        binding.viewShow.visibility = if (visible) VISIBLE else GONE
    }

    private var regionList: ArrayList<RegionInfo>
    private var selectData: RegionInfo? = null

    fun setSelect(select: RegionInfo?) {
        this.selectData = select
        fillAdapter()
    }

    private var parent: RegionInfo? = null
    /**
     * Kept as one instance because the adapter holds a reference to it; setData refills it in
     * place instead of replacing it.
     */
    private val showList: ArrayList<String>
    /**
     * For parent A with children B and C the labels become ["全A", "B", "C"]; with only B, or with
     * no parent, the leading entry is left out.
     */
    fun setData(parent: RegionInfo?, regionList: List<RegionInfo>) {
        this.parent = parent
        this.regionList.clear()
        this.regionList.addAll(regionList)
        showList.clear()
        if (parent != null && regionList.size > 1)
            showList.add("全${parent.regionName}")
        regionList.forEach {
            showList.add(it.regionName)
        }
        fillAdapter()
    }

    // 根据name查找区划
    private fun queryDataByName(name: String): RegionInfo? {
        // The leading label resolves to the parent itself; otherwise the first region with an
        // equal name wins.
        if (parent != null && "全${parent?.regionName}" == name) return parent
        regionList.forEach {
            if (name == it.regionName)
                return it
        }
        return null
    }

    // 递归查询数据是否被选中
    private fun isDataSelect(data: RegionInfo?): Boolean {
        if (data == null || selectData == null) return false
        // The parent entry is marked only on an exact code match, otherwise every selection below
        // it would highlight it too.
        if (data == parent) return selectData?.regionCode == data.regionCode
        if (selectData?.regionCode == data.regionCode) return true
        // A selection anywhere in this region's subtree also marks it, so selecting a grandchild
        // of B highlights B.
        data.children.forEach {
            if (isDataSelect(it)) return true
        }
        return false
    }

    private var adapter: Adapter? = null
    private fun fillAdapter() {
        if (adapter == null) {
            // A list with a single row always shows that row as selected, whatever selectData
            // holds.
            adapter = Adapter(context, showList,
                isSelect = { isDataSelect(queryDataByName(it)) || showList.size == 1 },
                callback = {
                    val data = queryDataByName(it)
                    if (data != null && selectData != data) {
                        // Runs before selectData is updated and receives a copy of the current
                        // level's regions; tapping the row that is already selected does nothing.
                        selectCallback?.invoke(data, ArrayList(regionList))
                        this.selectData = data
                        fillAdapter()
                    }
                })
            binding.recyclerView.adapter = adapter
        } else
            adapter!!.notifyDataSetChanged()
    }

    internal class Adapter(
        var context: Context,
        var showList: List<String>,
        var isSelect: (data: String) -> Boolean,
        var callback: (data: String) -> Unit
    ) :
        RecyclerView.Adapter<Adapter.Holder>() {
        internal class Holder(var binding: PopBaseTopOptionTextItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                PopBaseTopOptionTextItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]
            holder.binding.tvShow.text = data
            holder.binding.tvShow.isSelected = isSelect(data)
            holder.binding.tvShow.setOnClickListener {
                callback(data)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
