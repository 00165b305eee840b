/*
 * Shows a full-screen popup of side-by-side region columns, one column per tree level, for picking
 * a RegionInfo from a hierarchy. The working selection starts from the passed value or the first
 * top-level entry. fillViews walks down from the top list, filling each column and descending into
 * the entry that holds the selection, then hides leftover columns. A tap in a column redraws from
 * that column down; Clear resets the selection, and Confirm reports it to selectCallback only if
 * it changed.
 */
package com.jalleto.android.gt.base.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.PopBaseTopRegionSelectBinding

class RegionSelectTopPopup(
    context: Context,
    private val dataList: List<RegionInfo>,
    private val select: RegionInfo?,
    private val selectCallback: (RegionInfo?) -> Unit
) : AppPopup(context) {
    // DataBinding
    private lateinit var binding: PopBaseTopRegionSelectBinding

    /**
     * Working selection, changed by taps and Clear and handed out only on Confirm.
     */
    private var selectData: RegionInfo? = select
    /**
     * Columns are created on first need and kept for reuse; the column at index i shows level i of
     * the current path.
     */
    private val viewList = ArrayList<RegionRecycleView>()

    init {
        if (selectData == null && dataList.isNotEmpty()) {
            selectData = dataList[0]
        }
    }

    override fun getWidth(): Int =
        ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int =
        ViewGroup.LayoutParams.MATCH_PARENT

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseTopRegionSelectBinding.inflate(inflater)

        binding.viewBottom.setOnClickListener { dismiss() }
        binding.layoutClear.setOnClickListener { clickClear() }
        binding.layoutConfirm.setOnClickListener { clickConfirm() }

        fillViews()
        return binding.root
    }

    override fun onDestroy() {
    }

    /**
     * 点击-确认
     */
    private fun clickConfirm() {
        // Compared with !=, so confirming the original selection skips the callback but still
        // closes the popup.
        if (selectData != select) {
            selectCallback(selectData)
        }
        dismiss()
    }

    /**
     * 点击-清空
     */
    private fun clickClear() {
        // Clear restores the first top-level entry rather than null and does not notify
        // selectCallback.
        selectData = if (dataList.isNotEmpty()) dataList[0] else null
        fillViews()
    }

    /**
     * 展示窗口内容
     */
    private fun fillViews() {
        // The return value is the number of filled columns, so every column at or past it lies
        // deeper than the current path and is hidden.
        val hasDataCount = showNextView(0, dataList)
        for (i in hasDataCount until viewList.size) {
            viewList[i].visibility = View.GONE
        }
    }

    /**
     * 递归显示窗口，返回有值的窗口数量
     */
    private fun showNextView(index: Int, dataList: List<RegionInfo>): Int {
        // An empty level ends the recursion, and the index it reached is the count of columns
        // filled so far.
        if (dataList.isEmpty()) return index
        val parentInfo = dataList[0].parent
        // A column that already exists is reset in place with this level's items and the current
        // selection.
        if (index < viewList.size) {
            val view = viewList[index]
            view.visibility = View.VISIBLE
            view.setSelect(selectData)
            view.setData(parentInfo, dataList)
            val existChild = getExistRegion(dataList)
            // Descend only into the entry whose subtree holds the selection; for example, a
            // province containing the selected city opens its children as column index+1, while no
            // match stops after this column.
            return if (existChild != null) {
                showNextView(index + 1, existChild.children)
            } else {
                index + 1
            }
        } else {
            val view = RegionRecycleView(context)
            view.setSelect(selectData)
            view.setData(parentInfo, dataList)
            // Zero width with weight 1 splits the row evenly among all columns.
            binding.layoutContent.addView(view, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))

            view.setBackground(
                if (index == 0) context.getDrawable(R.drawable.shape_pop_base_top_region_select_bg_gray_left)
                else null
            )
            // The line is shown only from the third column on.
            view.setLineShowVisible(index > 1)
            viewList.add(view)
            // The lambda captures this column's index, so a tap redraws from this column down.
            view.setSelectCallback { info, infoList ->
                clickSelectRegion(index, info, infoList)
            }

            val existChild = getExistRegion(dataList)
            return if (existChild != null) {
                showNextView(index + 1, existChild.children)
            } else {
                index + 1
            }
        }
    }

    /**
     * 获取序列中拥有已选择地区的节点
     */
    private fun getExistRegion(nodeList: List<RegionInfo>): RegionInfo? {
        for (info in nodeList) {
            // An entry matches when getRegionByCode finds the selected code under it.
            if (info.getRegionByCode(selectData?.regionCode ?: "") != null) {
                return info
            }
        }
        return null
    }

    /**
     * 点击选择地区
     */
    private fun clickSelectRegion(index: Int, info: RegionInfo, nodeList: List<RegionInfo>) {
        // Earlier columns get the new selection so their highlight follows it; column index is
        // then redrawn with nodeList and deeper levels are derived again.
        selectData = info
        for (i in 0 until index) {
            viewList[i].setSelect(info)
        }
        // 添加下一级内容
        val hasDataCount = showNextView(index, nodeList)
        for (i in hasDataCount until viewList.size) {
            viewList[i].visibility = View.GONE
        }
    }
}
