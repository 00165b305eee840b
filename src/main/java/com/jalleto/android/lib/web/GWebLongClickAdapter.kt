/*
 * RecyclerView adapter that lists long-click options, with each row's text taken from the item's
 * resId. Tapping a row passes its LongClickType to the listener. The divider view is hidden on the
 * last row.
 */
package com.jalleto.android.lib.web

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.lib.web.databinding.LibWebListItemBinding

internal class GWebLongClickAdapter(var context: Context, var dataList: List<LongClickType>, var listener: OnItemClickListener) : RecyclerView.Adapter<GWebLongClickAdapter.Holder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        val binding = LibWebListItemBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return Holder(binding)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: Holder, i: Int) {
        holder.binding.tvShow.setText(dataList[i].resId)
        // The lambda captures the bind position i and looks up the item only when the row is
        // tapped.
        holder.binding.tvShow.setOnClickListener {
            val type = dataList[i]
            listener.clickItem(type)
        }
        // With 3 items, row 2 hides its divider and rows 0 and 1 show theirs.
        holder.binding.viewShow.visibility = if (i == dataList.size - 1) View.GONE else View.VISIBLE
    }

    internal interface OnItemClickListener {

        fun clickItem(chooseType: LongClickType)
    }

    internal class Holder(var binding: LibWebListItemBinding) : RecyclerView.ViewHolder(binding.root) {

    }

}
