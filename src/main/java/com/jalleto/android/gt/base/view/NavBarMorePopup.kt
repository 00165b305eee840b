/*
 * Shows a popup listing MenuInfo entries, each an icon and an alias, in a vertical RecyclerView
 * with dividers. onCreateView inflates the layout, sets up the list and calls fillAdapter. On
 * first use fillAdapter creates the Adapter with showList and a click callback; on later calls it
 * only refreshes the existing Adapter. Tapping a row forwards the MenuInfo to itemClick and then
 * dismisses the popup.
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
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.PopBaseNavBarMoreBinding
import com.jalleto.android.gt.base.databinding.PopBaseNavBarMoreItemBinding
import com.jalleto.android.gt.base.system.entity.MenuInfo

/**
 * 描述：导航栏右侧的更多弹窗
 */
class NavBarMorePopup(context: Context, var showList: List<MenuInfo>, var itemClick: (MenuInfo) -> Unit) :
    AppPopup(context) {

    private lateinit var binding: PopBaseNavBarMoreBinding
    /**
     * Stays null until the first fillAdapter call, which is how that method tells creation apart
     * from refresh.
     */
    private var adapter: Adapter? = null
    override fun onCreateView(inflater: LayoutInflater): View {
        binding = PopBaseNavBarMoreBinding.inflate(inflater)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        val itemDecoration = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        // An opaque light gray drawable used as the divider between rows.
        itemDecoration.setDrawable(ColorDrawable(Color.argb(255, 233, 234, 235)))
        binding.recyclerView.addItemDecoration(itemDecoration)
        fillAdapter()
        return binding.root
    }

    override fun onDestroy() {

    }

    override fun getBackgroundAlpha(): Float {
        return 0.5f
    }

    override fun getWidth(): Int {
        // The dip_200 dimension in pixels, truncated to an Int.
        return context.resources.getDimension(R.dimen.dip_200).toInt()
    }

    /**
     * The Adapter keeps the list it received when created. A refresh therefore redraws that same
     * list object.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            // The item's click runs the caller's callback first and dismisses the popup
            // afterwards.
            adapter = Adapter(context, showList) {
                itemClick(it)
                dismiss()
            }
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    class Adapter(var context: Context, var showList: List<MenuInfo>,
                  var itemClick: (MenuInfo) -> Unit) :
        RecyclerView.Adapter<Adapter.Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(
                PopBaseNavBarMoreItemBinding.inflate(
                    LayoutInflater.from(context), parent, false
                )
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val menuInfo = showList[position]
            holder.binding.imgShow.setImageResource(menuInfo.resId)
            holder.binding.tvShow.text = menuInfo.alias
            // The listener is reset on every bind, so a recycled holder reports its current item
            // rather than the one it first showed.
            holder.binding.layoutShow.setOnClickListener { itemClick(menuInfo) }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(var binding: PopBaseNavBarMoreItemBinding) :
            RecyclerView.ViewHolder(binding.root)

    }

}
