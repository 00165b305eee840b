/*
 * Shows daily-change tasks under four tabs (待签, 在办, 已办, 全部), loading pages and counts through
 * DailyChangeRequest in the base-class hooks queryListSubThread and queryCountSubThread, and
 * drawing each row in onCustomDataFill. Each row button opens a confirm dialog whose action object
 * receives this activity and the task; the click* methods run the matching request in the
 * background, then toast and reload the list on success. A long press on a row enters a
 * multi-select mode held in dailySelectType, with the picked tasks kept in selectDataList. The
 * bottom bar from getListBottomView drives select-all, clear and the batch calls, and
 * menuTabChanged or a successful batch resets both. Region names come from a dictionary tree that
 * syncRegionData builds in the background and syncDict searches for each row.
 */
package com.jalleto.android.app.survey.daily

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.PopTaskTypeSelect
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.RegionOptionInfo
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.survey.BaseTaskActivity
import com.jalleto.android.app.survey.IntentType
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.daily.widget.BatchAcceptTaskWidget
import com.jalleto.android.app.survey.daily.widget.SignClickTaskWidget
import com.jalleto.android.app.survey.databinding.ViewDailyChangeListItemBinding
import com.jalleto.android.app.survey.databinding.ViewDailyListBottomBtnBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.map.overlay.Style
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.system.entity.Option
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.adapter.tree.TreeNode
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 日常变化图斑Tab页列表
 */
class DailyChangeListActivity :
    BaseTaskActivity<DailyChangeTask, ViewDailyChangeListItemBinding>() {

    /**
     * Created in getCustomMapWidget. While it reports isActive, a back press from the map finishes
     * this widget instead of leaving the map.
     */
    private var batchAcceptTaskWidget: BatchAcceptTaskWidget? = null

    /**
     * Written by queryCountSubThread and read by refreshTabCount and getHintCountText. While it is
     * null, tab titles keep their old alias and hints show a total of 0.
     */
    private var countInfo: DailyChangeCount? = null


    /**
     * Region dictionary tree set by syncRegionData. syncDict walks its nodes to turn a task's
     * regionCode into a name, and while it is null rows get no region text.
     */
    private var regionTree: TreeNodeHelper<RegionInfo>? = null

    /**
     * Handed to PopTaskTypeSelect as the preselected option each time the sub-type popup opens.
     */
    internal var selectOption: Option? = null
    /**
     * Filled lazily by getTabMenuList. refreshTabCount rewrites aliases by position and only when
     * this holds exactly four entries.
     */
    private val menuList = ArrayList<MenuInfo>()
    /**
     * Picker options built from the same dictionary as regionTree. It is cleared and refilled on
     * the worker thread, and while it is empty syncRegionData loads again.
     */
    private var regionList = ArrayList<RegionOptionInfo>()

    /**
     * Tasks picked in multi-select mode. Being copy-on-write, iteration on a worker thread in the
     * batch methods sees a snapshot while UI clicks add or remove entries. It is cleared on tab
     * change, after a batch succeeds, and at the start of selectAllTask.
     */
    internal val selectDataList = CopyOnWriteArrayList<DailyChangeTask>()
    /**
     * NONE shows the normal row buttons. SIGN, BACK and WITHDRAW are entered by a long press on
     * tabs 1, 2 and 4, and they choose the bottom bar's label, color and batch action.
     */
    internal var dailySelectType: DailySelectType = DailySelectType.NONE


    /**
     * Filter bar entries. refreshSelectMenuFilterStatus reaches the sub-type entry by index 3, so
     * reordering this list changes which icon gets highlighted. The map and subType codes are
     * matched in onSelectClickExecute.
     */
    private val selectList = arrayListOf(
        SelectMenuInfo(
            "time",
            "派件时间",
            R.mipmap.ic_base_task_select_time,
            orderType = OrderType.TIME
        ),
        SelectMenuInfo(
            "distance",
            "距离",
            R.mipmap.ic_base_task_select_distance,
            orderType = OrderType.DISTANCE
        ),
        SelectMenuInfo(
            "map",
            "地图模式",
            R.mipmap.ic_base_task_select_map,
            null,
            -1
        ),
        SelectMenuInfo(
            "subType",
            "任务小类",
            R.mipmap.ic_base_task_select_status,
            null,
            -1
        )
    )


    /**
     * Starts loading the region dictionary at once. With no callback, syncRegionData calls
     * fillData when done, so rows already drawn get their region names.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        syncRegionData()
    }

    /**
     * Builds the key from the user name, so each user gets a separate key. With no logged-in user
     * it returns an empty string.
     */
    override fun getfindCacheKey(): String {
        val currentUser = user
        return if (currentUser != null) {
            "find_daily_change_" + currentUser.username + "_jalleto://land.com/daily_change/record"
        } else {
            ""
        }
    }

    /**
     * The find (record) screen for this list is DailySpotReportActivity.
     */
    override fun getfindClass(): Class<*>? {
        return DailySpotReportActivity::class.java
    }

    /**
     * Always answers GOTOFIND, whoever the user is.
     */
    override fun isGotoMapOrFind(): IntentType {
        user
        return IntentType.GOTOFIND
    }

    /**
     * While the batch-accept map widget is active, back closes that widget and reports the event
     * as handled. Otherwise the base class decides.
     */
    override fun backFromMap(): Boolean {
        return if (batchAcceptTaskWidget?.isActive == true) {
            batchAcceptTaskWidget?.finish()
            true
        } else {
            super.backFromMap()
        }
    }

    override fun isBottomSheetDetail(): Boolean {
        return false
    }

    /**
     * With no select mode the base bottom view is used. Otherwise a new bottom bar is inflated on
     * every call: dailySelectType picks its label, color and icon, and its three click areas are
     * wired to confirm dialogs.
     */
    override fun getListBottomView(): ViewBinding? {
        if (dailySelectType == DailySelectType.NONE) {
            return super.getListBottomView()
        }
        val binding = ViewDailyListBottomBtnBinding.inflate(LayoutInflater.from(mContext))
        when (dailySelectType) {
            DailySelectType.SIGN -> {
                binding.tvOpe.text = "签收"
                binding.tvOpe.setTextColor(Color.parseColor("#2D77FF"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_accept2)
            }

            DailySelectType.BACK -> {
                binding.tvOpe.text = "退回"
                binding.tvOpe.setTextColor(Color.parseColor("#F85454"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_back)
            }

            DailySelectType.WITHDRAW -> {
                binding.tvOpe.text = "撤回"
                binding.tvOpe.setTextColor(Color.parseColor("#F85454"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_withdraw)
            }

            else -> {}
        }
        // What select-all does depends on the current tab (codes 1, 2 or 4). Each tab has its own
        // action class. On the 全部 tab (code 3), or with no tab, the click does nothing.
        binding.layoutSelectAll.setOnClickListener {
            when (getSelectTabMenu()?.name) {
                "1" -> {
                    CustomDialogUtils.showMessage(
                        this@DailyChangeListActivity.getExecuteIntent(),
                        "消息",
                        "是否确认全选已加载列表中待签的图斑？",
                        SelectAllTaskAction1(this@DailyChangeListActivity)
                    )
                }

                "2" -> {
                    CustomDialogUtils.showMessage(
                        this@DailyChangeListActivity.getExecuteIntent(),
                        "消息",
                        "是否确认全选已加载列表中下发的图斑？",
                        SelectAllTaskAction2(this@DailyChangeListActivity)
                    )
                }

                "4" -> {
                    CustomDialogUtils.showMessage(
                        this@DailyChangeListActivity.getExecuteIntent(),
                        "消息",
                        "是否确认全选已加载列表中待审核状态的图斑？",
                        SelectAllTaskAction3(this@DailyChangeListActivity)
                    )
                }
            }
        }
        // Asks for confirmation before ResetSelectionAction runs.
        binding.layoutSelectClear.setOnClickListener {
            CustomDialogUtils.showMessage(
                this@DailyChangeListActivity.getExecuteIntent(),
                "消息",
                "是否确认取消一键操作？",
                ResetSelectionAction(this@DailyChangeListActivity)
            )
        }
        // An empty selection is refused with a toast before any dialog opens. Otherwise the
        // current mode picks the confirm text and the action class.
        binding.layoutOpe.setOnClickListener {
            if (selectDataList.isEmpty()) {
                ToastUtils.showShortToast(mContext, "请先选择要批量操作的任务")
                return@setOnClickListener
            }
            when (dailySelectType) {
                DailySelectType.SIGN -> {
                    CustomDialogUtils.showMessage(
                        this@DailyChangeListActivity.getExecuteIntent(),
                        "消息",
                        "是否确认批量签收选中项？",
                        SignAllTaskAction(this@DailyChangeListActivity)
                    )
                }

                DailySelectType.BACK -> {
                    CustomDialogUtils.showMessage(
                        this@DailyChangeListActivity.getExecuteIntent(),
                        "消息",
                         "是否确认批量退回选中项？",
                        BackAllTaskAction(this@DailyChangeListActivity)
                    )
                }

                DailySelectType.WITHDRAW -> {
                    CustomDialogUtils.showMessage(
                        this@DailyChangeListActivity.getExecuteIntent(),
                        "消息",
                         "是否确认批量撤回选中项？",
                        WithdrawAllTaskAction(this@DailyChangeListActivity)
                    )
                }

                else -> {}
            }
        }
        return binding
    }

    override fun isRefreshSelectMenu(): Boolean {
        return true
    }

    /**
     * Region filter picker. It makes sure region data is loaded (or reuses it), then opens
     * CustomRegionSelectCallback with the options and passes on the chosen code.
     */
    override fun getCustomRegionSelectCallback(): ((View, String?, (String) -> Unit) -> Unit)? {
        return { view, selectValue, callback ->
            syncRegionData {
                // A null option list is treated as empty, and a null chosen code is sent to the
                // caller as an empty string.
                CustomRegionSelectCallback(this, selectValue, view) { code -> callback(code ?: "") }(it ?: emptyList())
            }
        }
    }

    /**
     * Passes every argument unchanged to DailyChangeRequest.queryList, so paging and ordering are
     * decided there.
     */
    override fun queryListSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: MutableMap<String, String>,
        page: Int,
        pageCount: Int
    ): List<DailyChangeTask> {
        return getModelObject(DailyChangeRequest::class.java).queryList(
            user,
            menu,
            searchContent,
            orderType,
            orderStatus,
            customMap,
            page,
            pageCount
        )
    }

    /**
     * Stores the result in countInfo instead of returning it. refreshTabCount and getHintCountText
     * read that field later, so counts appear only after this has run.
     */
    override fun queryCountSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: MutableMap<String, String>
    ) {
        countInfo =
            getModelObject(DailyChangeRequest::class.java).queryCount(
                user,
                menu,
                searchContent,
                customMap
            )
    }

    override fun getGeometryStyle(type: Geometry.Type): Style? {
        return null
    }

    override fun refreshCustomMapBottom(
        info: DailyChangeTask,
        fieldSummary1: FieldView,
        fieldSummary2: FieldView,
        fieldSummary3: FieldView,
        layoutDetail: LinearLayout,
        layoutBottom: RelativeLayout
    ) {
    }

    /**
     * Builds the tabs on the first call only. Their names are the codes matched elsewhere in this
     * class: 1 待签, 2 在办, 4 已办, 3 全部. The 全部 tab comes last in order but is named 3.
     */
    override fun getTabMenuList(): MutableList<MenuInfo> {
        if (menuList.isEmpty()) {
            val menuInfo1 = MenuInfo("待签")
            menuInfo1.name = "1"
            val menuInfo2 = MenuInfo("在办")
            menuInfo2.name = "2"
            val menuInfo3 = MenuInfo("已办")
            menuInfo3.name = "4"
            val menuInfo4 = MenuInfo("全部")
            menuInfo4.name = "3"
            menuList.addAll(
                listOf(
                    menuInfo1,
                    menuInfo2,
                    menuInfo3,
                    menuInfo4
                )
            )
        }
        return menuList
    }

    override fun getSelectMenuList(): MutableList<SelectMenuInfo> {
        return selectList
    }

    /**
     * After the base refresh, writes each tab's alias with its count, capped at 999+. For example,
     * agendaCount 1200 gives 待签（999+）, while 42 gives 待签（42）. Nothing changes until countInfo has
     * been loaded.
     */
    override fun refreshTabCount() {
        super.refreshTabCount()
        if (countInfo == null) {
            return
        }
        val agendaCount = countInfo?.agendaCount ?: 0 // 待签
        val myCount = countInfo?.myCount ?: 0 // 在办总计
        val doneCount = countInfo?.doneCount ?: 0 // 已办总计
        val totalCount = countInfo?.totalCount ?: 0 // 总计
        // Aliases are assigned by index, so this relies on the order getTabMenuList creates:
        // agenda, my, done, total.
        if (menuList.size == 4) {
            menuList[0].alias =
                "待签（${if (agendaCount > 999) "999+" else agendaCount}）"
            menuList[1].alias =
                "在办（${if (myCount > 999) "999+" else myCount}）"
            menuList[2].alias =
                "已办（${if (doneCount > 999) "999+" else doneCount}）"
            menuList[3].alias =
                "全部（${if (totalCount > 999) "999+" else totalCount}）"
        }
    }

    /**
     * Switching tabs leaves any multi-select mode and drops the selection, because isCanSelect
     * depends on the tab. The bottom bar is then rebuilt to match.
     */
    override fun menuTabChanged(menu: MenuInfo?) {
        super.menuTabChanged(menu)
        dailySelectType = DailySelectType.NONE
        selectDataList.clear()
        refreshBottomView()
        //刷新筛选项的选中状态（图标）
        refreshSelectMenuFilterStatus()
    }

    /**
     * 刷新筛选项的选中状态
     **/
    private fun refreshSelectMenuFilterStatus() {
        // Does nothing when no tab is selected. The sub-type icon is highlighted whenever otherMap
        // holds a taskSubType key, whatever its value. Any exception here is printed and ignored.
        getSelectTabMenu() ?: return
        //判断是否有小类筛选
        var selectTaskSubType = false
        try {
            for ((key) in otherMap) {
                if (key == "taskSubType") {
                    selectTaskSubType = true
                    break
                }
            }
            //刷新选中状态
            selectList[3].textView?.isSelected = selectTaskSubType
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds an HTML hint of the form "total N, loaded M". N is the countInfo field matching the
     * tab code (1 agenda, 2 my, 3 total, 4 done), and M is taskList.size, the rows loaded so far.
     * A null menu or an unknown code gives an empty string.
     */
    override fun getHintCountText(menu: MenuInfo?): CharSequence? {
        if (menu == null) {
            return ""
        }
        when (menu.name) {
            "1" -> return Html.fromHtml(
                "总共<font color= #00C8A3>" + (countInfo?.agendaCount
                    ?: 0) + "</font>个，已加载<font color= #00C8A3>" + taskList.size + "</font>个"
            ) //待签
            "2" -> return Html.fromHtml(
                "总共<font color= #00C8A3>" + (countInfo?.myCount
                    ?: 0) + "</font>个，已加载<font color= #00C8A3>" + taskList.size + "</font>个"
            ) //在办
            "3" -> return Html.fromHtml(
                "总共<font color= #00C8A3>" + (countInfo?.totalCount
                    ?: 0) + "</font>个，已加载<font color= #00C8A3>" + taskList.size + "</font>个"
            ) //全部
            "4" -> return Html.fromHtml(
                "总共<font color= #00C8A3>" + (countInfo?.doneCount
                    ?: 0) + "</font>个，已加载<font color= #00C8A3>" + taskList.size + "</font>个"
            ) //已办
        }
        return ""
    }


    /**
     * Creates both map widgets, and keeps the batch widget in a field so backFromMap can check and
     * close it. Each widget's request model comes from getModelObject.
     */
    override fun getCustomMapWidget(mapView: MapView): List<UiWidget> {
        batchAcceptTaskWidget =
            BatchAcceptTaskWidget(
                mapView,
                getExecuteIntent(),
                getModelObject(DailyChangeRequest::class.java)
            )
        return arrayListOf(
            SignClickTaskWidget(
                mapView,
                getExecuteIntent(),
                getModelObject(DailyChangeRequest::class.java)
            ), batchAcceptTaskWidget!!
        )
    }

    /**
     * Inflates a fresh item binding on each call.
     */
    override fun getCustomDataBinding(): ViewDailyChangeListItemBinding? {
        return ViewDailyChangeListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    /**
     * Fills one row: title, region name (async), dispatch time and distance. localStatus, whether
     * the user owns the task and whether it is a Q task then decide the badge and which buttons
     * show. In select mode the row click becomes a selection toggle and the method returns early;
     * otherwise navigation, location and each action button are wired to confirm dialogs.
     */
    override fun onCustomDataFill(
        binding: ViewDailyChangeListItemBinding,
        info: DailyChangeTask,
        isShowBottom: Boolean
    ) {
        binding.tvTitle.text = info.surveyScopeId
        syncDict(binding.tvContent2, info)
        binding.tvTime.text =
            "派件时间：" + DateUtils.getStringByFormat(info.localCreatedAt, "yyyy-MM-dd HH:mm:ss")
        // Uses the stored distance when it is positive. Otherwise it measures meters from the
        // current GPS point to the task geometry and divides by 1000, so 2500 m shows as 2.5. If
        // the GPS point, the geometry or the tools are missing, the stored value of zero or less
        // is shown.
        var distance = info.distance
        if (distance <= 0) {
            val locationPoint = GpsLocation.getInstance(mContext).mapPoint
            val pgCenter = info.getTaskGeometry()
            if (locationPoint != null && pgCenter != null) {
                getTools()?.let {
                    val meter = it.distanceWithCenter(
                        locationPoint,
                        pgCenter,
                        SpatialReference(Constants.WKID)
                    )
                    meter?.let {
                        distance = it / 1000 //米转换为千米
                    }
                }
            }
        }
        binding.tvContent1.text =
            "距您(公里)：" + df2.format(distance)
        // Text longer than 11 characters gets a line break after the 11th character. A
        // 15-character sub-type shows 11 characters, then 4 on the next line.
        if (info.getTaskSubTypeStr().length > 11) {
            binding.tvType.text =
                Html.fromHtml(StringBuffer(info.getTaskSubTypeStr()).insert(11, "<br />").toString())
        } else {
            binding.tvType.text = info.getTaskSubTypeStr()
        }
        val menu = getSelectTabMenu()
        // Resets the row-level views before the status branch and select mode change them.
        binding.layoutButton.visibility = View.VISIBLE
        binding.imgLocation.visibility = View.VISIBLE
        binding.tvNotRecord.visibility = View.VISIBLE
        binding.imgSelect.visibility = View.GONE
        // tvNotRecord shows only for status 2 (挂起), overriding the VISIBLE set just above.
        if ("2" == info.status) { //挂起
            binding.tvNotRecord.visibility = View.VISIBLE
        } else {
            binding.tvNotRecord.visibility = View.GONE
        }
        // Status codes handled are 0, 1, 3, 2, 4 and 5. Any other value leaves the badge and
        // button visibility untouched by this branch.
        when (info.localStatus) {
            "0" -> { //待派
                binding.statusView.setText("待派")
                binding.layoutBack.visibility = View.GONE
                binding.layoutDelete.visibility = View.GONE
                binding.layoutWithdraw.visibility = View.GONE
                binding.layoutAccept.visibility = View.GONE
                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }

            "1", "3" -> { //待办（重办）
                // Statuses 1 and 3 share the same buttons; only the badge text and triangle color
                // differ.
                if ("3" == info.localStatus) {
                    binding.statusView.setText("重办")
                    binding.statusView.setTriangleColor(Color.parseColor("#0090FF"))
                } else {
                    binding.statusView.setText("待办")
                    binding.statusView.setTriangleColor(Color.parseColor("#FF8A02"))
                }
                binding.layoutBack.visibility = View.GONE
                binding.layoutDelete.visibility = View.GONE
                binding.layoutWithdraw.visibility = View.GONE
                binding.layoutAccept.visibility = View.VISIBLE
                binding.tvAccept.text = "签收"
                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }

            "2" -> { // 在办
                binding.statusView.setText("在办")
                binding.statusView.setTriangleColor(Color.parseColor("#36B249"))
                // In 在办, back and no-survey appear only for the user's own non-Q tasks, delete
                // only for the user's own Q tasks, and feedback for any task the user owns.
                binding.layoutBack.visibility =
                    if (info.isMyTask(user) && !info.isQTask()) View.VISIBLE else View.GONE
                binding.layoutWithdraw.visibility = View.GONE
                binding.layoutDelete.visibility =
                    if (info.isMyTask(user) && info.isQTask()) View.VISIBLE else View.GONE
                // 强签 appears only for tasks the user does not own whose caseId has no Q. The
                // accept dialog then asks about force-signing, because the task is not the user's
                // and its status is 2.
                if (info.isMyTask(user) || info.caseId?.contains("Q") == true) {
                    binding.layoutAccept.visibility = View.GONE
                } else {
                    binding.layoutAccept.visibility = View.VISIBLE
                    binding.tvAccept.text = "强签"
                }
                binding.layoutNoSurvey.visibility =
                    if (info.isMyTask(user) && !info.isQTask()) View.VISIBLE else View.GONE
                binding.layoutFeedback.visibility =
                    if (info.isMyTask(user)) View.VISIBLE else View.GONE
                // A caseId containing Q shows 修改, any other shows 举证. Both open the detail screen
                // through clickLook.
                binding.tvFeedback.text =
                    if (info.caseId?.contains("Q") == true) "修改" else "举证"
            }

            "4" -> { // 待审核
                binding.statusView.setText("待审核")
                binding.statusView.setTriangleColor(Color.parseColor("#F84C49"))
                binding.layoutBack.visibility = View.GONE
                binding.layoutDelete.visibility =
                    if (info.isMyTask(user) && info.isQTask()) View.VISIBLE else View.GONE
                binding.layoutWithdraw.visibility =
                    if (info.isMyTask(user)) View.VISIBLE else View.GONE
                binding.layoutAccept.visibility = View.GONE
                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }

            "5" -> { // 已办（已提交）
                binding.statusView.setText("已提交")
                binding.statusView.setTriangleColor(Color.parseColor("#0090FF"))
                binding.layoutBack.visibility = View.GONE
                binding.layoutDelete.visibility = View.GONE
                binding.layoutWithdraw.visibility = View.GONE
                binding.layoutAccept.visibility = View.GONE
                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }

            else -> {}
        }

        // Select mode hides the action buttons, the location icon and the suspended label. The
        // checkbox shows only where isCanSelect allows it, and its checked state comes from
        // isSelect.
        if (dailySelectType != DailySelectType.NONE) {
            binding.layoutButton.visibility = View.GONE
            binding.imgLocation.visibility = View.GONE
            binding.tvNotRecord.visibility = View.GONE
            binding.imgSelect.visibility = if (isCanSelect(info)) View.VISIBLE else View.GONE
            binding.imgSelect.isSelected = isSelect(info)
            // A refused row gives a tab-specific toast on tabs 2 and 4 and changes nothing. An
            // accepted click adds or removes the task, then fillData redraws every row so all
            // checkboxes stay in step.
            binding.layoutContent.setOnClickListener {
                if (!isCanSelect(info)) {
                    when (menu?.name) {
                        "2" -> {
                            ToastUtils.showShortToast(mContext, "自主发现的图斑不能选择退回")
                        }

                        "4" -> {
                            ToastUtils.showShortToast(mContext, "已提交的图斑不能选择撤回")
                        }
                    }
                    return@setOnClickListener
                }
                if (selectDataList.contains(info)) {
                    selectDataList.remove(info)
                } else {
                    selectDataList.add(info)
                }
                this@DailyChangeListActivity.fillData()
            }
            // Returns here, so none of the per-button listeners below are attached while
            // selecting.
            return
        } else {
            binding.layoutNavigation.setOnClickListener {
                navigationTask(info)
            }
            binding.imgLocation.setOnClickListener {
                locationTask(info, isShowBottom)
            }
        }

        // The dialog asks about force-signing (强签) for another user's task in status 2, and about
        // normal signing otherwise. AcceptTaskAction receives this task.
        binding.layoutAccept.setOnClickListener {
            CustomDialogUtils.showMessage(
                this@DailyChangeListActivity.getExecuteIntent(),
                "温馨提示",
                if (!info.isMyTask(user) && info.localStatus == "2") {
                    "确认强签当前任务？"
                } else {
                    "确认签收当前任务？"
                },
                AcceptTaskAction(this@DailyChangeListActivity, info)
            )
        }

        binding.layoutBack.setOnClickListener {
            CustomDialogUtils.showMessage(
                this@DailyChangeListActivity.getExecuteIntent(),
                "温馨提示",
                "确认退回当前任务？",
                ClickBackAction(this@DailyChangeListActivity, info)
            )
        }

        binding.layoutNoSurvey.setOnClickListener {
            CustomDialogUtils.showMessage(
                this@DailyChangeListActivity.getExecuteIntent(),
                "温馨提示",
                "确认该范围已在其他调查范围中完成实地调查？",
                ClickNoSurveyAction(this@DailyChangeListActivity, info)
            )
        }

        binding.layoutWithdraw.setOnClickListener {
            CustomDialogUtils.showMessage(
                this@DailyChangeListActivity.getExecuteIntent(),
                "温馨提示",
                "确认撤回当前任务？",
                ClickWithdrawAction(this@DailyChangeListActivity, info)
            )
        }

        binding.layoutDelete.setOnClickListener {
            CustomDialogUtils.showMessage(
                this@DailyChangeListActivity.getExecuteIntent(),
                "温馨提示",
                "确认删除当前自主发现图斑？（删除后不可恢复）",
                ClickDeleteAction(this@DailyChangeListActivity, info)
            )
        }

        binding.imgFlow.setOnClickListener {
            clickHistory(info)
        }

        binding.layoutFeedback.setOnClickListener {
            clickLook(info)
        }

        binding.layoutContent.setOnClickListener {
            clickLook(info)
        }

        // A long press enters the select mode tied to the tab: 1 sign, 2 back, 4 withdraw. On any
        // other tab it only shows a toast. Both paths return true, so the long press is consumed
        // and no click fires after it.
        binding.layoutContent.setOnLongClickListener {
            val lastDailySelectType = when (menu?.name) {
                "1" -> DailySelectType.SIGN
                "2" -> DailySelectType.BACK
                "4" -> DailySelectType.WITHDRAW
                else -> null
            }

            if (lastDailySelectType != null) {
                dailySelectType = lastDailySelectType
                fillData()
                refreshBottomView()
                return@setOnLongClickListener true
            } else {
                ToastUtils.showShortToast(mContext, "全部状态下不允许多选")
                return@setOnLongClickListener true
            }
        }
    }

    /**
     * Only the map and subType codes are handled here; the time and distance entries do nothing in
     * this method. The sub-type popup gets DailyChangeUtils.getOption() and the current
     * selectOption, and OptionSelectListener receives the view, the filter map and the callback.
     */
    override fun onSelectClickExecute(
        view: View,
        tab: MenuInfo?,
        menu: SelectMenuInfo,
        map: HashMap<String, String>,
        callback: (HashMap<String, String>) -> Unit
    ) {
        if (menu.code == "map") {
            gotoMapAndHintSign()
        } else if (menu.code == "subType") {
            //任务小类
            PopTaskTypeSelect(
                mContext,
                DailyChangeUtils.getOption(),
                selectOption,
                // Clearing the sub-type (or 全部, value "无") removes the key entirely, which
                // refreshSelectMenuFilterStatus treats as no filter; otherwise the type code is sent.
                OptionSelectListener(view, this, map, callback)
            ).showAsDropDown(view)
        }
    }

    /**
     * Fills a row's region text in the background. The view's tag is set to the task first, and
     * the UI callback writes only if the tag still equals that task. A late result for a view that
     * now shows another task is therefore dropped.
     */
    private fun syncDict(tvShow: TextView, info: DailyChangeTask) {
        tvShow.tag = info
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, TreeNode<RegionInfo>>() {
                override fun doInBackground(vararg p0: Void?): TreeNode<RegionInfo>? {
                    val node = regionTree?.treeNodeList ?: emptyList()
                    return getTreeNodeByCode(
                        info.regionCode ?: "",
                        node
                    )
                }

                // Depth-first search that compares codes on leaf nodes only; a branch node whose
                // own code matches is passed over. The first match in list order wins, and the
                // result is null when nothing matches, including when the tree is not loaded.
                private fun getTreeNodeByCode(
                    code: String,
                    list: List<TreeNode<RegionInfo>>
                ): TreeNode<RegionInfo>? {
                    list.forEach {
                        if (it.isLeaf) {
                            if (it.`object`.code == code) {
                                return it
                            }
                        } else {
                            val node = getTreeNodeByCode(code, it.childList)
                            if (node != null) {
                                return node
                            }
                        }
                    }
                    return null
                }

            },
            { node ->
                if (tvShow.tag == info && node != null) {
                    // Joins the parent name and the leaf name with no separator: a parent A and a
                    // leaf B give 行政区划：AB. A missing parent adds nothing.
                    val parent = node.parent
                    tvShow.text = "行政区划：" + ((parent?.`object` as RegionInfo?)?.name ?: "") +
                        ((node.`object` as RegionInfo?)?.name ?: "")
                }
            },
            { ex ->
                ex.printStackTrace()
            }
        )
    }

    /*
        批量操作
     */
    internal fun selectAllTask() {
        // Replaces the selection rather than extending it: every loaded task that the current tab
        // allows is taken, then rows are redrawn.
        selectDataList.clear()
        taskList.forEach {
            if (isCanSelect(it)) {
                selectDataList.add(it)
            }
        }
        fillData()
    }

    /**
     * Sends all selected ids in one acceptTask call, without force. On success it leaves select
     * mode, clears the selection, redraws the rows, rebuilds the bottom bar and reloads. On
     * failure the mode and selection are kept and the error message is toasted.
     */
    internal fun signAllTask() {
        if (selectDataList.isEmpty()) {
            return
        }
        DialogUtils.showProgressDialog(this, "正在签收任务...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .acceptTask(selectDataList.mapTo(ArrayList(), { it.getTaskId() }), false)
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "签收成功")
                dailySelectType = DailySelectType.NONE
                selectDataList.clear()
                this@DailyChangeListActivity.fillData()
                this@DailyChangeListActivity.refreshBottomView()
                this@DailyChangeListActivity.refresh()
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    /**
     * Follows the same flow as signAllTask, but sends the selected ids to backTask.
     */
    internal fun backAllTask() {
        if (selectDataList.isEmpty()) {
            return
        }
        DialogUtils.showProgressDialog(this, "正在退回任务...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .backTask(selectDataList.mapTo(ArrayList(), { it.getTaskId() }))
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "退回成功")
                dailySelectType = DailySelectType.NONE
                selectDataList.clear()
                this@DailyChangeListActivity.fillData()
                this@DailyChangeListActivity.refreshBottomView()
                this@DailyChangeListActivity.refresh()
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    /**
     * Unlike the other batch calls, withdrawTask receives the selection list of task objects
     * itself, not mapped ids, and reads it on the worker thread.
     */
    internal fun withdrawAllTask() {
        if (selectDataList.isEmpty()) {
            return
        }
        DialogUtils.showProgressDialog(this, "正在撤回任务...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .withdrawTask(selectDataList)
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "撤回成功")
                dailySelectType = DailySelectType.NONE
                selectDataList.clear()
                this@DailyChangeListActivity.fillData()
                this@DailyChangeListActivity.refreshBottomView()
                this@DailyChangeListActivity.refresh()
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    /**
     * Deletes one task by id, then reloads. A failure only shows a toast and leaves the list as it
     * was.
     */
    internal fun clickDelete(info: DailyChangeTask) {
        DialogUtils.showProgressDialog(this, "正在删除自主发现...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .deleteTask(info.getTaskId())
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "删除成功")
                this@DailyChangeListActivity.refresh()
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    /**
     * Opens DailySpotListActivity with a simplified copy of the task. The list reloads only when
     * that screen returns RESULT_OK.
     */
    private fun clickLook(info: DailyChangeTask) {
        getExecuteIntent().startActivity(
            Intent(mContext, DailySpotListActivity::class.java).putExtra(
                "info",
                info.copySimplify(getTools())
            )
        ) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) this@DailyChangeListActivity.refresh()
        }
    }

    private fun clickHistory(info: DailyChangeTask) {
    }

    /**
     * Signs one task; isForce chooses force-signing and the success wording. The optional function
     * runs only on success, after refresh has been started.
     */
    internal fun clickAccept(info: DailyChangeTask, isForce: Boolean, function: (() -> Unit)? = null) {
        DialogUtils.showProgressDialog(this, "正在签收任务...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .acceptTask(info.getTaskId(), isForce)
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, if (isForce) "强签成功" else "签收成功")
                this@DailyChangeListActivity.refresh()
                function?.let {
                    it()
                }
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    internal fun clickBack(info: DailyChangeTask) {
        DialogUtils.showProgressDialog(this, "正在退回任务...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .backTask(info.getTaskId())
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "退回成功")
                this@DailyChangeListActivity.refresh()
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    /**
     * Submits the no-survey state with caseValue, sending an empty string when it is null.
     */
    internal fun clickNoSurvey(info: DailyChangeTask, caseValue: String?) {
        DialogUtils.showProgressDialog(this, "正在进行不调查状态提交...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .noSurveyTask(info.getTaskId(), caseValue ?: "")
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "提交成功")
                this@DailyChangeListActivity.refresh()
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    /**
     * Passes the whole task object to withdrawTask, not just its id.
     */
    internal fun clickWithdraw(info: DailyChangeTask) {
        DialogUtils.showProgressDialog(this, "正在撤回任务...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
                override fun doInBackground(vararg p0: Void?): Void? {
                    getModelObject(DailyChangeRequest::class.java)
                        .withdrawTask(info)
                    return null
                }
            },
            {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "撤回成功")
                this@DailyChangeListActivity.refresh()
            },
            { ex ->
                DialogUtils.cancelProgressDialog()
                ex.printStackTrace()
                ToastUtils.showShortToast(mContext, ex.message)
            })
    }

    /**
     * Rebuilds when either the tree or the option list is missing; otherwise it hands the cached
     * list straight to the callback. After a load, the callback gets the list if one was given.
     * Without a callback it calls fillData, so rows can show region names.
     */
    private fun syncRegionData(function: ((MutableList<RegionOptionInfo>?) -> Unit)? = null) {
        if (regionTree == null || regionList.isEmpty()) {
            ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, TreeNodeHelper<RegionInfo>>() {
                    override fun doInBackground(vararg p0: Void?): TreeNodeHelper<RegionInfo> {
                        // Reads the region dictionary from the map config. A missing dictionary or
                        // region type yields an empty tree and no options.
                        val dict =
                            MapView.getDict(getString(R.string.base_map_config))
                        val dictList = dict?.getDictList(
                            "dict_type_region"
                        ) ?: emptyList()
                        val regionList = mutableListOf<RegionInfo>()
                        dictList.forEach {
                            regionList.add(
                                RegionInfo(
                                    it.dictId,
                                    it.dictName,
                                    it.dictCode,
                                    null,
                                    null,
                                    it.parentId,
                                    null,
                                    null,
                                    null,
                                    null
                                )
                            )
                        }
                        // The same node list feeds regionTree and the picker options, so both
                        // describe one dictionary.
                        val nodeHelper = TreeNodeHelper<RegionInfo>(regionList)
                        val nodeList = nodeHelper.treeNodeList
                        val selectList = RegionOptionInfo.fromNodeList(nodeList)
                        // The option list is refilled here on the worker thread, before regionTree
                        // is assigned on the UI thread.
                        this@DailyChangeListActivity.regionList.clear()
                        this@DailyChangeListActivity.regionList.addAll(selectList)
                        return nodeHelper
                    }

                },
                { nodeHelper ->
                    regionTree = nodeHelper
                    if (function != null) {
                        function(this@DailyChangeListActivity.regionList)
                    } else {
                        this@DailyChangeListActivity.fillData()
                    }
                }, { ex ->
                    ex.printStackTrace()
                }
            )
        } else if (function != null) {
            function(regionList)
        }
    }

    /**
     * Any screen started for a result that returns RESULT_OK triggers a reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            this@DailyChangeListActivity.refresh()
        }
    }

    /**
     * Matches by id rather than by object identity, so a reloaded copy of a selected task still
     * shows as checked.
     */
    private fun isSelect(info: DailyChangeTask): Boolean {
        for (task in selectDataList) {
            if (info.id == task.id) {
                return true
            }
        }
        return false
    }

    /**
     * Every row can be picked on tab 1, and non-Q tasks on tab 2. On tab 4 only the user's own
     * tasks in status 4 can be picked. Nothing can be picked on 全部 or with no tab.
     */
    private fun isCanSelect(info: DailyChangeTask): Boolean {
        when (getSelectTabMenu()?.name) {
            "1" -> return true
            "2" -> return !info.isQTask()
            "4" -> return info.isMyTask(user) && info.localStatus == "4"
            else -> return false
        }
    }

}
