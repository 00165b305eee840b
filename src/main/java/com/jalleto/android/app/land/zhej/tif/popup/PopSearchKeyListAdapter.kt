/*
 * Shows each SelectMenuInfo entry's alias as a row and marks the row selected when the isSelect
 * predicate returns true for that entry. A tap passes the entry to clickItem, but the adapter
 * never changes the selection itself, so the owner must update its own state and refresh the
 * adapter for the highlight to move. showList is read on every bind and count, so any change to it
 * needs a notify call.
 */
package com.jalleto.android.app.land.zhej.tif.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.lib.image.databinding.PopPatrolTifTaskSearchKeyItemBinding

class PopSearchKeyListAdapter(var context: Context, var showList: List<SelectMenuInfo>,
                              var isSelect: (SelectMenuInfo) -> Boolean,
                              var clickItem: (SelectMenuInfo) -> Unit) : RecyclerView.Adapter<PopSearchKeyListAdapter.Holder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        var binding = PopPatrolTifTaskSearchKeyItemBinding.inflate(LayoutInflater.from(context), parent, false)
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        var data = showList[position]
        holder.binding.tv.text = data.alias
        // The predicate is asked again on every bind, so the highlight only follows the owner's
        // state once the rows are rebound.
        holder.binding.tv.isSelected = isSelect(data)
        // The listener captures this bind's entry, so a recycled holder gets a new listener for
        // its new entry.
        holder.binding.layoutParent.setOnClickListener{
            clickItem(data)
        }
    }

    override fun getItemCount(): Int {
        return showList.size
    }


    class Holder(var binding: PopPatrolTifTaskSearchKeyItemBinding) : RecyclerView.ViewHolder(binding.root) {

    }
}
