/*
 * A generic RecyclerView adapter that leaves row layout and content to the caller. getBinding
 * creates each row's view binding, and customDataFill fills that binding from the item at its
 * position.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class PatrolTifListAdapter<T : TaskInfo, B : ViewBinding>(var context: Context, var showList: List<T>, var getBinding: () -> B, var customDataFill: B.(T) -> Unit) : RecyclerView.Adapter<PatrolTifListAdapter.Holder<B>>() {

    class Holder<B : ViewBinding>(var binding: B) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<B> {
        return Holder(getBinding())
    }

    override fun onBindViewHolder(holder: Holder<B>, position: Int) {
        val itemInfo = showList[position]
        holder.binding.customDataFill(itemInfo)
    }

    override fun getItemCount(): Int {
        // The count reads showList directly, so after replacing the list, rows refresh only once a
        // notify call is made.
        return showList.size
    }
}
