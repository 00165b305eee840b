/*
 * Shows a full-width popup that lists options and highlights the current choice. Tapping a row
 * stores that option in selectData, rebinds the list and dismisses the popup. On destroy the popup
 * compares the starting data with selectData and calls confirmCallback only when they differ.
 * Tapping the bottom view dismisses the popup and leaves the choice as it was.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.base.databinding.PopBaseTaskOptionSelectBinding
import com.jalleto.android.app.land.base.databinding.PopBaseTaskRegionSelectItemBinding
import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.gt.base.system.entity.Option

/**
 * 项目类型 点位选择
 */
class PopTaskTypeSelect(
    context: Context,
    val dataList: List<Option>,
    var data: Option?,
    var confirmCallback: (Option?) -> Unit,
    var popHeight: Int = -1
) : AppPopup(context) {
    private lateinit var binding: PopBaseTaskOptionSelectBinding
    private var adapter: Adapter? = null
    /**
     * Starts equal to data. Any difference between the two when the popup is destroyed is what
     * triggers the callback.
     */
    private var selectData: Option? = data

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseTaskOptionSelectBinding.inflate(inflater)
        binding.viewBottom.setOnClickListener { dismiss() }
        fillAdapter()
        return binding.root
    }

    /**
     * MATCH_PARENT, so the popup spans the full width.
     */
    override fun getWidth() = ViewGroup.LayoutParams.MATCH_PARENT

    /**
     * A popHeight of -1 means wrap content. Any other value is passed through as the height.
     */
    override fun getHeight() = if (popHeight == -1) ViewGroup.LayoutParams.WRAP_CONTENT else popHeight

    override fun onDestroy() {
        // 选择有变化时回调新的选择
        if (data != selectData) {
            // clickConfirm also calls dismiss, even though the popup is already being destroyed at
            // this point.
            clickConfirm()
        }
    }

    private fun clickClear() {
        selectData = null
        fillAdapter()
    }

    private fun clickConfirm() {
        confirmCallback(selectData)
        dismiss()
    }

    private fun fillAdapter() {
        if (adapter == null) {
            // The isSelect lambda reads selectData each time a row is bound. A rebind therefore
            // always shows the latest choice, not the value that was current when the adapter was
            // created.
            adapter = Adapter(context, dataList, { it == selectData }, { option ->
                selectData = option
                fillAdapter()
                // Dismissing straight after a pick leads to onDestroy, which reports the pick if
                // it differs from data.
                dismiss()
            })
            binding.recyclerView.adapter = adapter
        } else {
            // A full rebind is needed so that both the previously selected row and the newly
            // selected row update their highlight.
            adapter!!.notifyDataSetChanged()
        }
    }

    class Adapter(
        var context: Context,
        var showList: List<Option>,
        var isSelect: (Option) -> Boolean,
        var callback: (Option) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                PopBaseTaskRegionSelectItemBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            holder.binding.tvShow.text = info.name
            // A row is marked selected when its option equals selectData under Option's equality.
            holder.binding.tvShow.isSelected = isSelect(info)
            holder.binding.tvShow.setOnClickListener { callback(info) }
        }

        override fun getItemCount() = showList.size

        class Holder(var binding: PopBaseTaskRegionSelectItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
