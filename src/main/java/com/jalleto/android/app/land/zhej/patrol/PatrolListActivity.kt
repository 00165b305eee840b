/*
 * Shows a paged, filterable list of patrol tasks and lets the user claim several of them at once.
 * On create it fetches the task dictionary on a worker thread. setDictData then fills the type and
 * status dropdowns from it, and initListView starts an automatic refresh that runs refreshData.
 * refreshData and loadMoreData call queryData with the current dropdown values and keep showList
 * and showSelectList the same length, with one selection flag per task, which the Adapter reads by
 * position. The batch claim button joins the ids of the flagged tasks and, after the user
 * confirms, sends them and reloads page one.
 */
package com.jalleto.android.app.land.zhej.patrol

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.bean.TTask
import com.jalleto.android.app.land.zhej.patrol.bean.TaskDict
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.gt.base.view.DropdownItemView
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.NavBarView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

@Deprecated("废弃，使用的 PatrolList2Activity")
class PatrolListActivity : AppActivity() {
    companion object {
        private val TAG = "PatrolListActivity"
    }

    /**
     * Built by fillAdapter the first time data arrives; later calls reuse it and only notify it of
     * changes.
     */
    private var adapter: Adapter? = null

    private var dict: Dict? = null

    /**
     * One-based page number. refreshData resets it to 1, loadMoreData pre-increments it, and a
     * failed load-more rolls it back.
     */
    private var page = 1
    /**
     * Page size passed to every list query.
     */
    private val count = 10

    /**
     * showList and showSelectList are parallel lists: showSelectList[i] is the selection flag for
     * showList[i]. Every add or clear on one is matched on the other, because the adapter and the
     * batch claim index both lists by the same position.
     */
    internal val showList = ArrayList<TTask>()
    private val showSelectList = ArrayList<Boolean>()
    /**
     * The type field of each entry decides which status dropdown it feeds ("my_task" or "all").
     * dictCode and dictName map a task state to the label shown in each row. While this list is
     * empty, refreshData does nothing.
     */
    private val taskDictList = ArrayList<TaskDict>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_patrol_list)

        dict = MapView.getDict(mapConfig)
        // The back arrow and the system back key both finish with RESULT_OK and the incoming
        // intent.
        findViewById<NavBarView>(R.id.navBarView).setOnLeftClickListener {
            setResult(RESULT_OK, intent)
            finish()
        }
        findViewById<TextView>(R.id.tvBatchClaim).setOnClickListener {
            // 批量领取
            val list = ArrayList<TTask>()
            // Collects the flagged tasks in list order, relying on both lists having the same
            // length.
            for (i in 0 until showSelectList.size) {
                if (showSelectList[i]) {
                    list.add(showList[i])
                }
            }
            if (list.size == 0) {
                ToastUtils.showShortToast(mContext, "请先选择任务")
            } else {
                // Builds a comma-separated id string with no leading or trailing comma; for
                // example, ids 5, 8 and 12 give "5,8,12".
                val buffer = StringBuffer()
                for (i in 0 until list.size) {
                    if (i == 0) {
                        buffer.append(list[i].id)
                    } else {
                        buffer.append(",")
                        buffer.append(list[i].id)
                    }
                }
                showBatchClaimTaskTips(buffer.toString())
            }
        }
        // Clears every flag but keeps the list length, so positions stay aligned with showList.
        findViewById<TextView>(R.id.tvCancelBatchClaim).setOnClickListener {
            // 取消批量领取
            for (i in 0 until showSelectList.size) {
                showSelectList[i] = false
            }
            adapter?.notifyDataSetChanged()
        }
        // The list is only set up after the dictionary request succeeds, because initListView is
        // called from that success path.
        initDictData()
    }

    private fun showBatchClaimTaskTips(taskIds: String) {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle("提示")
            .setMessage("确认批量认领任务吗")
            .setNegativeButton("取消", null)
            .setPositiveButton("认领") { di, which ->
                goBatchClaimTask(taskIds)
                di.dismiss()
            }
            .show()
    }

    /**
     * The progress dialog shown here is closed on both outcomes. On success the returned message
     * is toasted and page one is reloaded, which also resets every selection flag because
     * refreshData rebuilds showSelectList.
     */
    private fun goBatchClaimTask(taskIds: String) {
        DialogUtils.showProgressDialog(this, "正在批量认领任务")
        batchClaimTask(taskIds, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it)
            refreshData()
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "任务认领失败," + (it.message ?: ""))
        })
    }

    private fun batchClaimTask(
        taskIds: String,
        callback: (String) -> Unit,
        error: (Exception) -> Unit
    ) {
        // Copied into a local val so the worker lambda captures a value already checked for null.
        val user = this.user
        if (user == null) {
            // With no logged-in user this reports through the error callback without starting a
            // thread, so the caller still closes its progress dialog.
            error(RuntimeException("用户登录信息失效，请重新登录!"))
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, String>() {
            override fun doInBackground(vararg params: Void?): String {
                // Runs on the worker thread. The returned string reaches callback, and a failure
                // reaches the third lambda, which prints it and forwards it to error.
                return getModelObject(PatrolRequest::class.java).claimTask(user, taskIds)
            }
        }, { callback(it) }, {
            it.printStackTrace()
            error(it)
        })
    }

    private fun initDictData() {
        DialogUtils.showProgressDialog(this, "正在查询任务字典数据")
        queryDictData({
            DialogUtils.cancelProgressDialog()
            setDictData(it)
            // On failure initListView is never called, so no refresh or load-more listener is
            // installed.
            initListView()
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "任务字典数据获取失败" + (it.message ?: ""))
        })
    }

    // 根据任务字典初始化类型和状态下拉选项，状态按字典类型区分
    private fun setDictData(it: List<TaskDict>) {
        // The contents are replaced in place rather than the list being reassigned, because the
        // adapter holds a reference to this same list object.
        taskDictList.clear()
        taskDictList.addAll(it)

        val list = ArrayList<Option>()
        // The two type values "my_task" and "all" are the same strings used to filter dictionary
        // entries by type, and queryData sends them as the type.
        list.add(Option("我的任务", "my_task"))
        list.add(Option("待认领", "all"))
        findViewById<DropdownItemView>(R.id.dropdownType).setOptions(list)

        // The initial status options match the default type "my_task".
        val list2 = ArrayList<Option>()
        for (i in 0 until taskDictList.size) {
            if ("my_task" == taskDictList[i].type) {
                list2.add(Option(taskDictList[i].dictName, taskDictList[i].dictCode))
            }
        }
        findViewById<DropdownItemView>(R.id.dropdownStatus).setOptions(list2)

        // Compares the option name, not its value. Each branch rebuilds the status options from
        // the dictionary entries of the matching type. The batch claim bar is shown only for the
        // "all" type.
        findViewById<DropdownItemView>(R.id.dropdownType).setOnSelectChangedListener {
            if (it.name == "我的任务") {
                val list3 = ArrayList<Option>()
                for (i in 0 until taskDictList.size) {
                    if ("my_task" == taskDictList[i].type) {
                        list3.add(Option(taskDictList[i].dictName, taskDictList[i].dictCode))
                    }
                }
                findViewById<DropdownItemView>(R.id.dropdownStatus).setOptions(list3)
                findViewById<LinearLayout>(R.id.llBatchClaim).visibility = View.GONE


            } else if (it.name == "待认领") {
                val list3 = ArrayList<Option>()
                for (i in 0 until taskDictList.size) {
                    if ("all" == taskDictList[i].type) {
                        list3.add(Option(taskDictList[i].dictName, taskDictList[i].dictCode))
                    }
                }
                findViewById<DropdownItemView>(R.id.dropdownStatus).setOptions(list3)
                findViewById<LinearLayout>(R.id.llBatchClaim).visibility = View.VISIBLE
            }
            // Reloads page one after any type change, including when the name matches neither
            // branch.
            refreshData()
        }
        findViewById<DropdownItemView>(R.id.dropdownStatus).setOnSelectChangedListener {
            refreshData()
        }
    }

    private fun initListView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(mContext)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            loadMoreData()
        }
        // Triggers the refresh listener, so the first page loads without a pull gesture.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }

    private fun queryDictData(
        callback: (List<TaskDict>) -> Unit,
        error: (Exception) -> Unit
    ) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            // Passes an empty list instead of an error, so setDictData and initListView still run.
            // refreshData then returns early because the dictionary is empty.
            callback(emptyList())
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TaskDict>>() {
            override fun doInBackground(vararg params: Void?): List<TaskDict> {
                return getModelObject(PatrolRequest::class.java).queryTaskDict(user)
            }
        }, { callback(it) }, { it.printStackTrace();error(it) })
    }


    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        findViewById<NavBarView>(R.id.navBarView).setImmersionHeight(barHeight)
    }

    private fun refreshData() {
        // Without dictionary entries no query is made, so refreshes that fire before the
        // dictionary loads are ignored.
        if (taskDictList.size == 0) {
            return
        }
        page = 1
        queryData(page, count, {
            // Results that arrive after the activity starts finishing are dropped instead of
            // touching its views.
            if (isFinishing) {
                return@queryData
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            showList.clear()
            showSelectList.clear()
            showList.addAll(it)
            for (i in 0 until it.size) {
                showSelectList.add(false)
            }
            fillAdapter()
            // Re-enables load-more in case an earlier empty page turned it off.
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        }, {
            if (isFinishing) {
                return@queryData
            }
            ToastUtils.showShortToast(mContext, it.message ?: "")
            // A failed refresh empties the list rather than keeping rows from the previous filter.
            showList.clear()
            showSelectList.clear()
            fillAdapter()
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(false)
        })
    }

    private fun loadMoreData() {
        // ++page updates the field before the call; for example, after page 1 this requests page
        // 2. The error branch decrements it, so a retry asks for the same page.
        queryData(++page, count, {
            if (isFinishing) {
                return@queryData
            }
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            showList.addAll(it)
            for (i in 0 until it.size) {
                showSelectList.add(false)
            }
            fillAdapter()
            // An empty page is taken as the end of the data, and load-more stays off until the
            // next refresh.
            if (it.isEmpty()) {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
            } else {
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
            }
        }, {
            if (isFinishing) {
                return@queryData
            }
            ToastUtils.showShortToast(mContext, it.message ?: "")
            page--
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
        })
    }

    private fun queryData(
        page: Int,
        count: Int,
        callback: (List<TTask>) -> Unit,
        error: (Exception) -> Unit
    ) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(emptyList())
            return
        }
        // Both dropdown values are read on the main thread before the worker starts. They fall
        // back to "my_task" and "2" when nothing is selected.
        val type = findViewById<DropdownItemView>(R.id.dropdownType).getSelectOption()?.value ?: "my_task"
        val status =
            findViewById<DropdownItemView>(R.id.dropdownStatus).getSelectOption()?.value ?: "2"

        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TTask>>() {
            override fun doInBackground(vararg params: Void?): List<TTask> {
                return getModelObject(PatrolRequest::class.java).queryList(
                    user,
                    type,
                    status,
                    page,
                    count
                )
            }
        }, { callback(it) }, { it.printStackTrace();error(it) })
    }

    // 填充任务列表展示
    internal fun fillAdapter() {
        // This type is only given to the Adapter when it is first built. The click handler below
        // reads the dropdown again at click time.
        val type = findViewById<DropdownItemView>(R.id.dropdownType).getSelectOption()?.value ?: "my_task"
        if (adapter == null) {
            adapter = Adapter(mContext, type, showSelectList, taskDictList, showList, { _, _ ->
            }, { position, item ->
                val type =
                    findViewById<DropdownItemView>(R.id.dropdownType).getSelectOption()?.value ?: "my_task"
                // Flags toggle only while the "all" type is selected. A full notify redraws every
                // row's selected state.
                if (type == "all") {
                    showSelectList[position] = !showSelectList[position]
                    adapter?.notifyDataSetChanged()
                }
            }, { _, _ ->
            })
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }


    /**
     * Asks for confirmation before claiming a single task through preClaimTask.
     */
    private fun showReceiveTips(position: Int, task: TTask) {
        AlertDialog.Builder(this)
            .setIcon(android.R.drawable.ic_dialog_info)
            .setTitle("提示")
            .setMessage("确认认领任务吗")
            .setNegativeButton("取消", null)
            .setPositiveButton("认领") { di, which ->
                preClaimTask(position, task)
                di.dismiss()
            }
            .show()
    }

    // 领取任务
    private fun preClaimTask(position: Int, task: TTask) {
        claimTask(position, task, {
            // On success the task is marked with state "2" in place and the list is redrawn. The
            // error path also redraws, after a toast.
            task.taskState = "2"
            showList[position] = task
            fillAdapter()
        }, {
            ToastUtils.showShortToast(mContext, "认领失败," + (it.message ?: ""))
            fillAdapter()
        })
    }

    private fun claimTask(
        position: Int,
        task: TTask,
        callback: (Boolean) -> Unit,
        error: (Exception) -> Unit
    ) {
        // With no logged-in user this shows a toast and calls callback with false without starting
        // a thread.
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                return true
            }
        }, { callback(it) }, { it.printStackTrace();error(it) })
    }

    override fun onBackPressed() {
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Binds showList[position] into each row and reads showSelectList at the same position for the
     * row's selected state. Each of the three click lambdas receives the row position and its
     * task.
     */
    class Adapter(
        var context: Context,
        var type: String,
        var showSelectList: List<Boolean>,
        var taskDictList: List<TaskDict>,
        var showList: List<TTask>,
        var positionClick: (Int, TTask) -> Unit,
        var checkClick: (Int, TTask) -> Unit,
        var itemClick: (Int, TTask) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.activity_patrol_list_item, parent, false)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val task = showList[position]

            holder.itemView.findViewById<TextView>(R.id.tvShow1).text = task.businessId
            holder.itemView.findViewById<TextView>(R.id.tvShow2).text = task.taskName
            holder.itemView.findViewById<TextView>(R.id.tvShow3).text =
                    if (task.address != null && task.address != "null") task.address else ""
            holder.itemView.findViewById<TextView>(R.id.tvShow4)
                .text = DateUtils.getStringByFormat(task.taskPublicTime, "yyyy-MM-dd HH:mm:ss")

            // The select icon, which triggers checkClick, is visible only for tasks in state "1".
            holder.itemView.findViewById<ImageView>(R.id.imgSelect).visibility =
                if (task.taskState == "1") View.VISIBLE else View.GONE

            initTaskStateText(task.taskState, taskDictList, holder.itemView.findViewById<TextView>(R.id.tvShow5))
            // The row's selected state mirrors the flag at this position, so showSelectList must
            // be at least as long as showList.
            holder.itemView.findViewById<LinearLayout>(R.id.layoutParent).isSelected =
                showSelectList[position]
            // Only states "0" to "3" set a colour. Any other state leaves whatever colour the
            // reused view already had.
            when (task.taskState) {
                "0" -> holder.itemView.findViewById<TextView>(R.id.tvShow5).setTextColor(Color.BLUE)
                "1" -> holder.itemView.findViewById<TextView>(R.id.tvShow5).setTextColor(Color.GREEN)
                "2" -> holder.itemView.findViewById<TextView>(R.id.tvShow5).setTextColor(Color.RED)
                "3" -> holder.itemView.findViewById<TextView>(R.id.tvShow5).setTextColor(Color.BLUE)
            }

            holder.itemView.findViewById<ImageView>(R.id.imgPosition).setOnClickListener {
                positionClick(position, task)
            }
            holder.itemView.findViewById<ImageView>(R.id.imgSelect).setOnClickListener {
                checkClick(position, task)
            }

            // The row click handler is attached only when the adapter was built with type
            // "my_task".
            if ("my_task" == type) {
                holder.itemView.findViewById<LinearLayout>(R.id.layoutParent).setOnClickListener {
                    itemClick(position, task)
                }
            }
        }

        private fun initTaskStateText(
            taskState: String,
            taskDictList: List<TaskDict>,
            tvShow5: TextView?
        ) {
            // The first dictionary entry whose code equals the state supplies the label. If none
            // matches, the text is left unchanged.
            for (i in 0 until taskDictList.size) {
                if (taskState == taskDictList[i].dictCode) {
                    tvShow5?.text = taskDictList[i].dictName
                    break
                }
            }
        }

        /**
         * The row count comes from showList alone.
         */
        override fun getItemCount(): Int {
            return showList.size
        }
    }
}
