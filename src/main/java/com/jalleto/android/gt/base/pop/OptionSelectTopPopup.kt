/*
 * Shows a full-width popup listing plain strings for a single choice, and highlights the row equal
 * to the current choice. Tapping a row stores it as the choice, redraws the highlights and
 * dismisses the popup. Tapping the bottom view dismisses it without changing the choice. The
 * result is reported only when the popup is destroyed, and only if the final choice differs from
 * the value passed in, so picking the same value again never fires the callback.
 */
package com.jalleto.android.gt.base.pop

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.gt.base.databinding.PopBaseTopOptionSelectBinding
import com.jalleto.android.gt.base.databinding.PopBaseTopOptionTextItemBinding

/**
 * 可选分类展示Pop
 *
 */
class OptionSelectTopPopup : AppPopup {

    private lateinit var binding: PopBaseTopOptionSelectBinding
    var view: View
    val dataList: List<String>

    /**
     * Value the popup was opened with; onDestroy compares the final choice against it.
     */
    var data: String?
    var confirmCallback: (data: String?) -> Unit

    /**
     * -1, the default, selects wrap content; getHeight returns any other value unchanged.
     */
    var popHeight: Int

    constructor(
        view: View,
        dataList: List<String>,
        data: String?,
        confirmCallback: (data: String?) -> Unit,
        popHeight: Int = -1
    ) : super(
        view.context.applicationContext
    ) {
        this.view = view
        this.dataList = dataList
        this.data = data
        this.confirmCallback = confirmCallback
        this.popHeight = popHeight
        selectData = data
    }

    /**
     * Working choice, which starts equal to data and is changed by row taps.
     */
    private var selectData: String?

    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseTopOptionSelectBinding.inflate(inflater)
        binding.viewBottom.setOnClickListener {
            dismiss()
        }
        fillAdapter()
        return binding.root
    }

    override fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun getHeight(): Int {
        return if (popHeight == -1) ViewGroup.LayoutParams.WRAP_CONTENT else popHeight
    }

    /**
     * Fires confirmCallback with the working choice when it differs from data: opened with "B",
     * tapping "C" gives callback("C"), while tapping "B" gives nothing.
     */
    override fun onDestroy() {
        if (data != selectData)
            clickConfirm()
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
     * Creates the adapter once, on the first call from onCreateView; later calls only redraw, and
     * because isSelect reads selectData live, the redraw moves the highlight.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = Adapter(context, dataList,
                isSelect = { it == this.selectData },
                callback = {
                    this.selectData = it
                    fillAdapter()
                    dismiss()
                })
            binding.recyclerView.adapter = adapter
        } else
            adapter!!.notifyDataSetChanged()
    }

    internal class Adapter(
        var context: Context,
        var showList: List<String>,
        var isSelect: (data: String) -> Boolean,
        var callback: (data: String) -> Unit
    ) :
        RecyclerView.Adapter<Adapter.Holder>() {
        internal class Holder(var binding: PopBaseTopOptionTextItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                PopBaseTopOptionTextItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]
            holder.binding.tvShow.text = data
            // The highlight comes from the popup's current selection and is evaluated again on
            // every bind.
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
