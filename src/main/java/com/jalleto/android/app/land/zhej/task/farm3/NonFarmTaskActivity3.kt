/*
 * Drives a task screen for one model. The base activity calls these overrides to fetch lists,
 * counts, details, region numbers and map points through NonFarmTaskRequest3, and to build the
 * tabs, filter menus, list rows and map panels. Counts are fetched on a worker thread and stored
 * in countInfo, and refreshTabCount later writes them onto the tab labels, so the count query must
 * finish before the refresh for numbers to appear. tabList is built once by getTabMenuList and
 * then reused. On creation a type dictionary is downloaded in the background and saved into the
 * map's local dictionary store.
 */
package com.jalleto.android.app.land.zhej.task.farm3

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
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
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarm3ListItemBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarm3MapBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskNonFarm3MapDetailBinding
import com.jalleto.android.app.pop.RegionInfo
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.MapView

class NonFarmTaskActivity3 : BaseTaskActivity<NonFarmTaskInfo3, ViewTaskNonFarm3ListItemBinding>() {

    override fun showListActivityBackButton() = true

    /**
     * Set by queryCountSubThread and read by refreshTabCount. While it is null, every count is
     * treated as zero, so tabs show their bare alias.
     */
    private var countInfo: NonFarmCountInfo3? = null
    /**
     * Filled once by getTabMenuList. refreshTabCount writes into the text views of these same
     * objects, so the tab order here must match the order counts are assigned there.
     */
    private val tabList = arrayListOf<MenuInfo>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs right after the base setup. If no user is logged in it only shows a toast and skips
        // the dictionary download.
        syncDictType()
        logUse4Model(ModelInfo.GD_FNH.code)
    }

    override fun refreshTabCount() {
        super.refreshTabCount()
        // Nothing to label until getTabMenuList has filled the tabs.
        if (tabList.isEmpty()) return
        val waitCount = countInfo?.waitCount ?: 0
        val completeCount = countInfo?.completeCount ?: 0
        val totalCount = countInfo?.totalCount ?: 0
        // The number of tabs decides which counter each tab shows: one tab gets the total, two
        // tabs get waiting then completed, three get total, waiting, completed. A zero count
        // leaves the bare alias, e.g. waitCount 5 gives alias + "(5)" and waitCount 0 gives the
        // alias alone. getTabMenuList only ever builds one or two tabs.
        when (tabList.size) {
            1 -> {
                tabList[0].textView?.text = if (totalCount == 0) tabList[0].alias else tabList[0].alias + "($totalCount)"
            }
            2 -> {
                tabList[0].textView?.text = if (waitCount == 0) tabList[0].alias else tabList[0].alias + "($waitCount)"
                tabList[1].textView?.text = if (completeCount == 0) tabList[1].alias else tabList[1].alias + "($completeCount)"
            }
            3 -> {
                tabList[0].textView?.text = if (totalCount == 0) tabList[0].alias else tabList[0].alias + "($totalCount)"
                tabList[1].textView?.text = if (waitCount == 0) tabList[1].alias else tabList[1].alias + "($waitCount)"
                tabList[2].textView?.text = if (completeCount == 0) tabList[2].alias else tabList[2].alias + "($completeCount)"
            }
        }
    }

    override fun getStatisticType(): StatisticType {
        // Server statistics are used only for province users of this model; a null user falls to
        // NONE.
        return if (user?.isProvinceUser(ModelInfo.GD_FNH) != true) StatisticType.NONE else StatisticType.SERVER
    }

    override fun queryDetailByCenterInfo(info: TaskCenterInfo): NonFarmTaskInfo3? {
        // With no user no request is made; a missing taskId is sent as an empty string.
        val user = this.user ?: return null
        return getModelObject(NonFarmTaskRequest3::class.java).queryDetail(user, info.taskId ?: "")
    }

    override fun queryRegionNum(searchContent: String?, customMap: Map<String, String>): RegionNumInfo? {
        // searchContent and customMap are not passed on, so region numbers are the same whatever
        // filters are set.
        return getModelObject(NonFarmTaskRequest3::class.java).queryRegionNum()
    }

    override fun queryCenterPointByPolygon(polygon: Polygon, searchContent: String?, customMap: Map<String, String>): List<TaskCenterInfo> {
        return getModelObject(NonFarmTaskRequest3::class.java).queryCenterPointByPolygon(polygon, searchContent, customMap)
    }

    override fun queryListSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, orderType: OrderType, orderStatus: OrderStatus?, customMap: Map<String, String>, page: Int, pageCount: Int): List<NonFarmTaskInfo3> {
        // Without a selected tab no request is made and an empty page is returned.
        menu ?: return emptyList()
        return getModelObject(NonFarmTaskRequest3::class.java).queryList(user, menu, searchContent, orderType, orderStatus,customMap, page, pageCount)
    }

    override fun queryCountSubThread(user: UserInfo, menu: MenuInfo?, searchContent: String?, customMap: Map<String, String>) {
        // The result is stored rather than returned, for refreshTabCount to read. The tab is not
        // passed, so one request serves every tab.
        countInfo = getModelObject(NonFarmTaskRequest3::class.java).queryCountInfo(user, searchContent, customMap)
    }

    override fun getTabMenuList(): List<MenuInfo> {
        // Built only on the first call, so the user level is read once and the tabs stay fixed
        // afterwards.
        if (tabList.isEmpty()) {
            val list = arrayListOf<MenuInfo>()
            // Level 2 users get two tabs named dispose and complete. Any other level, including a
            // null user, gets a single tab named all.
            if (user?.getUserLevel(ModelInfo.GD_FNH)==2) {
                list.add(MenuInfo("待办").also { it.name="dispose" })
                list.add(MenuInfo("已办").also { it.name="complete" })
            } else {
                list.add(MenuInfo("全部").also { it.name="all" })
            }
            tabList.addAll(list)
        }
        return tabList
    }

    override fun getSelectMenuList(): List<SelectMenuInfo> {
        // Level 2 users get no status filter. Other users also get the status entry, which
        // onSelectClickExecute handles with a popup.
        return if (user?.getUserLevel(ModelInfo.GD_FNH)==2) {
            arrayListOf(
                SelectMenuInfo("region", "区域", R.mipmap.ic_base_task_select_region),
                SelectMenuInfo("time", "发生时间", R.mipmap.ic_base_task_select_time, OrderType.TIME),
                SelectMenuInfo("area", "面积", R.mipmap.ic_base_task_select_area, OrderType.AREA)
            )
        } else {
            arrayListOf(
                SelectMenuInfo("region", "区域", R.mipmap.ic_base_task_select_region),
                SelectMenuInfo("time", "发生时间", R.mipmap.ic_base_task_select_time, OrderType.TIME),
                SelectMenuInfo("area", "面积", R.mipmap.ic_base_task_select_area, OrderType.AREA),
                SelectMenuInfo("status", "状态", R.mipmap.ic_base_task_select_status)
            )
        }
    }

    override fun getCustomDataBinding(): ViewTaskNonFarm3ListItemBinding {
        return ViewTaskNonFarm3ListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    override fun onCustomDataFill(binding: ViewTaskNonFarm3ListItemBinding, info: NonFarmTaskInfo3) {
        // Each line is a label followed by the value inside a font tag, so the value is drawn in a
        // different colour from the label.
        binding.tvTitle.text = Html.fromHtml("项目名称：<font color= #2f323e>" + info.xmmc + "</font>")
        binding.tvContent1.text = Html.fromHtml("乡镇名称：<font color= #2f323e>" + info.xzmc + "</font>")
        binding.tvContent2.text = Html.fromHtml("项目位置：<font color= #2f323e>" + info.xmwz + "</font>")
        binding.tvContent3.text = Html.fromHtml("占用耕地面积：<font color= #2f323e>" + df2.format(info.zygd) + " 平方米</font>")
        binding.tvTime.text = Html.fromHtml("发生时间：<font color= #2f323e>" + info.fssj + "</font>")

        // The pause marker needs both scjb "2" and status 2, while the back marker needs only
        // status 2. A status 2 row with scjb "2" therefore shows both markers.
        binding.tvPauseStatus.visibility = if (info.scjb=="2"&&info.status==2) View.VISIBLE else View.GONE
        binding.tvBackStatus.visibility = if (info.status==2) View.VISIBLE else View.GONE
        // Only level 2 users see the first label, and only for status 0 or 2. Every other case
        // reads as the second label, but both open the same feedbackTask.
        if (info.status==0||info.status==2) {
            val user = this.user
            if (user?.getUserLevel(ModelInfo.GD_FNH) == 2) {
                binding.tvFeedback.text = "举证"
            } else {
                binding.tvFeedback.text = "查看"
            }
        } else {
            binding.tvFeedback.text = "查看"
        }

        binding.imgLocation.setOnClickListener { locationTask(info) }
        binding.layoutNavigation.setOnClickListener { navigationTask(info) }
        binding.layoutFeedback.setOnClickListener { feedbackTask(info) }
        // Opens the history list, passing the task id as geometryId and the whole task as info.
        binding.imgFlow.setOnClickListener {
            val context = getExecuteIntent()
            val intent = Intent(mContext, NonFarmHistoryListActivity::class.java)
            intent.putExtra("geometryId", info.id)
            intent.putExtra("info", info)
            context.startActivity(intent)
        }

    }

    override fun refreshCustomMapBottom(info: NonFarmTaskInfo3, fieldSummary1: FieldView, fieldSummary2: FieldView, fieldSummary3: FieldView, layoutDetail: LinearLayout, layoutBottom: RelativeLayout) {
        // Clearing both containers first stops views from a previously shown task from stacking up
        // under the new ones.
        layoutDetail.removeAllViews()
        layoutBottom.removeAllViews()
        val bindingBottom = ViewTaskNonFarm3MapBottomBinding.inflate(LayoutInflater.from(mContext))
        // Same label rule as in the list row.
        if (info.status==0||info.status==2) {
            val user = this.user
            if (user?.getUserLevel(ModelInfo.GD_FNH) == 2) {
                bindingBottom.tvFeedback.text = "举证"
            } else {
                bindingBottom.tvFeedback.text = "查看"
            }
        } else {
            bindingBottom.tvFeedback.text = "查看"
        }
        bindingBottom.layoutNavigation.setOnClickListener { navigationTask(info) }
        bindingBottom.layoutFeedback.setOnClickListener { feedbackTask(info) }
        layoutBottom.addView(bindingBottom.root)

        fieldSummary1.setLabel("县名称")
        fieldSummary1.setValue(info.xmc)
        fieldSummary2.setLabel("乡镇名称")
        // This field is labelled township name and is filled from xzmc, the township name.
        fieldSummary2.setValue(info.xzmc)
        fieldSummary3.setLabel("变更调查地类名称")
        fieldSummary3.setValue(info.bgdcdlmc)

        val bindingDetail = ViewTaskNonFarm3MapDetailBinding.inflate(LayoutInflater.from(mContext))
        bindingDetail.fieldXmmc.setValue(info.xmmc)
        bindingDetail.fieldXmwz.setValue(info.xmwz)
        bindingDetail.fieldDl3.setValue(info.gtsddlmc)
        bindingDetail.fieldDl3Property.setValue(info.gtsdzzsx)
        bindingDetail.fieldYplx.setValue(info.yplx)
        bindingDetail.fieldAreaZygd.setValue(df2.format(info.zygd))
        bindingDetail.fieldAreaZyyn.setValue(df2.format(info.zyyn))
        bindingDetail.fieldAreaZylgq.setValue(df2.format(info.zylgq))
        bindingDetail.fieldZrdw.setValue(info.zrdw)
        bindingDetail.fieldFssj.setValue(info.fssj)
        // The two rows are filled only when yplx starts with "2(" and are hidden for any other
        // non-empty value. When yplx is empty or null they are left as inflated. For example,
        // "2(x)" fills them and "1" hides them.
        if (!TextUtils.isEmpty(info.yplx)) {
            if (info.yplx!!.startsWith("2(")) {
                bindingDetail.fieldLstdlx.setValue(info.lstdlx)
                bindingDetail.fieldLstdkd.setValue(df2.format(info.lstdkd))
            } else {
                bindingDetail.fieldLstdlx.visibility = View.GONE
                bindingDetail.fieldLstdkd.visibility = View.GONE
            }
        }
        bindingDetail.fieldSflxflh.setValue(info.sflxflh)
        bindingDetail.fieldLxflhmj.setValue(df2.format(info.lxflhmj))
        bindingDetail.fieldZzlx.setValue(info.zzlx)
        bindingDetail.fieldSflgq.setValue(info.sflgq)
        bindingDetail.fieldLgqzzlx.setValue(info.lgqzzlx)
        bindingDetail.fieldBz.setValue(info.bz)

        layoutDetail.addView(bindingDetail.root)
    }

    override fun onSelectClickExecute(
        view: View,
        tab: MenuInfo?,
        menu: SelectMenuInfo,
        map: HashMap<String, String>,
        callback: (HashMap<String, String>) -> Unit
    ) {
        // Only the status and region codes open a popup; time and area selections do nothing here.
        if (menu.code=="status") {
            // Choosing the first option, or nothing, removes the status key so no status filter is
            // applied. Any other choice stores the option text itself as the value.
            val select = PopTaskContentSelect(view, arrayListOf("全部", "已提交", "待整改"), map["status"] ?: "全部", { s ->
                if (s.isNullOrEmpty() || s == "全部") {
                    map.remove("status")
                } else {
                    map["status"] = s
                }
                callback(map)
            })
            select.showAsDropDown(view)
        } else if (menu.code=="region") {
            // The popup is built inside queryRegion's callback, so nodeList is read only after
            // that call has run.
            queryRegion(ModelInfo.GD_FNH.code, "true") {
                var regionInfo: RegionInfo? = null
                // The stored area code is looked up so the popup opens with it preselected. With
                // no area key, regionInfo stays null and nothing is preselected.
                map["area"]?.let { code ->
                    // first node that contains the selected code
                    for (node in nodeList) {
                        regionInfo = node.getRegionByCode(code)
                        if (regionInfo!=null) break
                    }
                }
                RegionSelectPopup(view, nodeList, regionInfo) {
                    // A null choice or one without a code clears the area filter instead of
                    // storing an empty code.
                    if (it == null || it.getRegionCode().isNullOrEmpty()) {
                        map.remove("area")
                    } else {
                        map["area"] = it.getRegionCode()
                    }
                    callback(map)
                }.showAsDropDown(view)
            }
        }
    }

    private fun feedbackTask(info: NonFarmTaskInfo3) {
        val context = getExecuteIntent()
        val intent = Intent(mContext, NonFarmDetailActivity::class.java)
        intent.putExtra("info", info)
        // Only RESULT_OK reloads the list; leaving the detail screen any other way keeps the
        // current data.
        context.startActivity(intent) { resultCode: Int, data: Intent? ->
            if (resultCode == Activity.RESULT_OK) refresh()
        }
    }

    private fun syncDictType() {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // Runs on a worker thread. A null list skips the save, and the safe call skips it
                // as well when no dictionary store is returned for "GMobile.db". Exceptions reach
                // the third callback, which only prints them.
                val dictList = getModelObject(NonFarmTaskRequest3::class.java).queryTypeDict(user)
                MapView.getDict("GMobile.db")?.saveDict(dictList ?: return)
            }
        }, {

        }, {
            it.printStackTrace()
        })
    }

    override fun isRefreshSelectMenu() = true

}
