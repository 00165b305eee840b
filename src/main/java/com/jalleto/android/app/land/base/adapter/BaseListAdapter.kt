/*
 * Generic RecyclerView adapter that hands view creation to the getBinding lambda and row filling
 * to customDataFill, so callers supply only a ViewBinding factory and a bind function. Both the
 * row count and the bound items come from showList, indexed by adapter position.
 */
package com.jalleto.android.app.land.base.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BaseListAdapter<T, B : ViewBinding>(
    var context: Context,
    var showList: List<T>,
    var getBinding: (parent: ViewGroup?) -> B,
    var customDataFill: (binding: B, itemData: T) -> Unit,
) : RecyclerView.Adapter<BaseListAdapter.Holder<B>>() {

    class Holder<B : ViewBinding>(var binding: B, parent: ViewGroup) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder<B> {
        /**
         * A new binding is built for each holder; the parent is passed in so layouts can inflate
         * against it.
         */
        val binding = getBinding.invoke(parent)
        return Holder(binding, parent)
    }

    override fun onBindViewHolder(holder: Holder<B>, position: Int) {
        customDataFill(holder.binding, showList[position])
    }

    override fun getItemCount(): Int {
        return showList.size
    }
}
