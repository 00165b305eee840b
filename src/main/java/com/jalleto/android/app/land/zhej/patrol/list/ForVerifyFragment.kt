/*
 * Shows the user's patrol tasks awaiting verification in a pull-to-refresh list. Refresh,
 * load-more and re-showing the fragment all go through queryData. It reads tasks from the local
 * SQLite DAO on a background thread and passes them to a callback. When the host
 * PatrolList2Activity has tab 2 selected, it then fetches the list online, stores tasks and
 * coordinates locally and passes the online list to the same callback. Each callback refills
 * showList, which the Adapter shares by reference, so fillAdapter creates the adapter once and
 * afterwards only notifies it.
 */
package com.jalleto.android.app.land.zhej.patrol.list

import android.annotation.SuppressLint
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
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.FeatureInfo
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.PatrolSqliteDao
import com.jalleto.android.app.land.zhej.patrol.TaskInfo
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskDict
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.lib.base.BaseActivity
import java.util.ArrayList
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// 界面控件（原kotlinx.android.synthetic.main.fragment_patrol_list_for_verify.*）
private val ForVerifyFragment.refreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!
/**
 * Each access runs findViewById on requireView(), so this and refreshLayout work only while the
 * fragment's view exists; otherwise they throw.
 */
private val ForVerifyFragment.recyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)!!

/**
 * 巡田列表-待核查
 */
class ForVerifyFragment : AppFragment() {
    companion object {
        private val TAG = ForVerifyFragment::class.java.name
    }

    /**
     * Created lazily on the first fillAdapter call and reused afterwards.
     */
    private var adapter: Adapter? = null
    /**
     * Page size for the online query; everything is fetched as page 1 with this many records.
     */
    private val count: Int = 10000
    /**
     * The Adapter holds this same instance, so it must be cleared and refilled in place, never
     * reassigned, for notifyDataSetChanged to show the new rows.
     */
    private val showList = ArrayList<TTask>()
    private val taskDictList = ArrayList<TaskDict>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_patrol_list_for_verify, container, false)
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.WHITE)
        // Only a Boolean true payload triggers a reload; any other payload just restyles the
        // status bar.
        if (obj is Boolean && obj) {
            refreshLayout.autoRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.e(TAG, "onHiddenChanged-hidden = " + hidden)
        // On becoming visible this reloads without the refresh animation, so the later
        // finishRefresh calls have no pending refresh to end.
        if (!hidden) {
            refreshData()
        }
    }

    private fun initListView() {
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        refreshLayout.setOnRefreshListener {
            refreshData()
        }
        refreshLayout.setOnLoadMoreListener {
            loadMoreData()
        }
        // Fires the refresh listener, so the first load runs through refreshData.
        refreshLayout.autoRefresh()
    }

    /**
     * The success lambda can run twice per refresh, first with local rows and then with online
     * rows, each replacing the list. Only a failed local read reaches the error lambda, which
     * empties the list.
     */
    private fun refreshData() {
        queryData({
            if (activity?.isFinishing != true && activity != null) {
                refreshLayout.finishRefresh()
                showList.clear()
                showList.addAll(it)
                fillAdapter()
                refreshLayout.setEnableLoadMore(true)
            }
        }, {
            if (activity?.isFinishing != true && activity != null) {
                ToastUtils.showShortToast(mContext, it.message ?: "")
                showList.clear()
                fillAdapter()
                refreshLayout.finishRefresh(false)
            }
        })
    }

    /**
     * Does not page. It reloads the same full list and replaces showList. If the result is empty,
     * load-more stays off until the next successful refresh turns it back on.
     */
    private fun loadMoreData() {
        queryData({
            if (activity?.isFinishing != true && activity != null) {
                refreshLayout.finishLoadMore()
                showList.clear()
                showList.addAll(it)
                fillAdapter()
                if (it.isEmpty()) {
                    refreshLayout.setEnableLoadMore(false)
                } else {
                    refreshLayout.setEnableLoadMore(true)
                }
            }
        }, {
            if (activity?.isFinishing != true && activity != null) {
                ToastUtils.showShortToast(mContext, it.message ?: "")
                refreshLayout.finishLoadMore(false)
            }
        })
    }

    /**
     * Calls callback with local tasks and, on tab 2, again with online tasks. error fires only for
     * a failed local read; the online stage reports its own failures.
     */
    private fun queryData(callback: (data: List<TTask>) -> Unit, error: (Exception) -> Unit) {
        val user = this.user
        if (user != null) {
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>() {
                override fun doInBackground(vararg params: Void?): List<TTask> {
                    val list = getModelObject(PatrolSqliteDao::class.java).queryTaskList()
                    val result = ArrayList<TTask>()
                    list.forEach {
                        result.add(it.toTask())
                    }
                    return result
                }
            }, {
                callback(it)//本地数据加载完成
                //在线加载
                if ((activity as? PatrolList2Activity)?.getSelectTabId() == 2) {
                    syncDataFromService(user, callback)
                }
            }, {
                it.printStackTrace()
                error(it)//本地数据加载异常
            })
        } else {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            // With no user, the callback runs at once on the calling thread with an empty list, so
            // the screen is cleared.
            callback(emptyList())
        }
    }

    private fun syncDataFromService(user: UserInfo, callback: (data: List<TTask>) -> Unit) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>() {
            override fun doInBackground(vararg params: Void?): List<TTask> {
                // Asks for the "my_task" list in state "2" as one page of count records.
                val list = getModelObject(PatrolRequest::class.java).queryList(user, //用户信息
                        "my_task", //我的任务
                        "2", //待核查
                        1, count) //查询的页码以及每页的记录数
                //保存巡田任务数据
                val taskInfoList = ArrayList<TaskInfo>()
                list.forEach {
                    taskInfoList.add(TaskInfo.fromTask(it))
                }
                // Tasks are saved before coordinates are fetched. If the coordinate request fails,
                // the tasks stay stored, but the callback never gets the online list.
                getModelObject(PatrolSqliteDao::class.java).createOrUpdateTask(taskInfoList)

                //加载任务对应的坐标
                val featureList = getModelObject(PatrolRequest::class.java).getTasksCoordinates(user, 2)
                //保存巡田任务对应的坐标
                val featureInfoList = ArrayList<FeatureInfo>()
                featureList.forEach {
                    featureInfoList.add(FeatureInfo.fromFeature(it))
                }
                getModelObject(PatrolSqliteDao::class.java).createOrUpdateFeature(featureInfoList)
                return list
            }
        }, {
            // Skips the UI update when the activity is finishing or gone, so a late result cannot
            // touch a dead view.
            if (activity?.isFinishing != true && activity != null) {
                callback(it)//在线加载完毕
            }
        }, {
            // On failure the local list already shown stays on screen; only a toast reports the
            // problem.
            ToastUtils.showShortToast(mContext, "在线获取已认领数据失败，采用本地数据")
            it.printStackTrace()
        })
    }

    private fun fillAdapter() {
        // The first call attaches a new adapter to the RecyclerView; later calls only notify it,
        // because it already reads showList.
        if (adapter == null) {
            adapter = Adapter(mContext, showList, taskDictList, { position, task ->
                Log.e(TAG, "positionClick-position = $position")
                (activity as? PatrolList2Activity)?.locationTask(task.id)
            }, { position, task ->
                Log.e(TAG, "verifyClick-position = $position")
                (activity as? PatrolList2Activity)?.gotoDetail(task.id ?: "")
            })
            recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Binds TTask rows by position; the two lambdas are the only way row clicks reach the
     * activity.
     */
    class Adapter(var context: Context, private var showList: List<TTask>, private val taskDictList: List<TaskDict>
                  , var positionClick: (position: Int, task: TTask) -> Unit
                  , var verifyClick: (position: Int, task: TTask) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(context).inflate(R.layout.activity_patrol_list_for_verify_item, parent,
                    false)
            return Holder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val data = showList[position]
            holder.itemView.findViewById<TextView>(R.id.tvShow1).text = data.businessId
            holder.itemView.findViewById<TextView>(R.id.tvShow2).text = data.taskName
            // An address stored as the literal text "null" is shown as blank, just like a real
            // null.
            holder.itemView.findViewById<TextView>(R.id.tvShow3).text = if ((data.address != null) && ("null" != data.address)) data.address else ""
            holder.itemView.findViewById<TextView>(R.id.tvShow5).text = "待核查"
            // State "3" shows the submit time; every other state shows the publish time, both
            // formatted as yyyy-MM-dd HH:mm:ss.
            holder.itemView.findViewById<TextView>(R.id.tvShow4).text = DateUtils.getStringByFormat(if ("3" == data.taskState) data.taskSubmitTime else data.taskPublicTime, "yyyy-MM-dd HH:mm:ss")
            // Listeners are set again on each bind, so a recycled view fires with the position and
            // task of its latest binding.
            holder.itemView.findViewById<ImageView>(R.id.imgPosition).setOnClickListener { positionClick(position, data) }
            // Both ll1 and ll2 open the detail screen; a null task id is passed to gotoDetail as
            // an empty string.
            holder.itemView.findViewById<LinearLayout>(R.id.ll1).setOnClickListener { verifyClick(position, data) }
            holder.itemView.findViewById<LinearLayout>(R.id.ll2).setOnClickListener { verifyClick(position, data) }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
