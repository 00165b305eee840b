/*
 * Lists spot task entries in a RecyclerView, showing each entry's list number, area and evidence
 * status. Selection state, area calculation, cache lookup and click handling all come from lambdas
 * passed in by the owner. The adapter only reads showList and never changes it.
 */
package com.jalleto.android.app.land.tools.general.widget

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.tools.general.R
import com.jalleto.android.app.land.tools.general.databinding.ActivityToolsGeneralSpotListItemBinding
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.core.base.coord.geometry.Polygon
import java.text.DecimalFormat

class ToolsGeneralSpotMergeAdapter(
    private var context: Context,
    private var showList: List<GeneralTaskInfo>,
    private var area: (Polygon) -> Double,
    private var isSelect: (GeneralTaskInfo) -> Boolean,
    private var itemCallback: (GeneralTaskInfo) -> Unit,
    private var hasCacheData: (GeneralTaskInfo) -> Boolean
) : RecyclerView.Adapter<ToolsGeneralSpotMergeAdapter.Holder>() {
    /**
     * At most two decimals, with trailing zeros dropped: 12.345 shows as "12.35" and 3.0 as "3".
     */
    private val df2 = DecimalFormat("0.##")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // The row is inflated without a parent view.
        val binding =
            ActivityToolsGeneralSpotListItemBinding.inflate(LayoutInflater.from(context))
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = showList[position]
        holder.binding.layoutButton.visibility = View.GONE
        // Holders are recycled, so the check icon must be cleared explicitly for unselected rows.
        if (isSelect(info)) {
            holder.binding.imgSelect.setImageResource(R.mipmap.ic_base_spot_list_select)
        } else {
            holder.binding.imgSelect.setImageBitmap(null)
        }
        holder.binding.tvContent1.text = "图斑序号：${position + 1}"
        // Any non-Polygon or null geometry leaves the area at 0.0.
        val p = if (info.getTaskGeometry() is Polygon) (info.getTaskGeometry() as Polygon) else null
        var area = 0.0
        p?.let {
            try {
                // If the area lambda throws, the exception is printed and the row shows "0 m²".
                area = this.area(p)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        holder.binding.tvContent2.text =
            "面积：${df2.format(area)} m²"
        // Branch order matters: cached data wins over status, so an entry with status 2 that also
        // has cached data shows 举证中.
        when {
            hasCacheData(info) -> {
                holder.binding.tvStatus.text = "举证中"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#FA8A02"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_yellow_bg)
                // The title text is the same in every branch; only the status label and its
                // colours differ.
                holder.binding.tvTitle.text = "图斑序号：${position + 1}"
            }
            info.status == 2 -> {
                holder.binding.tvStatus.text = "已举证"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#2D77FF"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_blue_bg)
                holder.binding.tvTitle.text = "图斑序号：${position + 1}"
            }
            else -> {
                holder.binding.tvStatus.text = "未举证"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#F85454"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_red_bg)
                holder.binding.tvTitle.text = "图斑序号：${position + 1}"
            }
        }
        holder.binding.tvHasCache.visibility = View.GONE

        // The listener is set again on each bind, so a recycled holder reports the entry it
        // currently shows.
        holder.binding.layoutContent.setOnClickListener {
            itemCallback(info)
        }
    }

    override fun getItemCount(): Int {
        return showList.size
    }

    class Holder(var binding: ActivityToolsGeneralSpotListItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
