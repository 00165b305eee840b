/*
 * Shows a multi-choice list in a bottom dialog and returns the chosen indices on confirm.
 * currentSelect starts as a copy of select; each row tap toggles that row's index in it and
 * redraws through fillAdapter. Confirm passes currentSelect to the callback and dismisses, while
 * cancel dismisses without calling back. Rows are never filtered, so a row position always equals
 * its index in options.
 */
package com.jalleto.android.gt.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.gt.base.databinding.DialogBaseBottomOptionSelectMultiBinding
import com.jalleto.android.gt.base.databinding.DialogBaseBottomOptionSelectMultiItemBinding

/**
 * 多选项选择底部弹出框封装
 */
class OptionSelectMultiBottomDialog(
    /**弹框依附的Activity由此获取Context*/
    var context: Activity,
    /**展示内容*/
    val options: List<String>,
    /**当前选中索引*/
    val select: List<Int>,
    /**返回最终选择的索引集合*/
    var callback: (select: List<Int>) -> Unit
) {
    private var binding: DialogBaseBottomOptionSelectMultiBinding? = null
    private var adapter: Adapter? = null
    /**
     * Working selection of option indices, kept in tap order rather than sorted.
     */
    private val currentSelect = ArrayList<Int>()

    init {
        currentSelect.clear()
        currentSelect.addAll(select)
    }

    fun showBottom() {
        binding = DialogBaseBottomOptionSelectMultiBinding.inflate(LayoutInflater.from(context))
        val dialog: Dialog = DialogUtils.showTitleMessageBottomDialog(context, binding!!.root, null, null, null, null)
        binding!!.tvCancel.setOnClickListener { dialog.dismiss() }
        binding!!.tvConfirm.setOnClickListener {
            // The list is handed over in toggle order: starting from [2], tapping rows 0 then 1
            // yields [2, 0, 1].
            callback(currentSelect)
            dialog.dismiss()
        }
        fillAdapter()
        dialog.show()
    }

    private fun fillAdapter() {
        if (adapter == null) {
            // Inflates rows with the application context rather than the activity.
            adapter = Adapter(context.applicationContext, options, { index ->
                //指定索引项是否选中
                currentSelect.contains(index)
            }, { index ->
                //选中或取消选择
                if (currentSelect.contains(index)) {
                    // With an Int element type, Kotlin's remove removes by value, so this drops
                    // the index number itself, not the entry at that position.
                    currentSelect.remove(index)
                } else {
                    currentSelect.add(index)
                }
                // 刷新adapter
                fillAdapter()
            })
            binding?.recyclerView?.adapter = adapter
        } else {
            // The adapter reads options directly, so a redraw only needs a notify.
            adapter?.notifyDataSetChanged()
        }
    }

    class Adapter(
        var context: Context,
        var showList: List<String>,
        /**是否选中本项  提供正在操作项index*/
        var isSelect: (index: Int) -> Boolean,
        /**选中 或 取消选择  提供正在操作项index*/
        var selectOrCancel: (index: Int) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                DialogBaseBottomOptionSelectMultiItemBinding.inflate(
                    LayoutInflater.from(
                        context
                    ), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val content = showList[position]
            holder.binding.tvShow.text = content
            // The row position is used as the option index, which holds because showList is
            // options unfiltered.
            holder.binding.imgShow.isSelected = isSelect(position)
            holder.binding.layoutContent.setOnClickListener {
                selectOrCancel(position)
            }
        }

        override fun getItemCount() = showList.size

        class Holder(var binding: DialogBaseBottomOptionSelectMultiItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
