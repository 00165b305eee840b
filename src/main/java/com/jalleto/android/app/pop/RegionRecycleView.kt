/*
 * One column of the region picker. It lists sibling region names, sometimes preceded by an "all of
 * parent" entry, and highlights each row whose subtree contains the current selection. setData
 * builds the display names and setSelect stores the selection, and both redraw through
 * fillAdapter. When a row is tapped, queryDataByName maps its text back to a region, which is
 * reported to the callback with a copy of the sibling list. Rows are linked to regions only by
 * display text, so siblings with equal names resolve to the first.
 */
package com.jalleto.android.app.pop

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.databinding.PopBaseTaskRegionSelectItemBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskRegionSelect2RyBinding

/**
 * @Description 行政区划view，组成RecycleView
 */
class RegionRecycleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated without attaching, then added in init so the bound layout sits inside this
     * LinearLayout.
     */
    private val binding =
        ViewBaseTaskRegionSelect2RyBinding.inflate(LayoutInflater.from(context), this, false)

    init {
        addView(binding.root)
    }

    private var parent: RegionInfo? = null
    private var regionList = ArrayList<RegionInfo>()
    private val showList = ArrayList<String>()
    /**
     * May be deeper in the tree than this column's regions, since rows are highlighted when the
     * selection lies anywhere in their subtree.
     */
    private var selectData: RegionInfo? = null
    private var selectCallback: ((RegionInfo, List<RegionInfo>) -> Unit)? = null
    private var adapter: Adapter? = null

    fun setSelectCallback(callback: (RegionInfo, List<RegionInfo>) -> Unit) {
        selectCallback = callback
    }

    fun setLineShowVisible(visible: Boolean) {
        binding.viewShow.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setSelect(select: RegionInfo?) {
        selectData = select
        fillAdapter()
    }

    /**
     * The "全" + parent-name row is added only when a parent exists and there is more than one
     * sibling. For example, a parent with three children gives four rows, while a parent with a
     * single child gives just that one row.
     */
    fun setData(parent: RegionInfo?, regionList: List<RegionInfo>) {
        this.parent = parent
        this.regionList.clear()
        this.regionList.addAll(regionList)
        showList.clear()
        if (parent != null && regionList.size > 1) {
            showList.add("全" + parent.getRegionName())
        }
        for (r in regionList) {
            showList.add(r.getRegionName())
        }
        fillAdapter()
    }

    /**
     * Checks the synthetic parent entry first, then returns the first sibling with exactly that
     * name, or null if nothing matches.
     */
    private fun queryDataByName(name: String): RegionInfo? {
        parent?.let {
            if ("全" + it.getRegionName() == name) {
                return it
            }
        }
        for (r in regionList) {
            if (name == r.getRegionName()) {
                return r
            }
        }
        return null
    }

    /**
     * The parent entry lights up only when the parent itself is selected. A sibling lights up if
     * the selection's code equals its own code or that of any descendant, checked recursively.
     */
    private fun isDataSelect(data: RegionInfo?): Boolean {
        if (data == null || selectData == null) {
            return false
        }
        if (data == this.parent) {
            return selectData!!.getRegionCode() == data.getRegionCode()
        }
        if (selectData!!.getRegionCode() == data.getRegionCode()) {
            return true
        }
        for (child in data.getChildren()) {
            if (isDataSelect(child)) {
                return true
            }
        }
        return false
    }

    /**
     * The first call creates and attaches the adapter over showList; later calls only notify. This
     * works because setData mutates showList in place instead of replacing it.
     */
    private fun fillAdapter() {
        val adapter = this.adapter
        if (adapter == null) {
            this.adapter = Adapter(context, showList, {
                isDataSelect(queryDataByName(it))
            }, {
                // Tapping the already-selected region does nothing. Otherwise the callback
                // receives the region and a copy of regionList before selectData is updated and
                // the rows are redrawn.
                queryDataByName(it)?.let { data ->
                    if (selectData != data) {
                        selectCallback?.invoke(data, ArrayList<RegionInfo>().apply {
                            addAll(regionList)
                        })
                        selectData = data
                        fillAdapter()
                    }
                }
            })
            binding.recyclerView.adapter = this.adapter
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    class Adapter(
        var context: Context,
        var showList: List<String>,
        var isSelect: (String) -> Boolean,
        var callback: (String) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: PopBaseTaskRegionSelectItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = PopBaseTaskRegionSelectItemBinding.inflate(
                LayoutInflater.from(context),
                parent,
                false
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val name = showList[position]
            holder.binding.tvShow.text = name
            holder.binding.tvShow.isSelected = isSelect(name)
            // The listener is set again on every bind so that a recycled row reports its current
            // name.
            holder.binding.tvShow.setOnClickListener {
                callback(name)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
