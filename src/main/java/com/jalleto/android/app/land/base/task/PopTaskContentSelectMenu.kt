/*
 * Works like the string selector, but each row shows a SelectMenuInfo alias while selection,
 * comparison and the callback use its code. A row tap stores the code in selectData and dismisses
 * the popup. onDestroy passes that code to confirmCallback only if it differs from the starting
 * code in data. Dismissing through viewBottom leaves the selection unchanged.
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

class PopTaskContentSelectMenu(view: View, val dataList: List<SelectMenuInfo>, var data: String?, var confirmCallback: (String?) -> Unit, var popHeight: Int = WindowManager.LayoutParams.MATCH_PARENT) : AppPopup(view.context.applicationContext) {
    /**
     * Holds a code, not an alias, starting at data, so only a row tap can make it differ in
     * onDestroy.
     */
    private var selectData: String? = data
    private lateinit var binding: PopBaseTaskContentSelectBinding

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseTaskContentSelectBinding.inflate(inflater)
        binding.also {
            // This closes without changing selectData, so no code is reported.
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
     * The first call creates the adapter and attaches it. Later calls only redraw, because the
     * isSelect lambda reads the current selectData on each bind.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            // If data is "N1" and the user taps a row whose code is "N2", selectData becomes "N2",
            // rows rebind, the popup dismisses, and onDestroy calls confirmCallback("N2"). Two
            // items sharing a code would both show as selected.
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

    class Adapter(var context: Context, var showList: List<SelectMenuInfo>, var isSelect: (String) -> Boolean, var callback: (String) -> Unit) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: PopBaseTaskRegionSelectItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(PopBaseTaskRegionSelectItemBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]
            // The user sees the alias, but the code is what gets matched and returned below.
            holder.binding.tvShow.text = data.alias
            // This is re-evaluated on each bind so recycled holders don't keep another row's
            // highlight.
            holder.binding.tvShow.isSelected = isSelect(data.code)
            holder.binding.tvShow.setOnClickListener {
                callback(data.code)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }

}
