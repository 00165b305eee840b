/*
 * Shows a single-choice list in a bottom dialog and reports the chosen option's index in the full
 * options list through callback. The constructor copies every option into showList and remembers
 * the preselected option's text; showBottom then inflates the layout, builds the dialog, wires the
 * search box only when isSearch is set, fills the adapter and shows it. A search rebuilds showList
 * in place by substring match, and the adapter, which holds that same list, is only notified. The
 * selection is tracked by text rather than by row position, so the highlight stays correct as
 * filtering moves rows around.
 */
package com.jalleto.android.gt.base.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.KeyboardUtils
import com.jalleto.android.gt.base.databinding.DialogBaseBottomOptionSelectBinding
import com.jalleto.android.gt.base.databinding.DialogBaseBottomOptionSelectItemBinding

/**
 * 单选项选择底部弹出框，可选支持搜索
 * 实例化之后调用 showBottom()
 */
class OptionSelectBottomDialog(
    var context: Activity,
    /**展示内容*/
    private val options: List<String>,
    /**当前选中索引*/
    val select: Int,
    /**选择*/
    var callback: (select: Int) -> Unit,
    /**是否可搜索*/
    private val isSearch: Boolean = false
) {
    private var binding: DialogBaseBottomOptionSelectBinding? = null
    private var dialog: Dialog? = null
    /**
     * The one list the adapter reads; it is cleared and refilled rather than replaced, so the
     * adapter's reference to it stays valid across searches.
     */
    private val showList = ArrayList<String>()
    /**
     * Stored as text because positions in showList change with filtering; while it stays empty no
     * row compares equal, so none is highlighted.
     */
    private var selectContent: String = ""
    private var adapter: Adapter? = null

    init {
        // An out-of-range select leaves selectContent empty instead of throwing.
        if (select > 0 && select < options.size) {
            selectContent = options[select]
        }
        showList.addAll(options)
    }

    /**直接调用弹出Dialog*/
    fun showBottom() {
        binding = DialogBaseBottomOptionSelectBinding.inflate(LayoutInflater.from(context))
        // The binding must be inflated first because its root becomes the dialog content.
        dialog = DialogUtils.showTitleMessageBottomDialog(context, binding!!.root, null, null, null, null)
        if (!isSearch) {
            binding?.layoutSearch?.visibility = View.GONE
        } else {
            // The IME search action runs the same filter as typing and then hides the keyboard,
            // skipping that step once the activity is finishing.
            binding?.etSearch?.setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    refreshData(binding?.etSearch?.text?.toString())
                    if (!context.isFinishing) {
                        KeyboardUtils.hideSoftInput(context, v)
                    }
                    // True consumes the search action; any other action returns false so the
                    // editor's default handling still runs.
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            binding?.etSearch?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Filtering runs on every text change, so results follow typing without
                    // pressing search.
                    refreshData(binding?.etSearch?.text?.toString())
                }
            })
        }
        fillAdapter()
        dialog?.show()
    }

    /**根据搜索内容筛选数据 并填充adapter*/
    private fun refreshData(content: String?) {
        showList.clear()
        // A null or empty query restores every option. Otherwise matching is a case-sensitive
        // contains: options ["apple", "banana", "grape"] with query "ap" leave ["apple", "grape"].
        if (TextUtils.isEmpty(content)) {
            showList.addAll(options)
        } else {
            content?.let { key ->
                options.forEach { option ->
                    if (option.contains(key)) {
                        showList.add(option)
                    }
                }
            }
        }
        fillAdapter()
    }

    /**
     * The first call creates the adapter and attaches it; later calls only notify, which works
     * because the adapter reads showList directly.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = Adapter(context, showList, { item ->
                // 判断当前数据项是否选中
                item == selectContent
            }, { item ->
                // 点击选中
                selectContent = item
                // Maps the tapped text back to its index in the full list. With "ap" typed,
                // "grape" is row 1 on screen but the callback receives 2; duplicate texts resolve
                // to the first occurrence.
                val indexOf = options.indexOf(selectContent)
                // Only a found index triggers the callback and closes the dialog.
                if (indexOf != -1) {
                    callback(indexOf)
                    dialog?.dismiss()
                }
                // 刷新adapter
                fillAdapter()
            })
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    class Adapter(
        var context: Context,
        var showList: List<String>,
        var isSelect: (content: String) -> Boolean,
        var selectCallback: (select: String) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(DialogBaseBottomOptionSelectItemBinding.inflate(LayoutInflater.from(context)))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val content = showList[position]
            holder.binding.tvShow.text = content
            // Selected state drives the row's highlight, decided by comparing the row text with
            // selectContent.
            holder.binding.tvShow.isSelected = isSelect(content)
            holder.binding.tvShow.setOnClickListener {
                selectCallback(content)
            }
        }

        override fun getItemCount() = showList.size

        class Holder(var binding: DialogBaseBottomOptionSelectItemBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
