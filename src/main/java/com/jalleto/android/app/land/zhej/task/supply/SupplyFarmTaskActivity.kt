/*
 * Drives a task screen for supply farm review projects, with a list view and a map view on top of
 * BaseTaskActivity, which calls the override hooks here. Remote lists, counts, map center points
 * and details come from SupplyFarmTaskRequest, while the cached tab reads from SupplyFarmSqliteDao
 * instead. On the to-review tab a batch mode can be switched on, in which rows are picked into
 * selectDataList. The chosen projects can then be saved locally: their details are fetched first,
 * then their plots. The selectType field decides how rows and the bottom bar are drawn, and tab
 * changes reset it.
 */
package com.jalleto.android.app.land.zhej.task.supply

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
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.task.StatisticType
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.ViewSupplyFarmMapDetailBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewSupplyFramMapBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewSupplyFramTaskBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskSupplyFarmListItemBinding
import com.jalleto.android.app.pop.RegionInfo
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView
import java.util.concurrent.CopyOnWriteArrayList

class SupplyFarmTaskActivity : BaseTaskActivity<SupplyFarmTaskInfo, ViewTaskSupplyFarmListItemBinding>() {

    /**
     * Filled by queryCountSubThread and read by refreshTabCount, so tab badges show whatever count
     * was last loaded; it stays null until the first count query finishes.
     */
    private var countInfo: SupplyFarmCountInfo? = null
    private val tabList = ArrayList<MenuInfo>()
    /**
     * Copy-on-write because the background sync loops iterate it off the UI thread while row
     * clicks may change it; each loop walks a snapshot taken when it starts.
     */
    private val selectDataList = CopyOnWriteArrayList<SupplyFarmTaskInfo>()
    /**
     * NONE shows normal rows with the review button; CACHE shows selection checkboxes and the
     * batch bottom bar.
     */
    private var selectType = SupplyFramSelectType.NONE

    /**
     * The third entry, batchSelect, is the only way into CACHE mode, and getSelectMenuList offers
     * this list only on the to-review tab.
     */
    private val selectList = arrayListOf(
        SelectMenuInfo("region", "区域", R.mipmap.ic_base_task_select_region),
        SelectMenuInfo("area", "面积", R.mipmap.ic_base_task_select_area, OrderType.AREA),
        SelectMenuInfo("batchSelect", "批量选择", R.drawable.selector_base_task_list_select_finger_one, null, 0)
    )
    private val selectListWithoutOne = arrayListOf(
        SelectMenuInfo("region", "区域", R.mipmap.ic_base_task_select_region),
        SelectMenuInfo("area", "面积", R.mipmap.ic_base_task_select_area, OrderType.AREA)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Region tree loading is keyed by this module's code with an empty second argument;
        // nodeList, used by the region popup, is expected to come from it.
        queryRegion(ModelInfo.GD_WYHC.code, "")
        logUse4Model(ModelInfo.GD_WYHC.code)
    }

    override fun getStatisticType(): StatisticType {
        return StatisticType.SERVER
    }

    override fun queryRegionNum(searchContent: String?, customMap: Map<String, String>): RegionNumInfo {
        // Ignores the search text and custom filters, so the region counts do not follow the
        // current filters.
        return getModelObject(SupplyFarmTaskRequest::class.java).queryRegionNum()
    }

    override fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo> {
        return getModelObject(SupplyFarmTaskRequest::class.java).queryCenterPointByPolygon(polygon, searchContent, customMap)
    }

    override fun queryDetailByCenterInfo(info: TaskCenterInfo): SupplyFarmTaskInfo? {
        // A missing objectId is sent as an empty string rather than skipping the request.
        return getModelObject(SupplyFarmTaskRequest::class.java).queryProjectDetail(info.objectId ?: "")
    }

    override fun queryListSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<SupplyFarmTaskInfo> {
        // With no tab chosen there is nothing to query, so an empty list is returned.
        if (menu == null) return mutableListOf()
        // The cached tab is matched by alias and reads the whole local table, ignoring search,
        // order, filters and paging.
        if (menu.alias == "已缓存") return getModelObject(SupplyFarmSqliteDao::class.java).queryProjectTask()
        return getModelObject(SupplyFarmTaskRequest::class.java).queryList(user, menu, searchContent, orderType, orderStatus, customMap, page, pageCount)
    }

    override fun queryCountSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, customMap: Map<String, String>) {
        // Only the region filter is passed on; if no region is chosen, customMap["region"] is null
        // and the count is not narrowed by region.
        countInfo = getModelObject(SupplyFarmTaskRequest::class.java).queryCount(user, customMap["region"])
    }

    //region title部分
    override fun getTabMenuList(): MutableList<MenuInfo> {
        // Built once and reused, so the MenuInfo instances keep their textView references for
        // refreshTabCount; the name values dispose and complete are compared again in
        // onSelectClickExecute.
        if (tabList.isEmpty()) {
            tabList.addAll(
                mutableListOf(
                    MenuInfo("待复核").apply {
                        name = "dispose"
                    },
                    MenuInfo("已复核").apply {
                        name = "complete"
                    },
                    MenuInfo("已缓存").apply {
                        name = "已缓存"
                    },
                )
            )
        }
        return tabList
    }

    override fun refreshTabCount() {
        super.refreshTabCount()
        // Indexes 0 and 1 below assume the three-tab layout; the cached tab never gets a count.
        if (tabList.size != 3) return
        val disposeCount = countInfo?.dhc ?: 0
        val completeCount = countInfo?.yhc ?: 0
        // A zero count shows the bare alias; for example dhc = 5 gives "待复核(5)", while a null
        // countInfo falls back to 0 and shows just "待复核".
        tabList[0].textView?.text = if (disposeCount == 0) tabList[0].alias else "${tabList[0].alias}($disposeCount)"
        tabList[1].textView?.text = if (completeCount == 0) tabList[1].alias else "${tabList[1].alias}($completeCount)"
    }

    override fun getSelectMenuList(): MutableList<SelectMenuInfo> {
        val curTab = getSelectTabMenu()
        // Compared by alias, so renaming the tab text would hide batch selection.
        return if (curTab?.alias == "待复核") selectList else selectListWithoutOne
    }
    //endregion

    //region list列表部分
    override fun getCustomDataBinding(): ViewTaskSupplyFarmListItemBinding {
        return ViewTaskSupplyFarmListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    override fun onCustomDataFill(binding: ViewTaskSupplyFarmListItemBinding, info: SupplyFarmTaskInfo) {
        binding.tvTitle.text = Html.fromHtml("项目名称：<font color= #2f323e>${info.itemName}</font>")
        binding.tvContent1.text = Html.fromHtml("所在市：<font color= #2f323e>${info.regionName}</font>")
        binding.tvContent2.text = Html.fromHtml("项目位置：<font color= #2f323e>${if (TextUtils.isEmpty(info.xmwz)) "" else info.xmwz}</font>")
        binding.tvContent3.text = Html.fromHtml("实际建设总规模：<font color= #2f323e>${info.xmzmj}公顷</font>")
        // In batch mode the row becomes a toggle: tapping adds or removes the item and redraws the
        // list, and the early return keeps the review button hidden and unbound.
        if (selectType == SupplyFramSelectType.CACHE) {//缓存选择非编辑状态
            binding.layoutButton.visibility = View.GONE
            binding.imgSelect.visibility = View.VISIBLE
            // isSelect matches by itemId, while the tap handler below uses list membership.
            binding.imgSelect.isSelected = isSelect(info)
            binding.layoutContent.setOnClickListener {
                if (selectDataList.contains(info)) selectDataList.remove(info) else selectDataList.add(info)
                fillData()
            }
            return
        }
        binding.layoutButton.visibility = View.VISIBLE
        binding.imgSelect.visibility = View.GONE
        // A taskStatus of "1" means the task only opens for viewing; any other value, null
        // included, shows the review action.
        binding.tvFeedback.text = if (info.taskStatus == "1") "查看" else "复核"
        binding.layoutFeedback.setOnClickListener {
            feedbackTask(info)
        }
    }

    private fun feedbackTask(info: SupplyFarmTaskInfo) {
        // Opens the project detail screen with the task as an extra; only a RESULT_OK return
        // reloads the list, so backing out leaves it as it was.
        getExecuteIntent().startActivity(Intent(mContext, SupplyFarmProjectDetailActivity::class.java).apply {
            putExtra("info", info)
        }) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refresh()
            }
        }
    }

    override fun refreshCustomMapBottom(info: SupplyFarmTaskInfo, fieldSummary1: FieldView, fieldSummary2: FieldView, fieldSummary3: FieldView, layoutDetail: LinearLayout, layoutBottom: RelativeLayout) {
        // Both containers are cleared first, because this runs again each time a different map
        // marker is shown and would otherwise stack views.
        layoutDetail.removeAllViews()
        layoutBottom.removeAllViews()
        fieldSummary1.setLabel("项目名称")
        fieldSummary1.setValue(info.itemName)
        fieldSummary2.setLabel("项目位置")
        fieldSummary2.setValue(info.xmwz)
        fieldSummary3.setLabel("实际建设总规模")
        // Shown as a plain number here, while the list row adds the hectare unit.
        fieldSummary3.setValue("${info.xmzmj}")
        val formViewBinding = ViewSupplyFramMapBottomBinding.inflate(LayoutInflater.from(mContext))
        formViewBinding.tvFeedback.text = if (info.taskStatus == "1") "查看" else "复核"
        formViewBinding.layoutFeedback.setOnClickListener {
            feedbackTask(info)
        }
        layoutBottom.addView(formViewBinding.root)
        val mapDetailBinding = ViewSupplyFarmMapDetailBinding.inflate(LayoutInflater.from(mContext))
    }

    //endregion

    //region 头弹框操作
    override fun onSelectClickExecute(view: View, tab: MenuInfo?, menu: SelectMenuInfo, map: HashMap<String, String>, callback: (HashMap<String, String>) -> Unit) {
        if (menu.code == "region") {
            var defaultRegionInfo: RegionInfo? = null
            // The region already in the filter map is looked up across every root node, so the
            // popup can open preselected; the loop stops at the first tree that contains the code.
            val chooseRegionId = map["region"]
            if (chooseRegionId != null) {
                for (regionInfo in nodeList) {
                    defaultRegionInfo = regionInfo.getRegionByCode(chooseRegionId)
                    if (defaultRegionInfo != null) {
                        break
                    }
                }
            }
            val pop = RegionSelectPopup(view, nodeList, defaultRegionInfo) { regionInfo: RegionInfo? ->
                if (regionInfo != null && !TextUtils.isEmpty(regionInfo.getRegionCode())) {
                    map["region"] = regionInfo.getRegionCode() ?: ""
                } else {
                    map.remove("region")
                }
                callback(map)
            }
            pop.showAsDropDown(view)
        } else if (menu.code == "batchSelect") {
            // Batch mode is entered only when the current tab's name is dispose; on other tabs the
            // list and bottom bar are still redrawn, but the mode does not change.
            if (tab?.name ?: "" == "dispose") {
                view.isSelected = true
                selectType = SupplyFramSelectType.CACHE
            }
            fillData()
            refreshBottomView()
        }
    }
    //endregion

    //region 底部操作
    override fun menuTabChanged(map: HashMap<String, String>) {
        super.menuTabChanged(map)
        // Selection does not carry over between tabs, since the rows and the meaning of the
        // selection differ per tab.
        selectType = SupplyFramSelectType.NONE
        selectDataList.clear()
        refreshBottomView()
    }

    override fun getListBottomView(): ViewBinding? {
        // Outside batch mode the base class supplies the bottom view; getListBottomView is rebuilt
        // on every refreshBottomView, so its listeners always see the current selectType.
        if (selectType == SupplyFramSelectType.NONE) {
            return super.getListBottomView()
        }
        val binding = ViewSupplyFramTaskBottomBinding.inflate(LayoutInflater.from(mContext))
        binding.layoutSelectAll.setOnClickListener {
            selectAllTask()
        }
        binding.layoutSelectClear.setOnClickListener {
            // Clear both empties the selection and leaves batch mode, restoring the normal rows
            // and bottom bar.
            selectDataList.clear()
            selectType = SupplyFramSelectType.NONE
            fillData()
            refreshBottomView()
        }
        binding.layoutOpe.setOnClickListener {
            if (selectDataList.isEmpty()) {
                ToastUtils.showShortToast(mContext, "请先选择要批量缓存的项目")
            } else {
                sendAllTask()
            }
        }
        return binding
    }

    private fun sendAllTask() {
        // Chained so that project rows are written before plot data is fetched, and each step
        // shows its own progress dialog; the success toast appears only after both writes.
        syncListProjectInfo { projectList ->
            getModelObject(SupplyFarmSqliteDao::class.java).createOrUpdateProjectTask(projectList)
            syncPlotListData { plotList ->
                getModelObject(SupplyFarmSqliteDao::class.java).createOrUpdatePlotTask(plotList)
                ToastUtils.showShortToast(mContext, "已缓存完成")
            }
        }
    }

    private fun syncListProjectInfo(callback: (MutableList<SupplyFarmTaskInfo>) -> Unit) {
        DialogUtils.showProgressDialog(this, "正在同步项目数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, MutableList<SupplyFarmTaskInfo>>() {
            override fun doInBackground(vararg params: Void): MutableList<SupplyFarmTaskInfo> {
                val result = mutableListOf<SupplyFarmTaskInfo>()
                for (info in selectDataList) {
                    // One detail request per selected item, done in sequence; a null task id is
                    // sent as an empty string.
                    val supplyFarm = getModelObject(SupplyFarmTaskRequest::class.java).queryProjectDetail(info.getTaskId() ?: "")
                    result.add(supplyFarm)
                }
                return result
            }
        }, { projectList ->
            DialogUtils.cancelProgressDialog()
            // A null result gets a toast; an exception only closes the dialog and prints the
            // trace, so nothing is written and the user gets no message.
            if (projectList == null) {
                ToastUtils.showShortToast(mContext, "未查询到任务数据")
            } else callback(projectList)
        }, { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
        })
    }

    private fun syncPlotListData(callback: (MutableList<SupplyFarmPlotDetailInfo>) -> Unit) {
        DialogUtils.showProgressDialog(this, "正在同步地块数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, MutableList<SupplyFarmPlotDetailInfo>>() {
            override fun doInBackground(vararg params: Void): MutableList<SupplyFarmPlotDetailInfo> {
                val result = mutableListOf<SupplyFarmPlotDetailInfo>()
                for (info in selectDataList) {
                    // Each project can return several plots, so the lists are flattened; for
                    // example two projects with 3 and 4 plots yield 7 rows to store.
                    val plot = getModelObject(SupplyFarmTaskRequest::class.java).queryPoitDetail(info.getTaskId() ?: "")
                    result.addAll(plot)
                }
                return result
            }
        }, { plotList ->
            DialogUtils.cancelProgressDialog()
            if (plotList == null) {
                ToastUtils.showShortToast(mContext, "未查询到任务数据")
            } else callback(plotList)
        }, { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
        })
    }

    private fun selectAllTask() {
        // Replaces the selection with every entry in taskList rather than adding to it, then
        // redraws so all checkboxes show as selected.
        selectDataList.clear()
        for (info in taskList) {
            selectDataList.add(info)
        }
        fillData()
    }

    private fun isSelect(info: SupplyFarmTaskInfo): Boolean {
        // Matching by itemId rather than by reference, so an item reloaded as a new object still
        // counts as selected.
        for (selectInfo in selectDataList) {
            if (info.itemId == selectInfo.itemId) return true
        }
        return false
    }
    //endregion

    override fun isRefreshSelectMenu(): Boolean = true
    override fun isVisibilityWithLocation(): Boolean = false
    override fun showListActivityBackButton(): Boolean = true

}
