/*
 * Shows a popup listing TitleType entries by alias and reports the tapped entry through clickItem
 * after closing. The adapter is built once in onCreateView from titleList; since it keeps its own
 * reference, reassigning titleList afterwards does not change the rows shown.
 */
package com.jalleto.android.gt.base.page

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.gt.base.databinding.PopBaseFileSelectTitleBinding
import com.jalleto.android.gt.base.databinding.PopBaseFileSelectTitleItemBinding

internal class FileSelectTitlePopup(context: Context, var titleList: List<TitleType>, var clickItem: (TitleType) -> Unit) : AppPopup(context) {
    private lateinit var binding: PopBaseFileSelectTitleBinding
    private var adapter: Adapter? = null

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseFileSelectTitleBinding.inflate(inflater)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        fillAdapter()
        return binding.root
    }

    private fun fillAdapter() {
        if (adapter == null) {
            // The popup is dismissed first, then the tapped entry is passed on to clickItem.
            adapter = Adapter(context, titleList, {
                dismiss()
                clickItem.invoke(it)
            })
            binding.recyclerView.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {

    }

    class Adapter(var context: Context, var showList: List<TitleType>, var clickItem: (TitleType) -> Unit) : RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(PopBaseFileSelectTitleItemBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            holder.binding.tvShow.text = info.alias
            // The listener is set again on every bind, so a recycled holder always reports the
            // entry it currently shows.
            holder.binding.root.setOnClickListener { clickItem.invoke(info) }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(var binding: PopBaseFileSelectTitleItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
