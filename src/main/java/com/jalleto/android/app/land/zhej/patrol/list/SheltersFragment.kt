/*
 * Shows a paged, pull-to-refresh list of patrol tasks, where rows can be ticked and the ticked
 * tasks claimed in one batch. The refresh layout's refresh and load-more listeners call
 * refreshData and loadMoreData. Both fetch one page of TTask through queryData on a background
 * thread, then update showList and the parallel showSelectList before fillAdapter redraws the
 * list. Batch claim joins the ticked ids with commas, asks for confirmation, and sends them
 * through claimTask. A successful claim reloads page 1, which also clears every tick. showList and
 * showSelectList must stay the same length, because the adapter and the claim loop read both at
 * the same index.
 */
package com.jalleto.android.app.land.zhej.patrol.list

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SheltersFragment : AppFragment() {

    companion object {
        private val TAG = SheltersFragment::class.java.name
    }

    /**
     * The 1-based page most recently requested; refreshData resets it to 1 and loadMoreData
     * advances it.
     */
    private var page = 1
    /**
     * Page size passed to every queryList call.
     */
    private val count = 10
    private val showList = ArrayList<TTask>()
    /**
     * One tick flag per entry of showList at the same index; every path that adds to or clears one
     * list does the same to the other.
     */
    private val showSelectList = ArrayList<Boolean>()
    /**
     * Created on the first fillAdapter call; it holds these same two list objects, so changing
     * them and notifying is enough to redraw.
     */
    private var adapter: Adapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_patrol_list_shelters, container, false)
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        // Only a Boolean true triggers an automatic refresh; null or any other object does not.
        if (obj == true) {
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvBatchClaim).setOnClickListener {
            val ids = java.util.ArrayList<TTask>()
            for (i in 0 until showSelectList.size) {
                if (showSelectList[i]) {
                    ids.add(showList[i])
                }
            }
            // With nothing ticked, a toast is shown and no confirmation dialog opens.
            if (ids.size == 0) {
                ToastUtils.showShortToast(mContext, "请先选择任务")
            } else {
                // Builds the id string without a leading comma; for example, ticked ids 5 and 9
                // give "5,9".
                val taskIds = StringBuffer()
                for (i in 0 until ids.size) {
                    if (i == 0) {
                        taskIds.append(ids[i].id)
                    } else {
                        taskIds.append(",")
                        taskIds.append(ids[i].id)
                    }
                }
                showBatchClaimTaskTips(taskIds.toString())
            }
        }
        // Clears every tick but keeps the loaded tasks.
        requireView().findViewById<TextView>(R.id.tvCancelBatchClaim).setOnClickListener {
            for (i in 0 until showSelectList.size) {
                showSelectList.set(i, false)
            }
            fillAdapter()
        }
        initListView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "onHiddenChanged-hidden = $hidden")
        // Reloads page 1 each time the fragment becomes visible again.
        if (!hidden) {
            refreshData()
        }
    }

    private fun initListView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            loadMoreData()
        }
        // autoRefresh fires the refresh listener set above, so the first load also goes through
        // refreshData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun refreshData() {
        page = 1
        queryData(page, count, {
            // success
            if (activity != null && !activity!!.isFinishing) {
                // Reached only while the activity exists and is not finishing, so a late result
                // cannot touch views that are gone.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                showList.clear()
                showSelectList.clear()
                showList.addAll(it)
                // Adds one false flag per new task, keeping the flags aligned with showList.
                for (i in it.indices) {
                    showSelectList.add(false)
                }
                fillAdapter()
                // Turns load-more back on in case an earlier empty page turned it off.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
        }, error = {
            if (!(activity == null || activity!!.isFinishing)) {
                ToastUtils.showShortToast(mContext, it.message ?: "")
                // On failure the list is emptied so old rows are not shown, and
                // finishRefresh(false) marks the refresh as failed.
                showList.clear()
                showSelectList.clear()
                fillAdapter()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
            }
        })
    }

    private fun loadMoreData() {
        // The page number is advanced before the request and rolled back in the error handler; for
        // example, a failure on page 3 sets it back to 2, so the next load-more asks for page 3
        // again.
        page++
        queryData(page, count, {
            // success
            if (activity != null && !activity!!.isFinishing) {
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                showList.addAll(it)
                for (i in it.indices) {
                    showSelectList.add(false)
                }
                fillAdapter()
                // An empty page means there is no more data, so load-more stays off until a
                // refresh turns it back on.
                if (it.isEmpty()) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                }
            }
        }, error = {
            page--
            if (!(activity == null || activity!!.isFinishing)) {
                ToastUtils.showShortToast(mContext, it.message ?: "")
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
            }
        })
    }

    private fun queryData(page: Int, count: Int, callback: (List<TTask>) -> Unit, error: (Exception) -> Unit) {
        // Without a logged-in user, the callback gets an empty list: a refresh then clears the
        // list, and a load-more turns off further loading.
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback.invoke(listOf())
            return
        }
        // queryList runs in doInBackground; the second lambda receives its result and the third
        // receives any exception it throws.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, List<TTask>>() {
            override fun doInBackground(vararg params: Void?): List<TTask> {
                return getModelObject(PatrolRequest::class.java).queryList(user, "all", "-1", page, count)
            }

        }, {
            callback.invoke(it)
        }, {
            it.printStackTrace()
            error.invoke(it)
        })
    }

    private fun fillAdapter() {
        // The first call builds the adapter and attaches it; later calls only redraw every row.
        if (adapter == null) {
            adapter = Adapter(mContext, showSelectList, showList, { i, task ->
                val act = (activity as? PatrolList2Activity)
                if (act != null) {
                    act.locationTask(task.id)
                }
            }, { i, task ->
                Log.e(TAG, "checkClick-position = ${i}${task.id}")
                // Flips the tick at the tapped position, then redraws the whole list.
                showSelectList.set(i, !showSelectList[i])
                fillAdapter()
            })
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun showBatchClaimTaskTips(taskIds: String) {
        // The confirmation dialog's negative button has no listener, so it only closes the dialog.
        AlertDialog.Builder(requireActivity())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle("提示")
                .setMessage("确认批量认领任务吗")
                .setNegativeButton("取消", null)
                .setPositiveButton("认领") { dialogInterface, _ ->
                    goBatchClaimTask(taskIds)
                    dialogInterface.dismiss()
                }
                .show()
    }

    private fun goBatchClaimTask(taskIds: String) {
        // The progress dialog is cancelled in both the success and the error callbacks.
        DialogUtils.showProgressDialog(activity, "正在批量认领任务")
        batchClaimTask(taskIds, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it)
            // Shows the string returned by claimTask, then reloads page 1, which also resets all
            // ticks.
            refreshData()
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "任务认领失败," + (it.message ?: ""))
        })
    }

    /**
     * Unlike queryData, a missing user is reported through the error callback rather than as an
     * empty result.
     */
    private fun batchClaimTask(taskIds: String, callback: (String) -> Unit, error: (Exception) -> Unit) {
        val user = this.user
        if (user == null) {
            error.invoke(RuntimeException("用户登录信息失效，请重新登录!"))
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, String>() {
            override fun doInBackground(vararg params: Void?): String {
                return getModelObject(PatrolRequest::class.java).claimTask(user, taskIds)
            }

        }, {
            callback.invoke(it)
        }, {
            it.printStackTrace()
            error.invoke(it)
        })
    }

    /**
     * Reads the fragment's lists through these references, so it never keeps its own copy of the
     * data.
     */
    class Adapter(var context: Context,
                  private var showSelectList: List<Boolean>,
                  private var showList: List<TTask>,
                  var positionClick: (position: Int, data: TTask) -> Unit,
                  var checkClick: (position: Int, data: TTask) -> Unit)
        : RecyclerView.Adapter<Adapter.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(context).inflate(R.layout.activity_patrol_list_shelters_item, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // 数据获取
            val data = showList[position]
            // UI赋值
            holder.itemView.findViewById<TextView>(R.id.tvShow1).text = data.businessId
            holder.itemView.findViewById<TextView>(R.id.tvShow2).text = data.taskName
            // Both a null address and the literal text "null" are shown as blank.
            holder.itemView.findViewById<TextView>(R.id.tvShow3).text = if (data.address != null && data.address != "null") data.address else ""
            holder.itemView.findViewById<TextView>(R.id.tvShow4).text = DateUtils.getStringByFormat(data.taskPublicTime, "yyyy-MM-dd HH:mm:ss")
            // The row's selected state mirrors its tick flag, so a showSelectList shorter than
            // showList would make this line fail.
            holder.itemView.findViewById<LinearLayout>(R.id.layoutParent).isSelected = showSelectList[position]
            // 事件监听
            holder.itemView.findViewById<ImageView>(R.id.imgPosition).setOnClickListener {
                // Uses the position captured at bind time; this stays correct because every data
                // change calls notifyDataSetChanged, which binds each row again.
                positionClick.invoke(position, data)
            }
            holder.itemView.findViewById<ImageView>(R.id.imgSelect).setOnClickListener {
                checkClick.invoke(position, data)
            }
        }

        override fun getItemCount(): Int {
            // The row count comes from showList alone.
            return showList.size
        }

        class Holder(view: View) : RecyclerView.ViewHolder(view)

    }

}
