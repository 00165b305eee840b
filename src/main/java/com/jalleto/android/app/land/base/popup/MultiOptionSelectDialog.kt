/*
 * A bottom dialog for picking any number of options, where options are tracked by their index in
 * the options list. The indices chosen at construction are copied into currentSelect. Each row tap
 * toggles its index there and redraws the list. Confirm passes currentSelect to the callback and
 * dismisses the dialog, while cancel only dismisses it. The adapter keeps no selection state and
 * asks the dialog through lambdas.
 */
package com.jalleto.android.app.land.base.popup

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.base.databinding.DialogBaseMultiOptionSelectBinding
import com.jalleto.android.app.land.base.databinding.DialogBaseMultiOptionSelectItemBinding
import com.jalleto.android.core.base.util.DialogUtils

/**
 * @Description:多选BottomDialog
 */
class MultiOptionSelectDialog(var context: Activity, val options: List<String>, val select: List<Int>, var callback: (List<Int>) -> Unit) {

    /**
     * Holds positions in options, in the order they were added. For example, starting with [2, 5]
     * and tapping rows 5 then 3 leaves [2, 3].
     */
    private val currentSelect = ArrayList<Int>()
    /**
     * Created on the first fillAdapter call and kept for the life of this instance.
     */
    private var adapter: Adapter? = null

    private var binding:DialogBaseMultiOptionSelectBinding?= null

    /**
     * Copies the contents of select, so toggling never changes the caller's list.
     */
    init {
        currentSelect.clear()
        currentSelect.addAll(select)
    }

    fun showBottom() {
        binding = DialogBaseMultiOptionSelectBinding.inflate(LayoutInflater.from(context))
        val dialog = DialogUtils.showTitleMessageBottomDialog(context, binding!!.root)

        binding!!.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        binding!!.tvConfirm.setOnClickListener {
            // The callback gets the live currentSelect list itself, not a snapshot.
            callback.invoke(currentSelect)
            dialog.dismiss()
        }
        fillAdapter()
        dialog.show()
    }

    /**
     * The first call builds the adapter and attaches it to the RecyclerView. Each later call only
     * runs notifyDataSetChanged, so every row rebinds and reads isSelect again.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = Adapter(context.applicationContext, options, {
                currentSelect.contains(it)
            }, {
                if (currentSelect.contains(it)) {
                    // On a MutableList<Int>, remove takes the value, so this drops the index it
                    // rather than the item at position it.
                    currentSelect.remove(it)
                } else {
                    currentSelect.add(it)
                }
                fillAdapter()
            })
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Gets each row's checked state from isSelect and reports taps to selectOrCancel, so all
     * selection state stays in the dialog.
     */
    class Adapter(var context: Context, var showList: List<String>, var isSelect: (Int) -> Boolean, var selectOrCancel: (Int) -> Unit) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: DialogBaseMultiOptionSelectItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(DialogBaseMultiOptionSelectItemBinding.inflate(LayoutInflater.from(context), parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val show = showList[position]
            holder.binding.tvShow.text = show
            // Sets the image's selected state, which the image can use to show checked or
            // unchecked.
            holder.binding.imgShow.isSelected = isSelect(position)
            // The listener is replaced on every bind so it captures the row's current position.
            holder.binding.layoutContent.setOnClickListener {
                selectOrCancel.invoke(position)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
