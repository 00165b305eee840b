/*
 * Lists a plot's rectification history in a RecyclerView, one row per NonFarmTaskHistoryInfo3 in
 * showList, and passes the tapped entry to clickItem.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.lib.tillage.databinding.ViewHistoryListItemBinding
import com.jalleto.android.core.base.util.DateUtils

class TaskHistoryAdapter(
    var context: Context,
    private val showList: List<NonFarmTaskHistoryInfo3>,
    var clickItem: (bean: NonFarmTaskHistoryInfo3) -> Unit
) : RecyclerView.Adapter<TaskHistoryAdapter.Holder>() {

    class Holder(val binding: ViewHistoryListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(
            ViewHistoryListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        )
    }

    /**
     * Each row shows the filler's name, the progress as a percentage, and tbsj formatted as
     * yyyy-MM-dd.
     */
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.binding.tvContent1.text = "整改填报人：${showList[position].relName}"
        holder.binding.tvContent2.text = "整改进度：${showList[position].zghfjd}%"
        holder.binding.tvContent3.text =
            "整改时间：${DateUtils.getStringByFormat(showList[position].tbsj, "yyyy-MM-dd")}"

        /*
            "cdrid": 处置记录Id
            "tbsj": 填报时间
            "zghfjd": 整改恢复进度
            "relName": 处置参与人
        */
        holder.itemView.setOnClickListener {
            // position is captured at bind time, so the click reports the entry that was bound to
            // this row.
            clickItem(showList[position])
        }
    }

    override fun getItemCount(): Int {
        return showList.size
    }


}
