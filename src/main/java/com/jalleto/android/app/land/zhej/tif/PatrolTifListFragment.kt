/*
 * Lists patrol tasks in a pull-to-refresh view whose data lives in the hosting
 * PatrolTifListActivity. Refresh and load-more ask that activity to fetch, and on success showList
 * is refilled from its taskList and one lazily built adapter is updated. Tapping a row's position
 * icon passes the task back to the activity, while tapping the row opens the detail screen, whose
 * OK result triggers another refresh.
 */
package com.jalleto.android.app.land.zhej.tif

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifListBinding
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifListItemBinding
import com.jalleto.android.app.land.zhej.tif.detail.PatrolTifDetailActivity

@Deprecated("废弃")
class PatrolTifListFragment : AppFragment() {

    private lateinit var binding: FragmentPatrolTifListBinding

    /**
     * The adapter holds this same list object, so it must be refilled in place and never
     * reassigned, or the adapter would keep showing the old rows.
     */
    private val showList = arrayListOf<TifTaskInfo>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPatrolTifListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        binding.refreshLayout.setOnRefreshListener { refreshData() }
        binding.refreshLayout.setOnLoadMoreListener { loadMoreData() }
        // autoRefresh fires the refresh listener, so the first load goes through refreshData,
        // which is why the listeners have to be set before this call.
        binding.refreshLayout.autoRefresh()
    }

    private fun refreshData() {
        (activity as? PatrolTifListActivity)?.refreshData { b ->
            if (b) {
                // The list is replaced, not appended, so the rows are exactly the activity's
                // taskList after the fetch, or none if the host cannot be read as
                // PatrolTifListActivity.
                showList.clear()
                showList.addAll((activity as? PatrolTifListActivity)?.taskList ?: emptyList())
                fillAdapter()
            }
            binding.refreshLayout.finishRefresh(b)
        }
    }

    private fun loadMoreData() {
        (activity as? PatrolTifListActivity)?.loadMoreData { b ->
            if (b) {
                // Load-more also rebuilds from the whole taskList, so earlier pages stay visible
                // only if that list still holds them.
                showList.clear()
                showList.addAll((activity as? PatrolTifListActivity)?.taskList ?: emptyList())
                fillAdapter()
            }
            binding.refreshLayout.finishLoadMore(b)
        }
    }

    private var adapter: Adapter? = null

    /**
     * The first call builds and attaches the adapter, and later calls only notify it, since it
     * already reads the refilled showList.
     */
    private fun fillAdapter() {
        adapter.let {
            if (it == null) {
                // The Boolean is true when the tap comes from the position icon and false when it
                // comes from the row body.
                adapter = Adapter(mContext, showList) { info, clickLocation ->
                    if (clickLocation) {
                        (activity as? PatrolTifListActivity)?.locationTask(info)
                    } else {
                        executeIntent.startActivity(
                            Intent(mContext, PatrolTifDetailActivity::class.java).apply {
                                putExtra("info", info)
                            }
                        ) { resultCode, _ ->
                            if (resultCode == Activity.RESULT_OK) {
                                refreshData()
                            }
                        }
                    }
                }
                binding.recyclerView.adapter = adapter
            } else {
                it.notifyDataSetChanged()
            }
        }
    }


    class Adapter(
        var context: Context,
        var showList: List<TifTaskInfo>,
        var clickItem: (info: TifTaskInfo, isLocation: Boolean) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        class Holder(var binding: FragmentPatrolTifListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding =
                FragmentPatrolTifListItemBinding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            // Listeners are set on every bind so that a recycled holder reports the task now at
            // its position.
            holder.binding.imgPosition.setOnClickListener {
                clickItem(info, /*isLocation*/true)
            }
            holder.binding.ll1.setOnClickListener {
                clickItem(info, /*isLocation*/false)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }

}
