/*
 * Shows one titled, collapsible group of menu entries as a four-column grid. setData filters the
 * incoming list into showList and calls fillAdapter. fillAdapter builds the adapter once and later
 * only signals a data change. That is enough because the adapter shares the same showList instance
 * and reads deletable and the click callback through lambdas at bind and click time. Clicking the
 * arrow toggles the grid and flips the expanded flag.
 */
package com.jalleto.android.app.land.zhej.more

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.utils.GlideUtils
import com.jalleto.android.app.land.zhej.R
import com.jalleto.android.app.land.zhej.databinding.ViewHomeMoreGroupBinding
import com.jalleto.android.app.land.zhej.databinding.ViewHomeMoreMenuItemBinding
import com.jalleto.android.app.land.zhej.home.CenterMenuInfo

class MoreGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    private val binding: ViewHomeMoreGroupBinding = ViewHomeMoreGroupBinding.inflate(LayoutInflater.from(context))

    init {
        addView(binding.root, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // Vertical scrolling is turned off here and nested scrolling is disabled below, so the
        // grid never scrolls itself and scrolling is left to the surrounding layout.
        binding.recyclerView.layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        binding.recyclerView.isNestedScrollingEnabled = false
        // expanded holds the state for the next click. Starting from false, the first click hides
        // the grid, shows the down arrow and sets expanded to true, so the next click shows the
        // grid with the up arrow.
        binding.imgArrow.setOnClickListener {
            binding.recyclerView.visibility = if (expanded) View.VISIBLE else View.GONE
            if (expanded) {
                binding.imgArrow.setImageResource(R.mipmap.ic_home_new_arrow_up)
            } else {
                binding.imgArrow.setImageResource(R.mipmap.ic_home_new_arrow_down)
            }
            expanded = !expanded
        }
    }

    private var expanded = false
    private val showList: ArrayList<CenterMenuInfo> = ArrayList()
    private var deletable = false
    private var clickItemCallback: ((info: CenterMenuInfo) -> Unit)? = null

    fun setData(title: String, dataList: List<CenterMenuInfo>) {
        binding.tvName.text = title
        showList.clear()
        dataList.forEach {
            // Entries whose url is "none" or empty are dropped; an entry with a null url passes
            // both checks and is kept.
            if (it.url != "none" && it.url != "") {
                showList.add(it)
            }
        }
        fillAdapter()
    }

    fun setDeletable(deletable: Boolean) {
        this.deletable = deletable
        fillAdapter()
    }

    fun setOnItemClickListener(callback: ((info: CenterMenuInfo) -> Unit)?) {
        clickItemCallback = callback
    }

    private var adapter: Adapter? = null
    /**
     * showList is cleared in place rather than replaced, so after the first call
     * notifyDataSetChanged alone refreshes the grid.
     */
    private fun fillAdapter() {
        adapter.let {
            if (it == null) {
                adapter = Adapter(context, showList, { deletable }, { clickItemCallback?.invoke(it) })
                binding.recyclerView.adapter = adapter
            } else {
                it.notifyDataSetChanged()
            }
        }
    }

    class Adapter(
        var context: Context,
        var showList: List<CenterMenuInfo>,
        var isDeletable: () -> Boolean,
        var clickItem: (info: CenterMenuInfo) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: ViewHomeMoreMenuItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ViewHomeMoreMenuItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            // A null name shows as empty text, and each "<->" becomes a line break, e.g. "A<->B"
            // shows on two lines.
            holder.binding.tvShow.text = (info.name ?: "").replace("<->", "\n")
            GlideUtils.loadImageResource(holder.binding.imgShow, info.icon ?: "")
            holder.binding.tvDelete.visibility = if (isDeletable()) View.VISIBLE else View.GONE
            holder.binding.root.setOnClickListener { clickItem(info) }
        }

        override fun getItemCount(): Int = showList.size

    }

}
