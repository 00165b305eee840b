/*
 * Shows a list of options in a popup whose width is set by the caller, with the current selection
 * marked through the row's selected state. Tapping a row passes that option to onSelectChanged and
 * then dismisses the popup. onClosed is called from onDestroy, so the owner can restore its own
 * state when the popup goes away.
 */
package com.jalleto.android.gt.base.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.gt.base.AppPopup
import com.jalleto.android.gt.base.databinding.ViewBaseDropdownPopupBinding
import com.jalleto.android.gt.base.databinding.ViewBaseDropdownPopupItemBinding
import com.jalleto.android.gt.base.system.entity.Option

/**
 * 简单的下拉列表弹窗
 *
 */
class DropdownPopup(
    context: Context, var popupWidth: Int, var options: List<Option>, var select: Option?,
    var onClosed: () -> Unit,
    var onSelectChanged: (Option) -> Unit
) : AppPopup(context) {

    override fun getWidth(): Int {
        return popupWidth
    }

    override fun onCreateView(inflater: LayoutInflater): View {
        val binding = ViewBaseDropdownPopupBinding.inflate(inflater)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        // 分割线
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // The divider is drawn in opaque light grey between vertical items.
        itemDecoration.setDrawable(ColorDrawable(Color.argb(255, 233, 234, 235)))
        binding.recyclerView.addItemDecoration(itemDecoration)
        fillAdapter(binding.recyclerView)
        return binding.root
    }

    override fun onDestroy() {
        onClosed()
    }

    private var adapter: Adapter? = null

    /**
     * The adapter is built only once, taking the options and selection as they are at that moment.
     * Later calls only refresh it, so reassigning options or select afterwards does not reach the
     * adapter.
     */
    private fun fillAdapter(recyclerView: RecyclerView) {
        if (adapter == null) {
            adapter = Adapter(context, options, select, this) {
                onSelectChanged(it)
            }
            recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    class Adapter constructor(
        var context: Context, var dataList: List<Option>, var select: Option?, var popup: AppPopup,
        var clickItem: (Option) -> Unit
    ) :
        RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                ViewBaseDropdownPopupItemBinding.inflate(
                    LayoutInflater.from(context),
                    parent,
                    false
                )
            return Holder(binding)
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val option = dataList[position]
            holder.binding.tvShow.text = option.name
            // The selected state is set on every bind because recycled holders would otherwise
            // keep a stale highlight from another option.
            holder.itemView.isSelected = option == select
            holder.itemView.setOnClickListener {
                // The choice is reported first and the popup is dismissed afterwards.
                clickItem(option)
                popup.dismiss()
            }
        }

        class Holder(var binding: ViewBaseDropdownPopupItemBinding) :
            RecyclerView.ViewHolder(binding.root)

    }
}
