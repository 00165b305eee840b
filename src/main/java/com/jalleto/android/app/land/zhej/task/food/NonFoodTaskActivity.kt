/*
 * Shows non-food tasks for the GD_FLH model as a tabbed list and a map by plugging data sources
 * and row rendering into BaseTaskActivity. Remote data comes from NonFoodTaskRequest, and rows
 * from the to-be-checked (待核查) tab are also written to NonFoodSqliteDao so that
 * queryCacheListSubThread can serve them locally. Tabs, filter menus, row buttons and action
 * labels depend on how the user's level for the model compares with each task's taskLevel, and on
 * the task's taskState. Ticked rows on the wait tab are held in selectIdList and feed the batch
 * claim and cancel actions in the list footer. Claim, cancel-check and cancel-work each run
 * through ThreadRunUtils behind a progress dialog and end in a refresh or an error toast.
 */
package com.jalleto.android.app.land.zhej.task.food

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.BaseTaskActivity
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.PopTaskContentSelect
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.task.StatisticType
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFoodListBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFoodListItemBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFoodMapBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFoodMapDetailBinding
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView

class NonFoodTaskActivity : BaseTaskActivity<NonFoodTaskInfo, ViewTaskNonFoodListItemBinding>() {

    /**
     * Set by queryCountSubThread and read by getHintCountText; until the first count query it is
     * null, so the hint shows zeros.
     */
    private var countInfo: NonFoodCountInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logUse4Model(ModelInfo.GD_FLH.code)
        queryRegion(ModelInfo.GD_FLH.code, "true")
    }

    override fun getStatisticType(): StatisticType {
        // Only province-level users for this model get server statistics; a null user or any other
        // level yields NONE.
        return if (user?.isProvinceUser(ModelInfo.GD_FLH) == true) StatisticType.SERVER else StatisticType.NONE
    }

    override fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo> {
        return getModelObject(NonFoodTaskRequest::class.java).queryCenterPointByPolygon(polygon, searchContent, customMap)
    }

    override fun queryRegionNum(searchContent: String?, customMap: Map<String, String>): RegionNumInfo? {
        return getModelObject(NonFoodTaskRequest::class.java).queryRegionNum()
    }

    override fun queryDetailByCenterInfo(info: TaskCenterInfo): NonFoodTaskInfo? {
        // No detail is fetched without a logged-in user; a missing taskId is sent as an empty
        // string.
        val user = user ?: return null
        return getModelObject(NonFoodTaskRequest::class.java).queryTaskDetail(user, info.taskId ?: "")
    }

    override fun queryCacheListSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int): List<NonFoodTaskInfo> {
        // Only the to-be-checked tab has a local cache, the one queryListSubThread writes; every
        // other tab returns an empty list from the cache.
        if (menu?.alias != "待核查") return emptyList()
        return getModelObject(NonFoodSqliteDao::class.java).queryTaskList(user, searchContent, orderType, orderStatus, customMap, page, pageCount)
    }

    override fun queryListSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int): List<NonFoodTaskInfo> {
        if (menu == null) return emptyList()
        // The server is queried for any non-null tab, and the same list is returned after any
        // caching.
        val list = getModelObject(NonFoodTaskRequest::class.java).queryList(user, menu, searchContent, orderType, orderStatus, customMap, page, pageCount)
        if (menu?.alias == "待核查") {
            // 待核查的任务同步到本地缓存，首页时先清空旧缓存
            if (page == 1) getModelObject(NonFoodSqliteDao::class.java).deleteTaskByUser(user)
            // Each page is written after the optional clear, so loading pages 1 and 2 leaves both
            // pages stored for this user.
            getModelObject(NonFoodSqliteDao::class.java).createOrUpdateTask(user, list)
        }
        return list
    }

    override fun queryCountSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, customMap: Map<String, String>) {
        // Counts are stored rather than returned so the hint can read them later; the menu
        // argument is not used, so one set of counts serves every tab.
        countInfo = getModelObject(NonFoodTaskRequest::class.java).queryCount(user, searchContent, customMap)
    }

    override fun isAverageSelectMenu(): Boolean {
        // Level 2 users get false; a null user gets true because null differs from 2.
        return user?.getUserLevel(ModelInfo.GD_FLH) != 2
    }

    /**
     * Built once by getTabMenuList and then reused, so a later change of user level does not
     * rebuild the tabs.
     */
    private val tabList = mutableListOf<MenuInfo>()

    override fun getTabMenuList(): List<MenuInfo> {
        if (tabList.isEmpty()) {
            // Level 2 users see three tabs (wait, dispose, complete); any other level, including a
            // null user, also gets "all" first, for four tabs.
            if (user?.getUserLevel(ModelInfo.GD_FLH) != 2) {
                val menuAll = MenuInfo("全部")
                menuAll.name = "all"
                tabList.add(menuAll)
            }
            val menuWait = MenuInfo("待认领")
            menuWait.name = "wait"
            tabList.add(menuWait)
            val menuDispose = MenuInfo("待核查")
            menuDispose.name = "dispose"
            tabList.add(menuDispose)
            val menuComplete = MenuInfo("已上报")
            menuComplete.name = "complete"
            tabList.add(menuComplete)
        }
        return tabList
    }

    override fun refreshTabCount() {
        super.refreshTabCount()
        if (tabList.isEmpty()) return
    }

    override fun getHintCountText(menu: MenuInfo?): CharSequence {
        if (menu == null) return ""
        // Each missing count falls back to 0; a null countInfo renders all four numbers as 0, each
        // highlighted with a font tag.
        return Html.fromHtml("全部总共<font color= #00C8A3>${countInfo?.allCount ?: 0}</font>个，县级待认领<font color= #00C8A3>${countInfo?.xjdrl ?: 0}</font>个，县级待核查<font color= #00C8A3>${countInfo?.xjdhc ?: 0}</font>个，县级已上报<font color= #00C8A3>${countInfo?.xjysb ?: 0}</font>个")
    }

    override fun getSelectMenuList(): List<SelectMenuInfo> {
        val list = arrayListOf<SelectMenuInfo>()
        list.add(SelectMenuInfo("area", "区域", R.mipmap.ic_base_task_select_region))
        list.add(SelectMenuInfo("time", "下发时间", R.mipmap.ic_base_task_select_time, OrderType.TIME))
        list.add(SelectMenuInfo("distance", "距离", R.mipmap.ic_base_task_select_distance, OrderType.DISTANCE))
        // The status filter is offered only on the all tab, since each of the other tabs already
        // stands for one state.
        if (getSelectTabMenu()?.name == "all") {
            list.add(SelectMenuInfo("status", "状态", R.mipmap.ic_base_task_select_status))
        }
        return list
    }

    override fun getCustomDataBinding(): ViewTaskNonFoodListItemBinding {
        return ViewTaskNonFoodListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    override fun onCustomDataFill(binding: ViewTaskNonFoodListItemBinding, info: NonFoodTaskInfo) {
        binding.tvTitle.text = Html.fromHtml("项目名称：<font color= #2f323e>${info.taskName}</font>")
        binding.tvContent1.text = Html.fromHtml("项目位置：<font color= #2f323e>${info.getTextAddress()}</font>")
        binding.tvContent2.visibility = View.GONE
        measureAndShowDistance(binding.tvContent3, info)
        binding.tvTime.text = Html.fromHtml("下发时间：<font color= #2f323e>${DateUtils.getStringByFormat(info.taskPublicTime, "yyyy-MM-dd HH:mm") ?: ""}</font>")
        // taskLevel 0 picks the province icon, 1 the city icon, and any other value, such as 2,
        // the county icon.
        when (info.taskLevel) {
            0 -> binding.imgLevel.setImageResource(R.mipmap.ic_tillage_non_food_level_province2)
            1 -> binding.imgLevel.setImageResource(R.mipmap.ic_tillage_non_food_level_city2)
            else -> binding.imgLevel.setImageResource(R.mipmap.ic_tillage_non_food_level_country2)
        }
        // The all tab mixes states, so each row shows a status label; state "3" or any unknown
        // state leaves the label blank.
        if (getSelectTabMenu()?.name == "all") {
            binding.tvStatus.visibility = View.VISIBLE
            binding.imgCheck.visibility = View.GONE
            binding.tvStatus.text = when(info.taskState) {
                "1" -> "待认领"
                "2" -> "待核查"
                else -> ""
            }
        } else {
            binding.tvStatus.visibility = View.GONE
            // Checkboxes appear only on the wait tab, where rows can be batch-claimed.
            binding.imgCheck.visibility = if (getSelectTabMenu()?.name == "wait") View.VISIBLE else View.GONE
        }
        if (binding.imgCheck.visibility == View.VISIBLE) {
            // A reused row has its check reset from selectIdList, so a mark never carries over
            // from another task.
            binding.imgCheck.isSelected = selectIdList.contains(info.getTaskId())
        }
        // Actions are offered only when the task sits at the user's own level; otherwise the
        // button reads view. For state "2", level 2 users get check and other levels get review;
        // the ?: fallback covers a null user. Unknown states read as claim.
        if (user?.getUserLevel(ModelInfo.GD_FLH) == info.taskLevel) {
            binding.tvFeedback.text = when(info.taskState) {
                "1" -> "认领"
                "2" -> user?.let {
                    if (it.getUserLevel(ModelInfo.GD_FLH) == 2) {
                        "核查"
                    } else {
                        "复核"
                    }
                } ?: "复核"
                "3" -> "查看"
                else -> "认领"
            }
        } else {
            binding.tvFeedback.text = "查看"
        }

        //待核查的任务可以取消核查
        if (user?.getUserLevel(ModelInfo.GD_FLH) == info.taskLevel && info.taskState == "2") {
            binding.layoutCancel.visibility = View.VISIBLE
        } else {
            binding.layoutCancel.visibility = View.GONE
        }

        binding.imgLocation.setOnClickListener {
            locationTask(info)
        }
        binding.layoutNavigation.setOnClickListener {
            navigationTask(info)
        }
        binding.layoutFeedback.setOnClickListener {
            feedbackTask(info)
        }
        binding.layoutCancel.setOnClickListener {
            // Confirming runs cancelDispose, which refreshes the list on success.
            DialogUtils.showTitleMessageDialog(this, "提示", "是否确认取消核查该任务？") { _, _ ->
                cancelDispose(info)
            }
        }
        // On the "wait" tab, tapping the row toggles its selection and redraws the list, so the
        // checkbox state always follows selectIdList.
        binding.layoutContent.setOnClickListener {
            if (getSelectTabMenu()?.name != "wait") return@setOnClickListener
            if (selectIdList.contains(info.getTaskId())) {
                selectIdList.remove(info.getTaskId())
            } else {
                selectIdList.add(info.getTaskId())
            }
            fillData()
        }
    }

    /**
     * Runs cancelInspect through ThreadRunUtils behind a progress dialog; the success callback
     * dismisses the dialog and refreshes, and the failure callback dismisses it, prints the stack
     * trace and toasts the message.
     */
    private fun cancelDispose(info: NonFoodTaskInfo) {
        DialogUtils.showProgressDialog(this, "正在取消核查任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                getModelObject(NonFoodTaskRequest::class.java).cancelInspect(info)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    override fun refreshCustomMapBottom(info: NonFoodTaskInfo, fieldSummary1: FieldView, fieldSummary2: FieldView, fieldSummary3: FieldView, layoutDetail: LinearLayout, layoutBottom: RelativeLayout) {
        // Both containers are emptied first, so repeated calls replace the previous task's views
        // instead of appending to them.
        layoutDetail.removeAllViews()
        layoutBottom.removeAllViews()
        val bindingBottom = ViewTaskNonFoodMapBottomBinding.inflate(LayoutInflater.from(mContext))
        // Uses the same label and cancel-visibility rules as the list row in onCustomDataFill;
        // keep the two in step when changing either.
        if (user?.getUserLevel(ModelInfo.GD_FLH) == info.taskLevel) {
            bindingBottom.tvFeedback.text = when(info.taskState) {
                "1" -> "认领"
                "2" -> user?.let {
                    if (it.getUserLevel(ModelInfo.GD_FLH) == 2) {
                        "核查"
                    } else {
                        "复核"
                    }
                } ?: "复核"
                "3" -> "查看"
                else -> "认领"
            }
        } else {
            bindingBottom.tvFeedback.text = "查看"
        }

        //待核查的任务可以取消核查
        if (user?.getUserLevel(ModelInfo.GD_FLH) == info.taskLevel && info.taskState == "2") {
            bindingBottom.layoutCancel.visibility = View.VISIBLE
        } else {
            bindingBottom.layoutCancel.visibility = View.GONE
        }

        bindingBottom.layoutCancel.setOnClickListener {
            DialogUtils.showTitleMessageDialog(this, "提示", "是否确认取消核查该任务？") { _, _ ->
                cancelDispose(info)
            }
        }
        bindingBottom.layoutNavigation.setOnClickListener {
            navigationTask(info)
        }
        bindingBottom.layoutFeedback.setOnClickListener {
            // Passing true makes a successful claim set state "2" locally and open the detail
            // straight away instead of refreshing.
            feedbackTask(info, true)
        }
        layoutBottom.addView(bindingBottom.root)

        fieldSummary1.setLabel("项目名称")
        fieldSummary1.setValue(info.taskName)
        fieldSummary2.setLabel("项目位置")
        fieldSummary2.setValue(info.getTextAddress())
        fieldSummary3.setLabel("下发时间")
        fieldSummary3.setValue(DateUtils.getStringByFormat(info.taskPublicTime, "yyyy-MM-dd HH:mm") ?: "")

        val bindingDetail = ViewTaskNonFoodMapDetailBinding.inflate(LayoutInflater.from(mContext))
        layoutDetail.addView(bindingDetail.root)
    }

    override fun onSelectClickExecute(view: View, tab: MenuInfo?, menu: SelectMenuInfo, map: HashMap<String, String>, callback: (map: HashMap<String, String>) -> Unit) {
        if (menu?.code == "area") {
            // The stored area code, if any, is looked up across every root node, and the first
            // node that yields a region becomes the preselection; if none match, nothing is
            // preselected.
            val pop = RegionSelectPopup(view, nodeList, map["area"]?.let { code -> nodeList.firstNotNullOfOrNull { it.getRegionByCode(code) } }, {
                // A chosen region with a non-empty code sets the area filter; a cleared choice or
                // an empty code removes the key so no area is applied.
                if (it != null && !TextUtils.isEmpty(it.getRegionCode())) {
                    map["area"] = it.getRegionCode()
                } else {
                    map.remove("area")
                }
                callback(map)
            })
            pop.showAsDropDown(view)
        } else {
            // Every non-area menu opens this status picker, preselecting the stored status or 全部
            // (all) when none is stored.
            val pop = PopTaskContentSelect(view, arrayListOf("全部", "县级待认领", "县级待核查", "县级已上报"), map["status"] ?: "全部", {
                // Picking 全部 (all) or nothing removes the key, so a stored status is always one of
                // the three county-level states.
                if (it != null && it != "全部") {
                    map["status"] = it
                } else {
                    map.remove("status")
                }
                callback(map)
            })
            pop.showAsDropDown(view)
        }
    }

    override fun getListBottomView(): ViewBinding? {
        // The footer with batch buttons exists only on the wait tab; returning null shows no
        // footer.
        if (getSelectTabMenu()?.name != "wait") return null
        val binding = ViewTaskNonFoodListBottomBinding.inflate(LayoutInflater.from(mContext))
        // Cancel-work is shown for every level except 0; a null user's level is also not 0, so it
        // shows then too.
        if (user?.getUserLevel(ModelInfo.GD_FLH) != 0) {
            binding.tvCancelWork.visibility = View.VISIBLE
        }
        binding.tvAccept.setOnClickListener {
            if (selectIdList.isEmpty()) {
                ToastUtils.showShortToast(mContext, "待认领的任务集合不能为空")
                return@setOnClickListener
            }
            DialogUtils.showTitleMessageDialog(this, "消息", "是否确认批量认领任务？") { dialog, which ->
                acceptTask(selectIdList) {
                    // The selection is emptied before the refresh, so ids of claimed tasks do not
                    // stay ticked.
                    selectIdList.clear()
                    refresh()
                }
            }
        }
        binding.tvCancel.setOnClickListener {
            // Clearing only redraws from the rows already loaded; nothing is queried again.
            selectIdList.clear()
            fillData()
        }
        binding.tvCancelWork.setOnClickListener {
            if (selectIdList.isEmpty()) {
                ToastUtils.showShortToast(mContext, "请至少选择一个任务")
                return@setOnClickListener
            }
            // Selected ids are matched against the rows currently loaded in taskList, and only
            // those matches are sent.
            val list = mutableListOf<NonFoodTaskInfo>()
            taskList.forEach {
                if (selectIdList.contains(it.getTaskId())) list.add(it)
            }
            DialogUtils.showTitleMessageDialog(this, "消息", "是否确认取消举证？") { dialog, which ->
                cancelWork(list) {
                    selectIdList.clear()
                    refresh()
                }
            }
        }
        return binding
    }

    /**
     * Ids of rows ticked on the wait tab; read by row binding, toggled by row clicks, and cleared
     * after the footer's batch actions or its clear button.
     */
    private val selectIdList = mutableListOf<String>()

    /**
     * State "1" and any unknown state ask to claim first; states "2" and "3" open the detail
     * directly, as does any task at a level other than the user's. isAcceptAndDo is passed as true
     * only from the map bottom sheet.
     */
    private fun feedbackTask(info: NonFoodTaskInfo, isAcceptAndDo: Boolean = false) {
        if (user?.getUserLevel(ModelInfo.GD_FLH) == info.taskLevel) {
            when(info.taskState) {
                "1" -> {
                    DialogUtils.showTitleMessageDialog(this, "消息", "是否确认认领任务？") { dialog, which ->
                        acceptTask(listOf(info.getTaskId())) {
                            if (isAcceptAndDo) {
                                // The local copy is marked as claimed before it is passed to the
                                // detail screen, since no refresh runs on this path.
                                info.taskState = "2"
                                gotoDetail(info)
                            } else {
                                refresh()
                            }
                        }
                    }
                }
                "3" -> {
                    gotoDetail(info)
                }
                "2" -> {
                    gotoDetail(info)
                }
                else -> {
                    DialogUtils.showTitleMessageDialog(this, "消息", "是否确认认领任务？") { dialog, which ->
                        acceptTask(listOf(info.getTaskId())) {
                            if (isAcceptAndDo) {
                                info.taskState = "2"
                                gotoDetail(info)
                            } else {
                                refresh()
                            }
                        }
                    }
                }
            }
        } else {
            gotoDetail(info)
        }
    }

    private fun gotoDetail(info: NonFoodTaskInfo) {
        // The list refreshes only when the detail screen returns RESULT_OK; any other result
        // leaves it unchanged.
        getExecuteIntent().startActivity(Intent(mContext, NonFoodDetailActivity::class.java).apply {
            putExtra("info", info)
        }) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK) {
                refresh()
            }
        }
    }

    private fun acceptTask(idList: List<String>, callback: () -> Unit) {
        // Copied into a local val so the non-null user can be captured by the background task.
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        // The footer already checks for an empty selection; this guard also covers calls from
        // feedbackTask.
        if (idList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "待认领的任务集合不能为空")
            return
        }
        DialogUtils.showProgressDialog(this, "正在认领任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                getModelObject(NonFoodTaskRequest::class.java).acceptTask(user, idList)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            // The callback runs only after a successful claim; on failure the selection and the
            // list are left as they were and only a toast is shown.
            callback.invoke()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * Follows the same steps as acceptTask but sends whole task objects to cancelTask; the
     * parameter shadows the activity's taskList.
     */
    private fun cancelWork(taskList: List<NonFoodTaskInfo>, callback: () -> Unit) {
        val user = user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        if (taskList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "已选择的任务集合不能为空")
            return
        }
        DialogUtils.showProgressDialog(this, "正在取消举证...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // The user and list are captured at call time, so clearing selectIdList afterwards
                // does not change what is sent.
                getModelObject(NonFoodTaskRequest::class.java).cancelTask(user, taskList)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            callback.invoke()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    override fun showListActivityBackButton() = true
}
