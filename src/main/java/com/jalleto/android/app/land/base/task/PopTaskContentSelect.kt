/*
 * Shows a full-screen list of strings, lets the user tap one, and reports the pick through
 * confirmCallback once the popup closes. Tapping a row stores it in selectData and dismisses the
 * popup. onDestroy then compares it with the starting value data, so the callback fires only when
 * the value changed. Tapping viewBottom closes the popup without touching selectData, so nothing
 * is reported.
 */
package com.jalleto.android.app.land.base.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.base.databinding.PopBaseTaskContentSelectBinding
import com.jalleto.android.app.land.base.databinding.PopBaseTaskRegionSelectItemBinding
import com.jalleto.android.gt.base.AppPopup

class PopTaskContentSelect(view: View, val dataList: MutableList<String>, var data: String?, var confirmCallback: (String?) -> Unit, var popHeight: Int = WindowManager.LayoutParams.MATCH_PARENT) : AppPopup(view.context.applicationContext) {
    /**
     * Working selection, starting equal to data, so onDestroy sees no change unless a row was
     * tapped.
     */
    private var selectData: String? = data
    private lateinit var binding: PopBaseTaskContentSelectBinding

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseTaskContentSelectBinding.inflate(inflater)
        binding.also {
            // This only dismisses, leaving selectData as it was, so closing here reports nothing.
            it.viewBottom.setOnClickListener { dismiss() }
        }
        fillAdapter()
        return binding.root
    }

    // Report the selection when the popup closes with a changed value
    override fun onDestroy() {
        if (data != selectData) clickConfirm()
    }

    private fun clickClear() {
        selectData = null
        fillAdapter()
    }

    private fun clickConfirm() {
        confirmCallback(selectData)
        dismiss()
    }

    private var adapter: Adapter? = null
    /**
     * The adapter is built once and reads selectData through a lambda at bind time, so later calls
     * only need notifyDataSetChanged to move the highlight.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            // With data "A", tapping "B" sets selectData to "B", rebinds rows and dismisses, and
            // onDestroy then calls confirmCallback("B"). Tapping "A" again leaves the two values
            // equal, so no callback fires.
            adapter = Adapter(context, dataList, { it == selectData }, {
                selectData = it
                fillAdapter()
                dismiss()
            })
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    override fun getHeight(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    override fun getWidth(): Int {
        return WindowManager.LayoutParams.MATCH_PARENT
    }

    class Adapter(var context: Context, var showList: MutableList<String>, var isSelect: (String) -> Boolean, var callback: (String) -> Unit) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: PopBaseTaskRegionSelectItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(PopBaseTaskRegionSelectItemBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]
            holder.binding.tvShow.text = data
            // The selected flag is recomputed on every bind because holders are recycled and may
            // hold another row's old state.
            holder.binding.tvShow.isSelected = isSelect(data)
            holder.binding.tvShow.setOnClickListener {
                callback(data)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }

}
