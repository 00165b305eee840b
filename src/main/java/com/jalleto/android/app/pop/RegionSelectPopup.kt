/*
 * A full-screen popup that shows region columns side by side, one per tree level along the path to
 * the selection. showNextView fills or creates columns recursively: each column shows a sibling
 * list, and when one of those siblings contains the selection, its children become the next
 * column. A tap in a column updates the selection, refreshes the columns to its left, rebuilds
 * from that column rightwards and hides any leftover columns. On destroy, the callback fires only
 * if the user picked something different from the initial selection.
 */
package com.jalleto.android.app.pop

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.databinding.PopBaseTaskRegionSelect2Binding
import com.jalleto.android.gt.base.AppPopup

/**
 * @Description 行政区划选择popup
 */
class RegionSelectPopup(
    private val view: View,
    private val dataList: List<RegionInfo>,
    private val select: RegionInfo?,
    private val selectCallback: (RegionInfo?) -> Unit
) : AppPopup(view.context.applicationContext) {

    private lateinit var binding: PopBaseTaskRegionSelect2Binding
    private var selectData: RegionInfo? = select
    /**
     * Stays false until a column is tapped, so closing without interacting never calls the
     * callback, even when init preselected the first region.
     */
    private var userSelected = false
    private val viewList = ArrayList<RegionRecycleView>()

    init {
        // Without an initial selection the first top-level region is used, so its children already
        // appear in the second column.
        if (selectData == null && dataList.isNotEmpty()) {
            selectData = dataList[0]
        }
    }

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseTaskRegionSelect2Binding.inflate(inflater)
        binding.viewBottom.setOnClickListener {
            dismiss()
        }
        fillViews()
        return binding.root
    }

    override fun onDestroy() {
        clickConfirm()
    }

    private fun clickConfirm() {
        if (userSelected && selectData != select) {
            selectCallback(selectData)
        }
        dismiss()
    }

    private fun fillViews() {
        val maxIndex = viewList.size
        val nextIndex = showNextView(0, dataList)
        for (i in nextIndex until maxIndex) {
            viewList[i].visibility = View.GONE
        }
    }

    /**
     * Returns the index just past the last column filled. For example, a selected leaf district
     * under a city under a province fills columns 0 to 2, then recurses with the district's empty
     * child list and returns 3.
     */
    private fun showNextView(index: Int, dataList: List<RegionInfo>): Int {
        if (dataList.isEmpty()) {
            return index
        }
        // The parent comes from the first element, so every list passed in is treated as siblings
        // of one parent.
        val parent = dataList[0].getParent()
        var nextIndex = index
        if (nextIndex < viewList.size) {
            val v = viewList[nextIndex]
            v.visibility = View.VISIBLE
            v.setSelect(selectData)
            v.setData(parent, dataList)
        } else {
            val v = RegionRecycleView(context)
            v.setSelect(selectData)
            v.setData(parent, dataList)
            binding.layoutContent.addView(
                v,
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            )
            v.setBackgroundColor(if (nextIndex == 0) Color.TRANSPARENT else Color.WHITE)
            v.setLineShowVisible(nextIndex > 1)
            viewList.add(v)
            // The callback captures this column's index, which stays correct because a column is
            // only ever reused at the same position.
            v.setSelectCallback { selectData, list ->
                clickSelectRegion(index, selectData, list)
            }
        }
        getExistRegion(dataList)?.let {
            nextIndex = showNextView(nextIndex + 1, it.getChildren())
        } ?: run {
            nextIndex += 1
        }
        return nextIndex
    }

    /**
     * Returns the first node in the list whose subtree holds the selection's code, or null.
     */
    private fun getExistRegion(nodeList: List<RegionInfo>): RegionInfo? {
        for (node in nodeList) {
            node.getRegionByCode(selectData?.getRegionCode() ?: "")?.let {
                return node
            }
        }
        return null
    }

    private fun clickSelectRegion(index: Int, info: RegionInfo, nodeList: List<RegionInfo>) {
        selectData = info
        userSelected = true
        // Columns to the left only need their highlight refreshed. The tapped column and
        // everything to its right are rebuilt from nodeList, the tapped column's sibling list.
        for (i in 0 until index) {
            viewList[i].setSelect(info)
        }
        val maxIndex = viewList.size
        val nextIndex = showNextView(index, nodeList)
        for (i in nextIndex until maxIndex) {
            viewList[i].visibility = View.GONE
        }
    }

    override fun getHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

}
