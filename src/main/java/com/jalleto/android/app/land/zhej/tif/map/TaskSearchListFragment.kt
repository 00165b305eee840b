/*
 * Shows the patrol tasks held by the hosting PatrolTifList2Activity as a scrolling list, with
 * pull-to-refresh and load-more. The activity owns the data: on show, refresh or load-more, its
 * taskList is copied into showList and fillAdapter redraws it. Fetching is delegated to widget
 * through success callbacks, after which the bottom text is updated from the activity's
 * taskCountInfo. Item actions go back to the activity by OpeType.
 */
package com.jalleto.android.app.land.zhej.tif.map

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalleto.android.app.land.lib.image.databinding.FragmentMapTaskSearchListBinding
import com.jalleto.android.app.land.zhej.tif.OpeType
import com.jalleto.android.app.land.zhej.tif.PatrolTifList2Activity
import com.jalleto.android.app.land.zhej.tif.PatrolTifListAdapter
import com.jalleto.android.app.land.zhej.tif.TifTaskInfo
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.view.fragment.GMapFragment

@Deprecated("废弃")
class TaskSearchListFragment : GMapFragment() {
    private var binding: FragmentMapTaskSearchListBinding? = null
    /**
     * Assigned from outside; while it is null, refresh and load-more never run their callbacks, so
     * the refresh layout is not finished.
     */
    var widget: TaskMapSearchWidget? = null
    private var adapter: PatrolTifListAdapter? = null
    /**
     * The adapter keeps this exact instance, so it is only cleared and refilled in place, never
     * reassigned; otherwise notifyDataSetChanged would redraw stale rows.
     */
    private val showList: ArrayList<TifTaskInfo> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentMapTaskSearchListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.recyclerView?.layoutManager = LinearLayoutManager(mContext)
        binding?.refreshLayout?.setOnRefreshListener { refreshData() }
        binding?.refreshLayout?.setOnLoadMoreListener { loadMoreData() }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        // Runs only while a host activity is attached and not finishing, since requireActivity
        // throws when detached.
        if (activity != null && !requireActivity().isFinishing && activity != null) {
            // A host of any other type yields an empty list, which clears the shown rows.
            val list = (activity as? PatrolTifList2Activity)?.taskList ?: listOf()
            showList.clear()
            showList.addAll(list)
            fillAdapter()
            (activity as? PatrolTifList2Activity)?.taskCountInfo.run {
                widget?.widgetManager?.setBottomText(
                    Html.fromHtml(
                        "总共 <font color= #00C8A3>${this?.count ?: 0}</font> 个"
                    )
                )
            }
            // -1 means no target row; an initIndex of 3, for example, scrolls so the fourth row is
            // visible.
            val initIndex = widget?.initIndex ?: -1
            if (initIndex != -1) {
                binding?.recyclerView?.scrollToPosition(initIndex)
            }
        }
    }

    private fun fillAdapter() {
        if (adapter == null) {
            // The adapter is built once, with a lambda that fetches the activity's tools when
            // asked, the shared showList, and a callback that routes each action type to the
            // matching activity method.
            adapter = PatrolTifListAdapter(mContext, { (activity as? PatrolTifList2Activity)?.getTools() }, showList) { type, bean ->
                when (type) {
                    OpeType.NAVIGATION -> {
                        (activity as? PatrolTifList2Activity)?.navigationTask(bean)
                    }
                    OpeType.LOCATION -> {
                        (activity as? PatrolTifList2Activity)?.locationTask(bean)
                    }
                    OpeType.FEEDBACK -> {
                        (activity as? PatrolTifList2Activity)?.feedbackTask(bean)
                    }
                    OpeType.HISTORY -> {
                        (activity as? PatrolTifList2Activity)?.historyTask(bean)
                    }
                    else -> {
                        // Any other action type only shows a toast.
                        ToastUtils.showShortToast(mContext, "无效的操作类型")
                    }
                }
            }
            binding?.recyclerView?.adapter = adapter
        } else {
            // On later calls, showList has already been refilled, so a full notify is enough.
            adapter?.notifyDataSetChanged()
        }
    }

    fun refreshLayoutData() {
        // This runs the refresh listener set in onViewCreated, which leads to refreshData.
        binding?.refreshLayout?.autoRefresh()
    }

    private fun refreshData() {
        // On failure showList stays as it was, but the refresh still finishes and the count text
        // is still rewritten.
        widget?.refreshData { success ->
            if (success) {
                val list = (activity as? PatrolTifList2Activity)?.taskList ?: listOf()
                showList.clear()
                showList.addAll(list)
                fillAdapter()
            }
            binding?.refreshLayout?.finishRefresh(success)
            (activity as? PatrolTifList2Activity)?.taskCountInfo.run {
                widget?.widgetManager?.setBottomText(
                    Html.fromHtml(
                        "共 <font color= #00C8A3>${this?.count ?: 0}</font> 个图斑"
                    )
                )
            }
        }
    }

    private fun loadMoreData() {
        // After a successful page load, the activity's whole taskList is copied again rather than
        // appended, so showList mirrors whatever the activity holds.
        widget?.loadMoreData { success ->
            if (success) {
                val list = (activity as? PatrolTifList2Activity)?.taskList ?: listOf()
                showList.clear()
                showList.addAll(list)
                fillAdapter()
            }
            // Passing success lets the layout end the load-more state as either succeeded or
            // failed.
            binding?.refreshLayout?.finishLoadMore(success)
            (activity as? PatrolTifList2Activity)?.taskCountInfo.run {
                widget?.widgetManager?.setBottomText(
                    Html.fromHtml(
                        "共 <font color= #00C8A3>${this?.count ?: 0}</font> 个图斑"
                    )
                )
            }
        }
    }
}
