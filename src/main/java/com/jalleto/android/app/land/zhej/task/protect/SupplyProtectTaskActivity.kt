/*
 * Displays project tasks in three tabs with counts, as a list or on a map, and lets a user claim
 * tasks one at a time or in a batch. Filters cover region and task age. Each overridden query
 * method hands its work to SupplyProtectTaskRequest, and the results are drawn by onCustomDataFill
 * for list rows and by refreshCustomMapBottom for the map's bottom panel. Two fields, selectType
 * and selectDataList, hold the batch-claim state. Rows and the bottom bar read them, and a long
 * press, the cancel button, a tab change or a successful batch claim reset them. onCreate reads
 * userLevel, which decides whether row buttons offer claiming.
 */
package com.jalleto.android.app.land.zhej.task.protect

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
import com.jalleto.android.app.land.base.task.PopTaskContentSelectMenu
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.task.StatisticType
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewSupplyProjTaskBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProjMapBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProjMapDetailBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyProtectListItemBinding
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.MapView
import java.util.concurrent.CopyOnWriteArrayList

class SupplyProtectTaskActivity : BaseTaskActivity<SupplyProtectTaskInfo, ViewTaskSupplyProtectListItemBinding>() {
    /**
     * Filled by queryCountSubThread and read by refreshTabCount; while it is null, every tab count
     * falls back to 0.
     */
    private var countInfo: SupplyPRotectCountInfo? = null
    private var recycleViewItemTitleWidth: Int = 0
    /**
     * Stays -1 when there is no user, so no claim action is offered; a value of 2 is the only
     * level that can claim tasks or enter batch mode.
     */
    private var userLevel: Int = -1
    private val tabList = ArrayList<MenuInfo>()
    /**
     * Projects picked in batch-claim mode. It is emptied by the cancel button, by a tab change and
     * by a successful batch claim.
     */
    private val selectDataList = CopyOnWriteArrayList<SupplyProtectTaskInfo>()
    /**
     * NONE shows the normal row buttons; CLAIM shows selection marks and swaps the list's bottom
     * bar for the batch-claim bar.
     */
    private var selectType: SupplyProjSelectType = SupplyProjSelectType.NONE
    private val selectList = arrayListOf(
            SelectMenuInfo("areaCode", "区域", R.mipmap.ic_base_task_select_region),
            SelectMenuInfo("time", "结束时间", R.mipmap.ic_base_task_select_time, OrderType.TIME),
            SelectMenuInfo("taskStatus", "任务状态", R.mipmap.ic_base_task_select_status)
    )
    /**
     * Same filters as selectList without the task-status menu; getSelectMenuList uses it on the
     * 已上报 tab.
     */
    private val selectListWithoutOne = arrayListOf(
            SelectMenuInfo("areaCode", "区域", R.mipmap.ic_base_task_select_region),
            SelectMenuInfo("time", "结束时间", R.mipmap.ic_base_task_select_time, OrderType.TIME),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // userLevel is read here so that later row rendering and claim checks see the real level.
        userLevel = user?.getUserLevel(ModelInfo.GD_HXGH) ?: -1
        syncDictType()
        queryRegion(ModelInfo.GD_HXGH.code, "true")

        //列表标题的最大宽度
        recycleViewItemTitleWidth = SizeUtils.getDisplayMetrics(mContext).widthPixels - 320
    }

    override fun getStatisticType(): StatisticType {
        // Server-side statistics are used for any non-county user, and also when no user is logged
        // in; county users get NONE.
        return if (user == null || !user!!.isCountyUser(ModelInfo.GD_HXGH)) StatisticType.SERVER else StatisticType.NONE
    }

    override fun queryRegionNum(searchContent: String?, customMap: Map<String, String>): RegionNumInfo {
        // Passes none of its arguments, so the region counts do not depend on the search text or
        // the filters.
        return getModelObject(SupplyProtectTaskRequest::class.java).queryRegionNum()
    }

    override fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo> {
        return getModelObject(SupplyProtectTaskRequest::class.java).queryCenterPointByPolygon(polygon, searchContent, customMap)
    }

    override fun queryDetailByCenterInfo(info: TaskCenterInfo): SupplyProtectTaskInfo? {
        return getModelObject(SupplyProtectTaskRequest::class.java).queryTaskInfoByXmid(info.objectId ?: "")
    }

    override fun queryListSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int): List<SupplyProtectTaskInfo> {
        // With no tab selected the request is skipped and an empty page is returned.
        return if (menu == null) {
            emptyList()
        } else getModelObject(SupplyProtectTaskRequest::class.java).queryList(user, menu, searchContent, orderType, orderStatus, customMap, page, pageCount)
    }

    override fun queryCountSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, customMap: Map<String, String>) {
        // Only stores the result; the tab labels change when refreshTabCount runs afterwards.
        countInfo = getModelObject(SupplyProtectTaskRequest::class.java).queryCount(user, searchContent, customMap)
    }

    override fun refreshTabCount() {
        super.refreshTabCount()
        val waitCount = countInfo?.waitCount ?: 0
        val disposeCount = countInfo?.disposeCount ?: 0
        val completeCount = countInfo?.completeCount ?: 0

        // A count of 0 shows the bare alias; waitCount 5 shows alias + "(5)". Indexes 0 to 2
        // assume getTabMenuList has already filled tabList.
        tabList[0].textView?.text = if (waitCount == 0) tabList[0].alias else tabList[0].alias + "($waitCount)"
        tabList[1].textView?.text = if (disposeCount == 0) tabList[1].alias else tabList[1].alias + "($disposeCount)"
        tabList[2].textView?.text = if (completeCount == 0) tabList[2].alias else tabList[2].alias + "($completeCount)"
    }

    override fun getTabMenuList(): List<MenuInfo> {
        // The tabs are built once and the same MenuInfo objects are returned afterwards, so
        // refreshTabCount writes to the text views bound to them. The names "1", "2" and "3" are
        // what onCustomDataFill compares against.
        if (tabList.isEmpty()) {
            val menuList = ArrayList<MenuInfo>()
            var menu = MenuInfo("待认领")
            menu.name = "1"
            menuList.add(menu)
            menu = MenuInfo("待上报")
            menu.name = "2"
            menuList.add(menu)
            menu = MenuInfo("已上报")
            menu.name = "3"
            menuList.add(menu)
            tabList.addAll(menuList)
        }
        return tabList
    }

    /**
     * 这里可以定制每个列表类型返回的筛选条件
     * @return List<SelectMenuInfo>
     */
    override fun getSelectMenuList(): List<SelectMenuInfo> {
        // When the selected tab's alias is 已上报, the task-status filter is left out.
        return if (getSelectTabMenu()?.alias == "已上报") {
            selectListWithoutOne
        } else selectList
    }

    override fun getCustomDataBinding(): ViewTaskSupplyProtectListItemBinding {
        //这里创建列表的视图
        return ViewTaskSupplyProtectListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    override fun onCustomDataFill(binding: ViewTaskSupplyProtectListItemBinding, info: SupplyProtectTaskInfo) {
        //这里可以为列表的视图填充数据
        binding.tvTitle.maxWidth = recycleViewItemTitleWidth
        // Each value is wrapped in a font tag so that the label and the value are drawn in
        // different colours.
        binding.tvTitle.text = Html.fromHtml("项目名称：<font color= #2f323e>" + info.xmmc + "</font>")
        binding.tvContent1.text = Html.fromHtml("所在市：<font color= #2f323e>" + info.szs + "</font>")
        // TextUtils.isEmpty is true for null as well, so a missing county renders as an empty
        // value.
        binding.tvContent2.text = Html.fromHtml("所在县：<font color= #2f323e>" + (if (TextUtils.isEmpty(info.szx)) "" else info.szx) + "</font>")
        binding.tvContent3.text = Html.fromHtml("本轮核查发起时间：<font color= #2f323e>" + info.ghHcKssj + "</font>")
        binding.tvContent4.text = Html.fromHtml("本轮核查结束时间：<font color= #2f323e>" + info.ghHcJssj + "</font>")

        // lightStatus 1, 2 or 3 picks a green, yellow or red marker; any other value hides it.
        when (info.lightStatus) {
            1 -> {
                binding.orderStatus.visibility = View.VISIBLE
                binding.orderStatus.setImageResource(R.drawable.shape_task_supply_pro_status_green)
            }
            2 -> {
                binding.orderStatus.visibility = View.VISIBLE
                binding.orderStatus.setImageResource(R.drawable.shape_task_supply_pro_status_yellow)
            }
            3 -> {
                binding.orderStatus.visibility = View.VISIBLE
                binding.orderStatus.setImageResource(R.drawable.shape_task_supply_pro_status_red)
            }
            else -> {
                binding.orderStatus.visibility = View.GONE
            }
        }

        val tabMenu = getSelectTabMenu()
        // On tab "3" the marker is hidden whatever lightStatus says.
        if (tabMenu?.name == "3") {
            binding.orderStatus.visibility = View.GONE
        }

        // In batch mode each row shows a selection mark instead of its action button, and a tap on
        // the row toggles it.
        if (selectType == SupplyProjSelectType.CLAIM) {
            binding.layoutButton.visibility = View.GONE
            binding.imgSelect.visibility = View.VISIBLE
            // isSelect matches on xmId, so a row stays marked after a refresh even when its info
            // is a new instance.
            binding.imgSelect.isSelected = isSelect(info)
            binding.layoutContent.setOnClickListener { _: View ->
                if (selectDataList.contains(info)) {
                    selectDataList.remove(info)
                } else {
                    selectDataList.add(info)
                }
                // fillData redraws the rows so the selection mark follows the toggle.
                fillData()
            }
        } else {
            binding.layoutButton.visibility = View.VISIBLE
            binding.imgSelect.visibility = View.GONE
            // Only level-2 users see a status-based label: status 1 reads 认领, 2 reads 巡护, and
            // anything else reads 查看. This follows the same rule as feedbackTask.
            if (userLevel == 2) {
                binding.tvFeedback.text = when (info.status) {
                    1 -> "认领"
                    2 -> "巡护"
                    3 -> "查看"
                    else -> "查看"
                }
            } else {
                binding.tvFeedback.text = "查看"
            }

            binding.layoutFeedback.setOnClickListener { _ ->
                feedbackTask(info)
            }
            // A long press enters batch mode only for level-2 users when the tab is not "2" or
            // "3", meaning tab "1" or no tab. It returns true either way, so the long press is
            // always consumed.
            binding.layoutContent.setOnLongClickListener { _ ->
                if (userLevel == 2 && (tabMenu?.name != "2" && tabMenu?.name != "3")) {
                    selectType = SupplyProjSelectType.CLAIM
                    fillData()
                    refreshBottomView()
                }
                true
            }

        }
    }

    /**
     * 根据用户级别和任务状态，判断是进行任务认领还是查看详情。
     * @param info SupplyProtectTaskInfo
     */
    private fun feedbackTask(info: SupplyProtectTaskInfo) {
        // Claiming needs both status 1 and user level 2; every other case opens the detail screen,
        // with the task passed as the "info" extra.
        if (info.status == 1 && userLevel == 2) {
            DialogUtils.showTitleMessageDialog(this@SupplyProtectTaskActivity, "消息", "是否确认认领任务？") { _, _ ->
                acceptTask(listOf(info.getTaskId())) {
                    // After a confirmed claim succeeds, the list reloads so the task moves out of
                    // the to-claim tab.
                    refresh()
                }
            }
        } else {
            val intent = Intent(mContext, SupplyProDetailActivity::class.java)
            intent.putExtra("info", info)
            executeIntent.startActivity(intent) { resultCode, data ->
                if (resultCode == Activity.RESULT_OK) {
                    // The list reloads only when the detail screen returns RESULT_OK.
                    refresh()
                }
            }
        }
    }

    /**
     * 地图底部的任务详情
     */
    override fun refreshCustomMapBottom(info: SupplyProtectTaskInfo, fieldSummary1: FieldView, fieldSummary2: FieldView, fieldSummary3: FieldView, layoutDetail: LinearLayout, layoutBottom: RelativeLayout) {
        // The containers are emptied first so that repeated calls do not stack old views; the
        // three summary fields are not used for this task type.
        layoutDetail.removeAllViews()
        layoutBottom.removeAllViews()
        fieldSummary1.visibility = View.GONE
        fieldSummary2.visibility = View.GONE
        fieldSummary3.visibility = View.GONE

        //中间定制数据
        val mBinding = ViewTaskSupplyProjMapDetailBinding.inflate(LayoutInflater.from(mContext))
        mBinding.tvTitle.maxWidth = recycleViewItemTitleWidth
        mBinding.tvTitle.text = Html.fromHtml("项目名称：<font color= #2f323e>" + info.xmmc + "</font>")
        mBinding.tvContent1.text = Html.fromHtml("所在市：<font color= #2f323e>" + info.szs + "</font>")
        mBinding.tvContent2.text = Html.fromHtml("所在县：<font color= #2f323e>" + (if (TextUtils.isEmpty(info.szx)) "" else info.szx) + "</font>")
        mBinding.tvContent3.text = Html.fromHtml("本轮核查发起时间：<font color= #2f323e>" + info.ghHcKssj + "</font>")
        mBinding.tvContent4.text = Html.fromHtml("本轮核查结束时间：<font color= #2f323e>" + info.ghHcJssj + "</font>")

        // Same colour mapping as the list rows, except there is no tab "3" override, so the marker
        // shows on every tab.
        when (info.lightStatus) {
            1 -> {
                mBinding.orderStatus.visibility = View.VISIBLE
                mBinding.orderStatus.setImageResource(R.drawable.shape_task_supply_pro_status_green)
            }
            2 -> {
                mBinding.orderStatus.visibility = View.VISIBLE
                mBinding.orderStatus.setImageResource(R.drawable.shape_task_supply_pro_status_yellow)
            }
            3 -> {
                mBinding.orderStatus.visibility = View.VISIBLE
                mBinding.orderStatus.setImageResource(R.drawable.shape_task_supply_pro_status_red)
            }
            else -> {
                mBinding.orderStatus.visibility = View.GONE
            }
        }
        layoutDetail.addView(mBinding.root)

        //底部固定按钮
        val bottomBinding = ViewTaskSupplyProjMapBottomBinding.inflate(LayoutInflater.from(mContext))
        // The button label and its click action follow the same rules as the list row's button.
        if (userLevel == 2) {
            bottomBinding.tvFeedback.text = when (info.status) {
                1 -> "认领"
                2 -> "巡护"
                3 -> "查看"
                else -> "查看"
            }
        } else {
            bottomBinding.tvFeedback.text = "查看"
        }
        bottomBinding.layoutFeedback.setOnClickListener { _ ->
            feedbackTask(info)
        }
        layoutBottom.addView(bottomBinding.root)
    }


    /**
     * 任务认领
     * @param idList List<String>
     * @param callback Function0<Unit>
     */
    private fun acceptTask(idList: List<String>, callback: () -> Unit) {
        when {
            // Both guards show a toast and return before any dialog or request is started.
            user == null -> {
                ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
                return
            }
            idList.isEmpty() -> {
                ToastUtils.showShortToast(mContext, "待认领的任务集合不能为空")
                return
            }
            else -> {
                // The progress dialog stays up until one of the two handlers below closes it.
                DialogUtils.showProgressDialog(this, "正在认领任务...")
                ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                    override fun doInBackground(vararg voids: Void) {
                        getModelObject(SupplyProtectTaskRequest::class.java).acceptTask(idList)
                    }
                }, {
                    // callback runs only on success, so callers reset state and refresh only after
                    // the claim has gone through.
                    DialogUtils.cancelProgressDialog()
                    callback()
                },
                        { exception ->
                            DialogUtils.cancelProgressDialog()
                            exception.printStackTrace()
                            ToastUtils.showShortToast(mContext, exception.message)
                        }
                )
            }
        }
    }

    /**
     * 重写选择栏点击事件，可取得对地理位置的筛选
     */
    override fun onSelectClickExecute(view: View, tab: MenuInfo?, menu: SelectMenuInfo,
                                      map: HashMap<String, String>, callback: (map: HashMap<String, String>) -> Unit) {
        // The area code already stored in map is looked up in each root node of nodeList, and the
        // first match is preselected in the popup.
        if (menu.code == "areaCode") {
            val regionInfo = map["areaCode"]?.let {
                nodeList.firstNotNullOfOrNull { regionInfo ->
                    regionInfo.getRegionByCode(it)
                }
            }
            RegionSelectPopup(view, nodeList, regionInfo) { data ->
                if (data == null || TextUtils.isEmpty(data.getRegionCode())) {
                    map.remove("areaCode")
                } else {
                    map["areaCode"] = data.getRegionCode()
                }
                callback(map)
            }.showAsDropDown(view)
        } else if (menu.code == "taskStatus") {
            // The options are 0 全部, 1 大于半年, 2 小于半年 and 3 三个月内; the current value defaults to "0"
            // when none is stored.
            PopTaskContentSelectMenu(view, arrayListOf(
                    SelectMenuInfo("0", "全部", -1),
                    SelectMenuInfo("1", "大于半年", -1),
                    SelectMenuInfo("2", "小于半年", -1),
                    SelectMenuInfo("3", "三个月内", -1)), map["taskStatus"] ?: "0", { id ->
                if (id == "0" || id == null) {
                    map.remove("taskStatus")
                } else {
                    map["taskStatus"] = id
                }
                // The same map, now changed, is handed back through callback.
                callback(map)
            }).showAsDropDown(view)

        }
    }

    override fun menuTabChanged(map: HashMap<String, String>) {
        // super runs before the map is cleared, so it still sees the previous tab's filters.
        super.menuTabChanged(map)

        // Filters, batch mode and selections reset on every tab switch, so nothing carries over to
        // the next tab.
        map.clear()
        selectType = SupplyProjSelectType.NONE
        selectDataList.clear()
        refreshBottomView()
    }

    /**
     * 列表的底部吸附View
     * @return ViewBinding
     */
    override fun getListBottomView(): ViewBinding? {
        // Outside batch mode the base class bottom view is used; in CLAIM mode a new bar is built
        // each time this runs.
        if (selectType == SupplyProjSelectType.NONE)
            return super.getListBottomView()
        else {
            val binding = ViewSupplyProjTaskBottomBinding.inflate(LayoutInflater.from(mContext))

            // Cancel leaves batch mode without claiming and redraws both the rows and the bottom
            // bar.
            binding.btnViewCancel.setOnClickListener {
                selectDataList.clear()
                selectType = SupplyProjSelectType.NONE
                fillData()
                refreshBottomView()
            }
            binding.btnViewOpe.setOnClickListener {
                // An empty selection only shows a hint; no request is sent.
                if (selectDataList.isEmpty()) {
                    ToastUtils.showShortToast(mContext, "请先选择要批量认领的项目")
                } else {
                    sendAllTask()
                }
            }
            return binding
        }
    }

    private fun isSelect(info: SupplyProtectTaskInfo): Boolean {
        for (tempInfo in selectDataList) {
            // Matching on xmId means two info objects for the same project count as one selection.
            if (info.xmId == tempInfo.xmId) {
                return true
            }
        }
        return false
    }

    private fun sendAllTask() {
        // The task ids of every selected project go out in a single acceptTask call.
        acceptTask(selectDataList.map { it.getTaskId() }) {
            // On success the state is reset before the reload, so the reloaded rows render in
            // normal mode.
            selectDataList.clear()
            selectType = SupplyProjSelectType.NONE
            refreshBottomView()
            refresh()
        }
    }

    /*
    * 字典表同步
     */
    private fun syncDictType() {
        // Without a user, a login toast is shown and the dictionary is not synced.
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg voids: Void) {
                val dictList = getModelObject(SupplyProtectTaskRequest::class.java).getPlantDict()
                // The dictionary is written only when MapView returns one for "GMobile.db"; errors
                // are just printed, and nothing is shown to the user.
                val dict = MapView.getDict("GMobile.db")
                dict?.saveDict(dictList)
            }
        }, {
        },
                { exception -> exception.printStackTrace() }
        )
    }


    override fun isAverageSelectMenu(): Boolean {
        return true
    }

    override fun isRefreshSelectMenu(): Boolean {
        return true
    }
}
