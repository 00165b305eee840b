/*
 * Shows CutDataInfo entries as RecyclerView rows. Each row shows its one-based position and its
 * area, and a tap on the row passes that entry to itemClick. The adapter reads showList on each
 * bind, so rows follow the list's current order and size.
 */
package com.jalleto.android.app.land.tools.general.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.tools.general.databinding.FragmentToolsGeneralSpotSplitDrawToolsItemBinding
import java.text.DecimalFormat

class Adapter(
    var context: Context,
    var showList: List<CutDataInfo>,
    var isSelect: (CutDataInfo) -> Boolean, var itemClick: (CutDataInfo) -> Unit
) :
    RecyclerView.Adapter<Adapter.Holder>() {


    /**
     * The pattern "0.##" drops trailing zeros and keeps at most two decimals. For example, 12.50
     * shows as 12.5 and 3.14159 shows as 3.14.
     */
    private val df2 = DecimalFormat("0.##")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = FragmentToolsGeneralSpotSplitDrawToolsItemBinding.inflate(
            LayoutInflater.from(
                context
            )
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val info = showList[position]
        // The number is position + 1, so the first entry reads as 1. It follows list order, not
        // any value stored in the entry.
        holder.binding.tvTitle.text = "图斑序号：${position + 1}"
        holder.binding.tvArea.text = "面积：${df2.format(info.area)} m²"
        // A new listener is set on every bind, so a recycled row always reports the entry it
        // currently shows.
        holder.binding.layoutContent.setOnClickListener {
            itemClick(info)
        }
        // The select marker is hidden on every bind, whatever the row showed before.
        holder.binding.imgSelect.visibility = View.GONE
    }

    override fun getItemCount(): Int {
        return showList.size
    }

    class Holder(var binding: FragmentToolsGeneralSpotSplitDrawToolsItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

    }

}
