/*
 * Lists year-change survey tasks under four tabs, shows a count on each tab, and draws each task
 * row with a status badge and action buttons that depend on its local status and ownership.
 * Accept, return, withdraw, no-survey and delete requests run on a background thread through
 * YearChangeRequest, and the list refreshes when a request succeeds. A long press on a row enters
 * a batch mode chosen by the current tab. In that mode selectDataList collects the picked tasks,
 * and the bottom bar from getListBottomView offers select-all, clear and the batch action. Region
 * names come from a dictionary tree that syncRegionData loads once and syncDict searches for each
 * row, while count results from queryCountSubThread feed refreshTabCount and getHintCountText.
 */
package com.jalleto.android.app.survey.year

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
import com.jalleto.android.app.land.base.task.PopRegionSelect
import com.jalleto.android.app.land.base.task.PopTaskTypeSelect
import com.jalleto.android.app.land.base.task.RegionInfo
import com.jalleto.android.app.land.base.task.RegionOptionInfo
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.utils.CustomDialogUtils
import com.jalleto.android.app.survey.BaseTaskActivity
import com.jalleto.android.app.survey.IntentType
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.databinding.ViewYearChangeListItemBinding
import com.jalleto.android.app.survey.databinding.ViewYearListBottomBtnBinding
import com.jalleto.android.app.survey.year.widget.BatchAcceptTaskWidget
import com.jalleto.android.app.survey.year.widget.SignClickTaskWidget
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
import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The generic arguments bind the base list screen to YearChangeTask rows and to the
 * ViewYearChangeListItemBinding item layout returned by getCustomDataBinding.
 */
class YearChangeListActivity : BaseTaskActivity<YearChangeTask, ViewYearChangeListItemBinding>() {
    /**
     * getTabMenuList fills this list once with four tabs, and refreshTabCount rewrites their
     * aliases in place, so the same instances have to stay in the list.
     */
    private val menuList = mutableListOf<MenuInfo>()
    /**
     * queryCountSubThread writes the latest count result here, and refreshTabCount and
     * getHintCountText read it; until the first count query finishes it is null and the hints show
     * 0.
     */
    private var countInfo: YearChangeCount? = null

    /**
     * NONE means normal rows with per-item buttons. A long press sets the mode according to the
     * tab, and menuTabChanged or a successful batch request sets it back to NONE.
     */
    internal var yearSelectType = YearSelectType.NONE
    /**
     * A copy-on-write list lets the batch methods iterate it on a worker thread while row taps add
     * or remove entries on the main thread, without a concurrent-modification failure.
     */
    internal val selectDataList = CopyOnWriteArrayList<YearChangeTask>()

    /**
     * getCustomMapWidget sets this field, and backFromMap uses it to close the batch-accept
     * widget; it stays null until the map widgets are built.
     */
    private var batchAcceptTaskWidget: BatchAcceptTaskWidget? = null

    override fun getfindClass(): Class<*> = PatternSpotReportActivity::class.java

    override fun isGotoMapOrFind(): IntentType {
        user
        return IntentType.GOTOFIND
    }

    /**
     * The key includes the user name, so each account keeps its own find cache; when there is no
     * user an empty string is returned.
     */
    override fun getfindCacheKey(): String {
        val user = user ?: return ""
        return "find_year_change_" + user.username + "_app://survey.example/year_change/record"
    }

    /**
     * syncRegionData builds this region dictionary tree, and syncDict searches its leaves to name
     * a row's region; while it is null, rows get no region text.
     */
    private var regionTree: TreeNodeHelper<RegionInfo>? = null

    /**
     * Flat option list built from the same tree for PopRegionSelect; syncRegionData clears and
     * refills it on the worker thread.
     */
    private var regionList = ArrayList<RegionOptionInfo>()

    /**
     * The region picker first ensures region data is loaded (after the first load it is served
     * from cache), then shows PopRegionSelect under the tapped view with the current code
     * preselected, and passes the chosen code to done.
     */
    override fun getCustomRegionSelectCallback(): ((View, String?, (String) -> Unit) -> Unit)? {
        return { view: View, code: String?, done: (String) -> Unit ->
            syncRegionData { regionOptions ->
                PopRegionSelect(mContext, regionOptions, code) { selectCode -> done(selectCode) }
                    .showAsDropDown(view)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called without a callback, so when loading completes it runs fillData and rows drawn
        // before the tree existed get their region names.
        syncRegionData()
    }

    override fun backFromMap(): Boolean {
        // While the batch-accept widget is active, Back closes that widget and returns true, so
        // the map is not left.
        return if (batchAcceptTaskWidget?.isActive == true) {
            batchAcceptTaskWidget?.finish()
            true
        } else
            super.backFromMap()
    }

    override fun isBottomSheetDetail(): Boolean = false

    override fun onMapConfigLoaded(mapView: MapView) {
        super.onMapConfigLoaded(mapView)
    }

    /**
     * In NONE mode the base bar is used. Otherwise a bar is inflated whose label, color and icon
     * match the sign, return or withdraw mode. The select-all, clear and operate buttons each ask
     * for confirmation through CustomDialogUtils, and the matching action object then calls back
     * into this activity.
     */
    override fun getListBottomView(): ViewBinding? {
        if (yearSelectType == YearSelectType.NONE)
            return super.getListBottomView()
        val binding = ViewYearListBottomBtnBinding.inflate(LayoutInflater.from(mContext))
        when (yearSelectType) {
            YearSelectType.SIGN -> {
                binding.tvOpe.text = "签收"
                binding.tvOpe.setTextColor(Color.parseColor("#2D77FF"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_accept2)
            }
            YearSelectType.BACK -> {
                binding.tvOpe.text = "退回"
                binding.tvOpe.setTextColor(Color.parseColor("#F85454"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_back)
            }
            YearSelectType.WITHDRAW -> {
                binding.tvOpe.text = "撤回"
                binding.tvOpe.setTextColor(Color.parseColor("#F85454"))
                binding.imgOpe.setImageResource(R.mipmap.ic_base_task_list_item_img_withdraw)
            }
            else -> {}
        }
        // The select-all prompt and action depend on the current tab name. Tab "3" is not handled
        // here, and a long press never enters batch mode on that tab.
        binding.layoutSelectAll.setOnClickListener {
            when (getSelectTabMenu()?.name) {
                "1" -> {
                    //待签收
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认全选已加载列表中待签的图斑？",
                        SelectAllAction(this))
                }

                "2" -> {
                    //在办
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认全选已加载列表中下发的图斑？",
                        SelectAllSecondAction(this))
                }

                "4" -> {
                    CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认全选已加载列表中待审核状态的图斑？",
                        SelectAllThirdAction(this))
                }
            }

        }
        binding.layoutSelectClear.setOnClickListener {
            // Clearing also asks for confirmation first; ClearSelectionAction receives this
            // activity.
            CustomDialogUtils.showMessage(getExecuteIntent(), "消息", "是否确认取消一键操作？",
                ClearSelectionAction(this))
        }
        binding.layoutOpe.setOnClickListener {
            // With an empty selection the handler stops here with a toast, so no confirmation is
            // shown and no request is sent.
            if (selectDataList.isEmpty()) {
                ToastUtils.showShortToast(mContext, "请先选择要批量操作的任务")
                return@setOnClickListener
            }
            // The prompt and action follow yearSelectType rather than the tab; menuTabChanged
            // resets the mode, which keeps the two consistent.
            when (yearSelectType) {
                YearSelectType.SIGN -> {
                    CustomDialogUtils.showMessage(
                        getExecuteIntent(),
                        "消息",
                        "是否确认批量签收选中项？",
                        SignAllAction(this)
                    )
                }

                YearSelectType.BACK -> {
                    CustomDialogUtils.showMessage(
                        getExecuteIntent(),
                        "消息",
                        "是否确认批量退回选中项？",
                        BackAllAction(this)
                    )
                }

                YearSelectType.WITHDRAW -> {
                    CustomDialogUtils.showMessage(
                        getExecuteIntent(),
                        "消息",
                        "是否确认批量撤回选中项？",
                        WithdrawAllAction(this)
                    )
                }

                else -> {}
            }
        }
        return binding
    }

    override fun queryListSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: MutableMap<String, String>,
        page: Int,
        pageCount: Int,
    ): List<YearChangeTask> {
        // Passes every paging, sort and filter argument unchanged to YearChangeRequest.queryList.
        return getModelObject(YearChangeRequest::class.java).queryList(
            user, menu, searchContent, orderType, orderStatus, customMap, page, pageCount
        )
    }

    override fun queryCountSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: MutableMap<String, String>,
    ) {
        // The result is stored in countInfo instead of being returned; refreshTabCount and
        // getHintCountText read it afterwards.
        countInfo = getModelObject(YearChangeRequest::class.java).queryCount(
            user, menu, searchContent, customMap
        )
    }

    /**
     * The tabs are created only once. name is the key the other methods switch on ("1" pending
     * sign, "2" in progress, "4" done, "3" all), and alias receives the displayed count. "4" comes
     * before "3", so index 2 is done and index 3 is all, which refreshTabCount relies on.
     */
    override fun getTabMenuList(): List<MenuInfo?>? {
        if (menuList.isEmpty()) {
            menuList.addAll(
                arrayListOf<MenuInfo>(
                    MenuInfo("待签").apply { name = "1" },
                    MenuInfo("在办").apply { name = "2" },
                    MenuInfo("已办").apply { name = "4" },
                    MenuInfo("全部").apply { name = "3" },
                )
            )
        }
        return menuList
    }

    /**
     * The time and distance entries carry an OrderType. The map and subType entries have a null
     * order and are handled by code in onSelectClickExecute. Index 3 is the subType entry that
     * refreshSelectMenuFilterStatus marks.
     */
    private val selectList = arrayListOf(
        SelectMenuInfo(
            "time",
            "派件时间",
            R.mipmap.ic_base_task_select_time,
            OrderType.TIME
        ),
        SelectMenuInfo(
            "distance",
            "距离",
            R.mipmap.ic_base_task_select_distance,
            OrderType.DISTANCE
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

    override fun getSelectMenuList(): List<SelectMenuInfo> = selectList


    override fun isRefreshSelectMenu(): Boolean = true

    /**
     * Returns early until a count has arrived. Each count is capped at "999+": an agendaCount of
     * 1200 gives "待签（999+）", and 57 gives "待签（57）". The size check protects the fixed
     * index-to-count mapping.
     */
    override fun refreshTabCount() {
        super.refreshTabCount()
        val countInfo = countInfo ?: return
        val agendaCount = countInfo.agendaCount
        val inProgress = this.countInfo?.myCount ?: 0
        val signCount = this.countInfo?.doneCount ?: 0
        val allCount = this.countInfo?.totalCount ?: 0
        if (menuList.size == 4) {
            menuList[0].alias = "待签（${if (agendaCount > 999) "999+" else agendaCount}）"
            menuList[1].alias = "在办（${if (inProgress > 999) "999+" else inProgress}）"
            menuList[2].alias = "已办（${if (signCount > 999) "999+" else signCount}）"
            menuList[3].alias = "全部（${if (allCount > 999) "999+" else allCount}）"
        }
    }

    /**
     * The hint pairs the tab's server total with the number of tasks loaded so far. For example,
     * tab "2" with myCount 30 and 20 loaded rows reads 总共30个，已加载20个. An unknown or null tab gives
     * empty text.
     */
    override fun getHintCountText(menu: MenuInfo?): CharSequence {
        return when (menu?.name) {
            "1" -> {
                Html.fromHtml("总共<font color= #00C8A3>${countInfo?.agendaCount ?: 0}</font>个，已加载<font color= #00C8A3>${taskList.size}</font>个")
            }

            "2" -> {
                Html.fromHtml("总共<font color= #00C8A3>${countInfo?.myCount ?: 0}</font>个，已加载<font color= #00C8A3>${taskList.size}</font>个")
            }

            "3" -> {
                Html.fromHtml("总共<font color= #00C8A3>${countInfo?.totalCount ?: 0}</font>个，已加载<font color= #00C8A3>${taskList.size}</font>个")
            }

            "4" -> {
                Html.fromHtml("总共<font color= #00C8A3>${countInfo?.doneCount ?: 0}</font>个，已加载<font color= #00C8A3>${taskList.size}</font>个")
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Left empty, so this screen adds nothing to the map bottom panel.
     */
    override fun refreshCustomMapBottom(
        info: YearChangeTask,
        fieldSummary1: FieldView,
        fieldSummary2: FieldView,
        fieldSummary3: FieldView,
        layoutDetail: LinearLayout,
        layoutBottom: RelativeLayout,
    ) {
    }

    override fun getCustomMapWidget(mapView: MapView): List<UiWidget>? {
        // Each call builds new widgets and replaces the stored batch-widget reference that
        // backFromMap checks.
        batchAcceptTaskWidget =
            BatchAcceptTaskWidget(mapView, getExecuteIntent(), getModelObject(YearChangeRequest::class.java))
        return arrayListOf(
            SignClickTaskWidget(
                mapView,
                getExecuteIntent(),
                getModelObject(YearChangeRequest::class.java)
            ),
            batchAcceptTaskWidget!!
        )
    }

    override fun getCustomDataBinding(): ViewYearChangeListItemBinding? {
        return ViewYearChangeListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    /**
     * Fills one row in this order: title, region (filled later by syncDict), dispatch time,
     * distance, sub-type text, then the status badge and which buttons show. Finally it attaches
     * either the batch-selection tap handler or the per-button and row listeners.
     */
    override fun onCustomDataFill(
        binding: ViewYearChangeListItemBinding,
        info: YearChangeTask,
        isShowBottom: Boolean,
    ) {
        binding.tvTitle.text = info.surveyScopeId

        syncDict(binding.tvContent2, info)

        binding.tvTime.text = "派件时间：" + DateUtils.getStringByFormat(
            info.localCreatedAt,
            "yyyy-MM-dd HH:mm:ss"
        )

        //距离赋值，没有再自己算
        var distance = info.distance
        // When the task carries no positive distance, it is computed from the current GPS point to
        // the task geometry and divided by 1000, so a result of 2500 shows as 2.5 km. If either
        // point is missing, the original value is shown.
        if (distance <= 0.0) {
            val myPoint = GpsLocation.getInstance(mContext)?.mapPoint
            val taskPoint = info.getTaskGeometry()
            if (myPoint != null && taskPoint != null) {
                val meters = getTools()?.distanceWithCenter(myPoint, taskPoint, SpatialReference(Constants.WKID))
                if (meters != null)
                    distance = meters / 1000
            }
        }
        binding.tvContent1.text = "距您(公里)：" + df2.format(distance)
        //由于这里的文字存在不确定性，本页面以11个字为基准进行换行显示
        if (info.taskSubTypeStr.length > 11) {
            // Inserts a line break after the 11th character and renders the text as HTML, so a
            // 15-character sub-type shows 11 characters and then 4 on the next line.
            val sb = StringBuffer(info.taskSubTypeStr).insert(11, "<br />").toString()
            binding.tvType.text = Html.fromHtml(sb)
        } else
            binding.tvType.text = info.taskSubTypeStr

        // The tab is read once per fill, and the click handlers below use this captured value.
        val tab = getSelectTabMenu()
        // Defaults are set before the status branches so that every row starts from the same
        // state. tvNotRecord then follows info.status, which is separate from localStatus.
        binding.layoutButton.visibility = View.VISIBLE
        binding.imgLocation.visibility = View.VISIBLE
        binding.tvNotRecord.visibility = View.VISIBLE
        binding.imgSelect.visibility = View.GONE
        if ("2" == info.status)
            binding.tvNotRecord.visibility = View.VISIBLE
        else
            binding.tvNotRecord.visibility = View.GONE
        when (info.localStatus) {
            "0" -> {
                binding.statusView.setText("待派")
                binding.layoutBack.visibility = View.GONE
                binding.layoutDelete.visibility = View.GONE
                binding.layoutWithdraw.visibility = View.GONE
                binding.layoutAccept.visibility = View.GONE
                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }

            "1", "3" -> {
                // Statuses "1" and "3" show the same buttons (only accept, labelled 签收); only the
                // badge text and color differ.
                if ("3" == info.localStatus) {
                    binding.statusView.setText("重办")
                    binding.statusView.setTriangleColor(Color.parseColor("#0090FF"))
                } else {
                    binding.statusView.setText("待办")
                    binding.statusView.setTriangleColor(Color.parseColor("#FF8A02"))
                }
                //待办只显示签收
                binding.layoutBack.visibility = View.GONE
                binding.layoutDelete.visibility = View.GONE
                binding.layoutWithdraw.visibility = View.GONE

                binding.layoutAccept.visibility = View.VISIBLE
                binding.tvAccept.text = "签收"

                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }

            "2" -> {
                // In progress, the buttons depend on isMyTask and isQTask. For example, the user's
                // own non-Q task whose caseId lacks "Q" shows return, no-survey and 举证. Another
                // user's task whose caseId lacks "Q" shows only the forced accept 强签.
                binding.statusView.setText("在办")
                binding.statusView.setTriangleColor(Color.parseColor("#36B249"))
                //退回：仅自己领取的非自主发现图斑
                binding.layoutBack.visibility =
                    if (!info.isMyTask(user) || info.isQTask()) View.GONE else View.VISIBLE
                //撤回隐藏
                binding.layoutWithdraw.visibility = View.GONE
                //自主删除
                binding.layoutDelete.visibility =
                    if (!info.isMyTask(user) || !info.isQTask()) View.GONE else View.VISIBLE
                //非自己领取，强签（Q图斑不显示强签）
                if (info.isMyTask(user)
                    || info.caseId?.contains("Q") == true
                )
                    binding.layoutAccept.visibility = View.GONE
                else {
                    binding.layoutAccept.visibility = View.VISIBLE
                    binding.tvAccept.text = "强签"
                }
                //不调查：仅自己领取的非Q图斑
                binding.layoutNoSurvey.visibility =
                    if (!info.isMyTask(user) || info.isQTask()) View.GONE else View.VISIBLE
                //自己领取的
                binding.layoutFeedback.visibility =
                    if (info.isMyTask(user)) View.VISIBLE else View.GONE
                // The feedback label reads 修改 when caseId contains "Q" and 举证 otherwise.
                binding.tvFeedback.text = if (info.caseId?.contains("Q") == true) "修改" else "举证"
            }

            "4" -> {
                // Pending review allows only delete (the user's own Q tasks) and withdraw (any
                // task of the user's own).
                binding.statusView.setText("待审核")
                binding.statusView.setTriangleColor(Color.parseColor("#F84C49"))
                binding.layoutBack.visibility = View.GONE
                //自主删除----待审核-的显示删除
                binding.layoutDelete.visibility =
                    if (!info.isMyTask(user) || !info.isQTask()) View.GONE else View.VISIBLE
                //自己领取的显示撤回
                binding.layoutWithdraw.visibility =
                    if (!info.isMyTask(user)) View.GONE else View.VISIBLE
                binding.layoutAccept.visibility = View.GONE
                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }

            "5" -> {  //已办
                // Submitted tasks show the badge only; every action button is hidden.
                binding.statusView.setText("已提交")
                binding.statusView.setTriangleColor(Color.parseColor("#0090FF"))
                binding.layoutBack.visibility = View.GONE
                binding.layoutDelete.visibility = View.GONE
                binding.layoutWithdraw.visibility = View.GONE
                binding.layoutAccept.visibility = View.GONE
                binding.layoutNoSurvey.visibility = View.GONE
                binding.layoutFeedback.visibility = View.GONE
            }
        }
        //批量选择模式
        if (yearSelectType != YearSelectType.NONE) {
            // In batch mode the per-row buttons are hidden. The select icon appears only on rows
            // that isCanSelect allows, and isSelect sets its checked state by matching ids.
            binding.layoutButton.visibility = View.GONE
            binding.imgLocation.visibility = View.GONE
            binding.tvNotRecord.visibility = View.GONE
            binding.imgSelect.visibility = if (!isCanSelect(info)) View.GONE else View.VISIBLE
            binding.imgSelect.isSelected = isSelect(info)
            binding.layoutContent.setOnClickListener {
                // Rows that cannot be picked stay unchanged and show a tab-specific reason. Tab
                // "1" has no message because isCanSelect accepts every row there.
                if (!isCanSelect(info)) {
                    when (tab?.name) {
                        "1" -> {
                        }

                        "2" -> {
                            ToastUtils.showShortToast(mContext, "自主发现的图斑不能选择退回")
                        }

                        "4" -> {
                            ToastUtils.showShortToast(mContext, "已提交的图斑不能选择撤回")
                        }
                    }
                    return@setOnClickListener
                }
                // A tap toggles membership in selectDataList, then fillData redraws the rows so
                // the icons update.
                if (selectDataList.contains(info))
                    selectDataList.remove(info)
                else
                    selectDataList.add(info)
                fillData()
            }
        } else {
            binding.layoutNavigation.setOnClickListener { navigationTask(info) }
            binding.imgLocation.setOnClickListener { locationTask(info, isShowBottom) }
            // The prompt says 强签 when the task is not the user's own and localStatus is "2",
            // matching the button label set above. AcceptTaskAction receives this row.
            binding.layoutAccept.setOnClickListener {
                CustomDialogUtils.showMessage(
                    getExecuteIntent(),
                    "温馨提示",
                    if (!info.isMyTask(user) && "2" == info.localStatus) "确认强签当前任务？" else "确认签收当前任务？",
                    AcceptTaskAction(this, info)
                )
            }
            binding.layoutBack.setOnClickListener {
                CustomDialogUtils.showMessage(
                    getExecuteIntent(),
                    "温馨提示",
                    "确认退回当前任务？",
                    BackTaskAction(this, info)
                )
            }
            binding.layoutNoSurvey.setOnClickListener {
                CustomDialogUtils.showMessage(
                    getExecuteIntent(),
                    "温馨提示",
                    "确认该范围已在其他调查范围中完成实地调查？",
                    NoSurveyTaskAction(this, info)
                )
            }
            binding.layoutWithdraw.setOnClickListener {
                CustomDialogUtils.showMessage(
                    getExecuteIntent(),
                    "温馨提示",
                    "确认撤回当前任务？",
                    WithdrawTaskAction(this, info)
                )
            }
            binding.layoutDelete.setOnClickListener {
                CustomDialogUtils.showMessage(
                    getExecuteIntent(),
                    "温馨提示",
                    "确认删除当前自主发现图斑？（删除后不可恢复）",
                    DeleteTaskAction(this, info)
                )
            }
            binding.imgFlow.setOnClickListener { clickHistory(info) }
            binding.layoutFeedback.setOnClickListener { clickLook(info) }
            binding.layoutContent.setOnClickListener { clickLook(info) }
            // A long press picks the batch mode from the tab: "1" sign, "2" return, "4" withdraw;
            // other tabs show a toast. fillData redraws the rows and refreshBottomView swaps in
            // the batch bar. Returning true consumes the long press, so the click handler does not
            // also fire.
            binding.layoutContent.setOnLongClickListener {
                when (tab?.name) {
                    "1" -> {
                        yearSelectType = YearSelectType.SIGN
                        fillData()
                        refreshBottomView()
                    }

                    "2" -> {
                        yearSelectType = YearSelectType.BACK
                        fillData()
                        refreshBottomView()
                    }

                    "4" -> {
                        yearSelectType = YearSelectType.WITHDRAW
                        fillData()
                        refreshBottomView()
                    }

                    else -> {
                        ToastUtils.showShortToast(mContext, "全部状态下不允许多选")
                    }
                }
                true
            }
        }
    }

    /**
     * The view is tagged with the task before the background search starts. The result is applied
     * only if the tag still equals that task, so a row rebound to another task while the search
     * ran is not overwritten.
     */
    private fun syncDict(tvShow: TextView, info: YearChangeTask) {
        tvShow.tag = info
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, TreeNode<RegionInfo>?>() {
            override fun doInBackground(vararg p0: Void?): TreeNode<RegionInfo>? {
                // Before the tree has loaded this searches an empty list and finds nothing; the
                // completion in syncRegionData later calls fillData to redraw.
                val nodeList = regionTree?.treeNodeList ?: emptyList()
                return getTreeNodeByCode(info.regionCode ?: "", nodeList)
            }

            // Depth-first search in which only leaf codes are compared; an inner node never
            // matches, even when its code is equal. The first matching leaf is returned.
            private fun getTreeNodeByCode(
                regionCode: String?,
                nodeList: List<TreeNode<RegionInfo>>,
            ): TreeNode<RegionInfo>? {
                for (node in nodeList) {
                    if (!node.isLeaf) {
                        val treeNode = getTreeNodeByCode(regionCode, node.childList)
                        if (treeNode != null)
                            return treeNode
                    } else {
                        //叶子节点的判断
                        if (node.`object`?.code == regionCode) {
                            return node
                        }
                    }
                }
                return null
            }

        }, {
            // The text joins the parent name and the leaf name: parent "A" with leaf "B" gives
            // "行政区划：AB". Without a parent, only the leaf name appears.
            if (tvShow.tag == info && it != null) {
                val pNode = it.parent
                tvShow.text = "行政区划：${pNode?.`object`?.name ?: ""}${it.`object`?.name ?: ""}"
            }
        }, {
            it.printStackTrace()
        })
    }

    override fun onSelectClickExecute(
        view: View,
        tab: MenuInfo?,
        menu: SelectMenuInfo,
        map: HashMap<String, String>,
        callback: (HashMap<String, String>) -> Unit
    ) {
        // The map entry opens map mode. The subType entry opens a popup of YearChangeUtils.option
        // with the current choice preselected. Each pick updates selectOption, sets or removes the
        // taskSubType key, marks the menu view when a filter is active, and calls callback to
        // reload.
        if (menu.code == "map") {
            gotoMapAndHintSign()
        } else if (menu.code == "subType") {
            PopTaskTypeSelect(mContext, YearChangeUtils.option, selectOption, {
                selectOption = it
                // "全部" (value "无") clears the filter too, as OptionSelectAction does
                if (selectOption == null || it?.value == "无") {
                    map.remove("taskSubType")
                } else {
                    map["taskSubType"] = it?.value ?: ""
                }
                view.isSelected = map.containsKey("taskSubType")
                //点击完成后加载数据
                callback.invoke(map)
            }).showAsDropDown(view)
        }
    }

    /**
     * The current sub-type choice persists across reloads so that the popup opens preselected;
     * null or the value "无" means no filter.
     */
    internal var selectOption: Option? = null

    /**
     * Which rows can be selected depends on the tab, so switching tabs leaves batch mode and drops
     * the selection before the bottom bar and the filter marker are rebuilt.
     */
    override fun menuTabChanged(menu: MenuInfo?) {
        super.menuTabChanged(menu)
        yearSelectType = YearSelectType.NONE
        selectDataList.clear()
        refreshBottomView()
        refreshSelectMenuFilterStatus()
    }

    /**
     * The subType menu entry (index 3) is marked selected whenever otherMap holds a taskSubType
     * key, whatever its value. Exceptions are only printed.
     */
    fun refreshSelectMenuFilterStatus() {
        if (getSelectTabMenu() == null) {
            return
        }
        try {
            var isFilter = false
            for (entry in otherMap.entries) {
                if (entry.key == "taskSubType") {
                    isFilter = true
                    break
                }
            }
            //标记筛选菜单的选中状态
            selectList[3].textView?.isSelected = isFilter
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same pattern as the other click methods: show a progress dialog and send the
     * request on a worker thread. On success it closes the dialog, shows a toast and calls
     * refresh; on failure it closes the dialog and shows the exception message.
     */
    internal fun clickDelete(info: YearChangeTask) {
        DialogUtils.showProgressDialog(this, "正在删除自主发现...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                getModelObject(YearChangeRequest::class.java).deleteTask(
                    info.getTaskId()
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "删除成功")
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * Replaces the selection with every loaded row that isCanSelect accepts for the current tab.
     * This covers only the pages already loaded, not the server total.
     */
    internal fun selectAllTask() {
        selectDataList.clear()
        taskList.forEach {
            if (isCanSelect(it))
                selectDataList.add(it)
        }
        fillData()
    }

    private fun clickHistory(info: YearChangeTask) {}

    /**
     * Opens PatternSpotListActivity with a simplified serializable copy of the task, and refreshes
     * the list only when that screen returns RESULT_OK.
     */
    private fun clickLook(info: YearChangeTask) {
        //举证
        getExecuteIntent().startActivity(
            Intent(mContext, PatternSpotListActivity::class.java).putExtra(
                "info",
                info.copySimplify(getTools()) as Serializable
            )
        ) { resultCode, _ -> if (resultCode == Activity.RESULT_OK) refresh() }
    }

    /**
     * isForce is passed to acceptTask and also picks the toast text. complete runs only on
     * success, after refresh has been called.
     */
    internal fun clickAccept(info: YearChangeTask, isForce: Boolean, complete: (() -> Unit)? = null) {
        DialogUtils.showProgressDialog(this, "正在签收任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                getModelObject(YearChangeRequest::class.java).acceptTask(
                    info.getTaskId(),
                    isForce
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, if (isForce) "强签成功" else "签收成功")
            refresh()
            complete?.invoke()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    internal fun clickBack(info: YearChangeTask) {
        DialogUtils.showProgressDialog(this, "正在退回任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                getModelObject(YearChangeRequest::class.java).backTask(
                    info.getTaskId()
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "退回成功")
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * Sends the task id together with the case value to noSurveyTask.
     */
    internal fun clickNoSurvey(info: YearChangeTask, case: String?) {
        DialogUtils.showProgressDialog(this, "正在进行不调查状态提交...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                getModelObject(YearChangeRequest::class.java).noSurveyTask(
                    info.getTaskId(),
                    case
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "提交成功")
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * Unlike accept and back, withdrawTask receives the whole task object instead of its id.
     */
    internal fun clickWithdraw(info: YearChangeTask) {
        DialogUtils.showProgressDialog(this, "正在撤回任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                getModelObject(YearChangeRequest::class.java).withdrawTask(
                    info
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "撤回成功")
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })

    }

    private fun syncRegionData(complete: ((List<RegionOptionInfo>) -> Unit)? = null) {
        // When both the tree and the option list are present, the cached list is handed to
        // complete at once and nothing is loaded.
        if (regionTree != null && regionList.isNotEmpty()) {
            complete?.invoke(regionList)
            return
        }

        //同步查询行政区划字典数据
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, TreeNodeHelper<RegionInfo>?>() {
            override fun doInBackground(vararg p0: Void?): TreeNodeHelper<RegionInfo>? {
                // A missing dictionary gives an empty tree and an empty regionList. The cache
                // check above then fails, so the next call loads again.
                val dictList =
                    MapView.getDict(getString(R.string.base_map_config))?.getDictList("dict_type_region")
                        ?: emptyList()
                val list = mutableListOf<RegionInfo>()
                dictList.forEach {
                    list.add(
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
                val regionTree = TreeNodeHelper(list)

                val dataTreeNodeList = regionTree.treeNodeList
                val dataList = RegionOptionInfo.fromNodeList(dataTreeNodeList)
                regionList.clear()
                regionList.addAll(dataList)
                return regionTree
            }
        }, {
            // regionTree is assigned on the completion callback, while regionList was already
            // filled on the worker thread. With a callback the list goes to it; without one,
            // fillData redraws the rows.
            regionTree = it
            if (complete != null)
                complete.invoke(regionList)
            else
                fillData()
        }, {
            it.printStackTrace()
        })
    }

    /**
     * The worker collects the ids of all selected tasks and sends them in one acceptTask call with
     * force set to false. Success leaves batch mode, clears the selection, redraws, swaps the bar
     * and reloads. Failure keeps the mode and the selection, so the same batch can be sent again.
     */
    internal fun signAllTask() {
        if (selectDataList.isEmpty()) return
        DialogUtils.showProgressDialog(this, "正在签收任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                val selectedIds = mutableListOf<String>()
                selectDataList.forEach {
                    selectedIds.add(it.getTaskId())
                }
                getModelObject(YearChangeRequest::class.java).acceptTask(
                    selectedIds,
                    false
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "签收成功")
            yearSelectType = YearSelectType.NONE
            selectDataList.clear()
            fillData()
            refreshBottomView()
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * Same flow as signAllTask, sending the collected ids to backTask in one call.
     */
    internal fun backAllTask() {
        if (selectDataList.isEmpty()) return
        DialogUtils.showProgressDialog(this, "正在退回任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                val selectedIds = mutableListOf<String>()
                selectDataList.forEach {
                    selectedIds.add(it.getTaskId())
                }
                getModelObject(YearChangeRequest::class.java).backTask(
                    selectedIds
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "退回成功")
            yearSelectType = YearSelectType.NONE
            selectDataList.clear()
            fillData()
            refreshBottomView()
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * Same flow as signAllTask, except that the selection list itself, not a list of ids, is
     * passed to withdrawTask.
     */
    internal fun withdrawAllTask() {
        if (selectDataList.isEmpty()) return
        DialogUtils.showProgressDialog(this, "正在撤回任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                getModelObject(YearChangeRequest::class.java).withdrawTask(
                    selectDataList
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "撤回成功")
            yearSelectType = YearSelectType.NONE
            selectDataList.clear()
            fillData()
            refreshBottomView()
            refresh()
        }, {
            DialogUtils.cancelProgressDialog()
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * Matches by id rather than by object, so a reloaded instance of a selected task still shows
     * as selected.
     */
    private fun isSelect(info: YearChangeTask): Boolean {
        selectDataList.forEach {
            if (info.id == it.id)
                return true
        }
        return false
    }

    /**
     * Tab "1" allows every row, tab "2" only non-Q tasks, and tab "4" only the user's own tasks
     * whose localStatus is "4"; any other tab allows none.
     */
    private fun isCanSelect(info: YearChangeTask): Boolean {
        return when (getSelectTabMenu()?.name) {
            "1" -> true
            //自主发现任务不能选退回
            "2" -> !info.isQTask()
            //当前用户的并且待审核状态
            "4" -> info.isMyTask(user) && "4" == info.localStatus
            else -> false
        }
    }

    override fun getGeometryStyle(type: Geometry.Type): Style? = null

}
