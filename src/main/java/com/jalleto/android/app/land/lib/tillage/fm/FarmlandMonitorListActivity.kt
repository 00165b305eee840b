package com.jalleto.android.app.land.lib.tillage.fm

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.multi.MultimediaAnnexAdapter
import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.task.BaseTaskActivity
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.PopTaskContentSelect
import com.jalleto.android.app.land.base.task.RegionNumInfo
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.task.StatisticType
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.lib.tillage.databinding.FragmentTaskFarmMonitorListItemBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskFarmMonitorMapBottomBinding
import com.jalleto.android.app.land.lib.tillage.databinding.ViewTaskFarmMonitorMapDetailBinding
import com.jalleto.android.app.pop.RegionInfo
import com.jalleto.android.app.pop.RegionSelectPopup
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.lib.widget.PageUtils

/**
 * description：耕地监测任务 Activity
 */
class FarmlandMonitorListActivity :
    BaseTaskActivity<FarmlandMonitorTask, FragmentTaskFarmMonitorListItemBinding>() {
    // 页签列表
    private val tabList = ArrayList<MenuInfo>()// 任务统计信息
    /**
     * Filled by queryCountSubThread and read by getHintCountText and refreshTabCount; while it is
     * null, every count shown falls back to 0.
     */
    private var countInfo: FarmlandCountInfo? = null

    /**
     * The base class is set up first, then the type dictionary fetch starts in the background,
     * regions for the GD_YNJC module are requested with an empty second argument, and the module
     * use is logged.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        syncDictType()// 类型字典
        queryRegion(ModelInfo.GD_YNJC.code, "")
        logUse4Model(ModelInfo.GD_YNJC.code)
    }


    /**
     * Only the tab named "sjAll" gets a header; every other tab gets an empty string. Example:
     * allCount 12, backCount 3, reportCount 5 gives "总共12个，退回3个，已上报5个。" with each number in green.
     */
    override fun getHintCountText(menu: MenuInfo?): CharSequence {//列表头部状态信息展示
        if (menu?.name != "sjAll") return ""
        val htmlContent = "总共<font color= #00C8A3>" + (countInfo?.allCount
            ?: 0) + "</font>个，退回<font color= #00C8A3>" + (countInfo?.backCount
            ?: 0) + "</font>个，已上报<font color= #00C8A3>" + (countInfo?.reportCount ?: 0) + "</font>个。"

        // The font tags are parsed into styled spans, so the numbers keep their colour in the
        // header.
        return Html.fromHtml(htmlContent)
    }

    /**
     * Which count goes on which tab depends on the order getTabMenuList builds. Three tabs are 全部,
     * 待办 and 已办. Two tabs are 待办 and 已办. A single tab is 全部, which only a level 1 user gets. A
     * zero count shows the bare alias; a workCount of 4 turns 待办 into "待办(4)".
     */
    override fun refreshTabCount() {
        super.refreshTabCount()
        val allCount = countInfo?.allCount ?: 0
        val mineCount = countInfo?.myCount ?: 0
        val unfinishedCount = countInfo?.workCount ?: 0
        // The ">=" lets a list longer than three still take the three-tab labels; any extra tabs
        // keep their text.
        if (tabList.size >= 3) {
            tabList[0].textView?.text = if (allCount == 0) tabList[0].alias else tabList[0].alias + "(" + allCount + ")"
            tabList[1].textView?.text = if (unfinishedCount == 0) tabList[1].alias else tabList[1].alias + "(" + unfinishedCount + ")"
            tabList[2].textView?.text = if (mineCount == 0) tabList[2].alias else tabList[2].alias + "(" + mineCount + ")"
        } else if (tabList.size == 2) {
            tabList[0].textView?.text = if (unfinishedCount == 0) tabList[0].alias else tabList[0].alias + "(" + unfinishedCount + ")"
            tabList[1].textView?.text = if (mineCount == 0) tabList[1].alias else tabList[1].alias + "(" + mineCount + ")"
        } else if (tabList.size == 1) {
            tabList[0].textView?.text = if (allCount == 0) tabList[0].alias else tabList[0].alias + "(" + allCount + ")"
        }
    }

    /**
     * Lists open in ascending order unless the user picks otherwise.
     */
    override fun getDefaultOrderStatus(): OrderStatus {
        return OrderStatus.ASC
    }

    /**
     * Users at level 0 or 1 get region, 图斑编号 and distance, plus a status filter only while the
     * current tab is "sjAll". Everyone else, including a null user, gets 图斑编号, area and distance.
     * The tab is read at call time, so the result changes with the selected tab.
     */
    override fun getSelectMenuList(): MutableList<SelectMenuInfo> {
        val menuList = mutableListOf<SelectMenuInfo>()
        val pageMenu = getSelectTabMenu()
        if (user?.getUserLevel(ModelInfo.GD_YNJC) == 0 || user?.getUserLevel(ModelInfo.GD_YNJC) == 1) {
            menuList.add(SelectMenuInfo("region", "区域", R.mipmap.ic_base_task_select_region))
            menuList.add(SelectMenuInfo("id", "图斑编号", R.mipmap.ic_base_task_select_time, OrderType.ID))
            menuList.add(SelectMenuInfo("distance", "距离", R.mipmap.ic_base_task_select_distance, OrderType.DISTANCE))
            if (pageMenu?.name == "sjAll") menuList.add(
                SelectMenuInfo(
                    "status",
                    "状态",
                    R.mipmap.ic_base_task_select_status
                )
            )
        } else {
            menuList.add(SelectMenuInfo("id", "图斑编号", R.mipmap.ic_base_task_select_time, OrderType.ID))
            menuList.add(SelectMenuInfo("area", "面积", R.mipmap.ic_base_task_select_area, OrderType.AREA))
            menuList.add(SelectMenuInfo("distance", "距离", R.mipmap.ic_base_task_select_distance, OrderType.DISTANCE))
        }
        return menuList
    }

    /**
     * Province users of GD_YNJC get server-side statistics. Everyone else, and a null user, gets
     * none.
     */
    override fun getStatisticType(): StatisticType {
        return if (user?.isProvinceUser(ModelInfo.GD_YNJC) == true) {
            StatisticType.SERVER
        } else StatisticType.NONE
    }

    /**
     * A null taskId is sent as an empty string instead of stopping the query.
     */
    override fun queryDetailByCenterInfo(info: TaskCenterInfo): FarmlandMonitorTask? {
        return getModelObject(FarmlandMonitorRequest::class.java)
            .queryDetailByTbbh(info.taskId ?: "")
    }

    /**
     * The search text and custom filters are ignored here; the region counts come from one request
     * with no arguments.
     */
    override fun queryRegionNum(
        searchContent: String?,
        customMap: Map<String, String>
    ): RegionNumInfo? {
        return getModelObject(FarmlandMonitorRequest::class.java)
            .queryRegionNum()
    }

    override fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo> {
        return getModelObject(FarmlandMonitorRequest::class.java)
            .queryCenterPointByPolygon(polygon, searchContent, customMap)
    }

    /**
     * Only the 待办 tab has a local cache, filled by queryListSubThread; every other tab returns an
     * empty cached list.
     */
    override fun queryCacheListSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<FarmlandMonitorTask> {
        if (menu?.alias != "待办") return emptyList()
        return getModelObject(FarmlandMonitorSqliteDao::class.java)
            .queryCarchTaskList(user, searchContent, orderType, orderStatus, customMap, page, pageCount)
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
    ): List<FarmlandMonitorTask> {
        // Without a tab there is nothing to query, so an empty list comes back and nothing is
        // cached.
        if (menu == null) return emptyList()
        val taskList = getModelObject(FarmlandMonitorRequest::class.java)
            .queryList(user, menu, searchContent, orderType, orderStatus, customMap, page, pageCount)
        // For 待办, page 1 first deletes this user's cached tasks, then each page is written to the
        // cache. The cache therefore holds exactly the pages loaded since the last first-page
        // fetch. Without the delete, tasks that have left the server list would stay cached.
        if (menu.alias == "待办") {
            if (page == 1) {
                getModelObject(FarmlandMonitorSqliteDao::class.java).deleteTaskByUser(user)
            }
            getModelObject(FarmlandMonitorSqliteDao::class.java).createOrUpdateRecord(user, taskList)
        }
        return taskList
    }

    /**
     * The result goes into countInfo instead of being returned, and the menu argument is not used;
     * the tab labels and header only show it on their next read.
     */
    override fun queryCountSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: Map<String, String>,
    ) {
        countInfo = getModelObject(FarmlandMonitorRequest::class.java)
            .queryCountInfo(user, searchContent, customMap)
    }


    /**
     * The list is built only once and kept in tabList, so later calls return the same instances
     * even if the user's level has changed. Level 0 gets 全部, 待办 and 已办. Level 1 gets only 全部. Any
     * other level, or a null user, gets 待办 and 已办.
     */
    override fun getTabMenuList(): MutableList<MenuInfo> {
        if (tabList.isEmpty()) {
            val pageMenuList =
                mutableListOf<MenuInfo>()
            if (user?.getUserLevel(ModelInfo.GD_YNJC) == 0 || user?.getUserLevel(ModelInfo.GD_YNJC) == 1) {
                val menuAll = MenuInfo("全部")
                menuAll.name = "sjAll"
                pageMenuList.add(menuAll)
            }
            if (user?.getUserLevel(ModelInfo.GD_YNJC) != 1) {
                val menuTodo = MenuInfo("待办")
                menuTodo.name = "all"
                pageMenuList.add(menuTodo)
                val menuMine = MenuInfo("已办")
                menuMine.name = "mine"
                pageMenuList.add(menuMine)
            }
            this.tabList.addAll(pageMenuList)
        }
        return tabList
    }


    /**
     * Inflated without a parent view; the base class decides where the row is attached.
     */
    override fun getCustomDataBinding(): FragmentTaskFarmMonitorListItemBinding {
        return FragmentTaskFarmMonitorListItemBinding.inflate(LayoutInflater.from(mContext))
    }

    /**
     * With no user the row is left unfilled. The area goes through df2, and the distance text is
     * handled by measureAndShowDistance.
     */
    override fun onCustomDataFill(binding: FragmentTaskFarmMonitorListItemBinding, info: FarmlandMonitorTask) {
        user ?: return
        binding.tvTitle.text = Html.fromHtml("图斑编号：<font color= #2f323e>" + info.tbbh + "</font>")
        binding.tvContent1.text = Html.fromHtml("行政区名称：<font color= #2f323e>" + info.xmc + "</font>")
        binding.tvContent2.text = Html.fromHtml("图斑位置：<font color= #2f323e>" + info.tbwz + "</font>")
        binding.tvContent3.text =
            Html.fromHtml("图斑面积：<font color= #2f323e>" + df2.format(info.tbmj) + " 亩</font>")
        measureAndShowDistance(binding.tvContent4, info)
        binding.tvTime.visibility = View.GONE

        // Uploaded tasks open read-only as 查看. Otherwise level 2 users see 办理, and all other
        // levels see 核查.
        if (info.isUpload) {
            binding.tvFeedback.text = "查看"
        } else {
            binding.tvFeedback.text = if (user?.getUserLevel(ModelInfo.GD_YNJC) == 2) "办理" else "核查"
        }
        // 核查标识
        val pageInfo = getSelectTabMenu()
        // The verification badge appears only on the "sjAll" tab: sjhc "1" shows red 待核查, "2"
        // shows green 已核查, and anything else hides it. Each branch sets visibility, so nothing
        // carries over when a binding is filled again.
        if (pageInfo?.name == "sjAll") {
            if (info.sjhc == "1") {
                binding.tvSjStatus.text = "待核查"
                binding.tvSjStatus.setTextColor(Color.parseColor("#FF5157"))
                binding.tvSjStatus.visibility = View.VISIBLE
            } else if (info.sjhc == "2") {
                binding.tvSjStatus.text = "已核查"
                binding.tvSjStatus.setTextColor(Color.parseColor("#2BD0B2"))
                binding.tvSjStatus.visibility = View.VISIBLE
            } else {
                binding.tvSjStatus.visibility = View.GONE
            }
        } else {
            binding.tvSjStatus.visibility = View.GONE
        }

        // 上报状态
        if (info.sjhc == "1" || info.sjhc == "2") {
            binding.tvStatus.visibility = View.GONE
        } else {
            if (info.reportStatus == "2") {
                binding.tvStatus.text = "退回"
                binding.tvStatus.setTextColor(Color.parseColor("#FF5157"))
                binding.tvStatus.visibility = View.VISIBLE
            } else if (info.reportStatus == "1") {
                binding.tvStatus.text = "已上报"
                binding.tvStatus.setTextColor(Color.parseColor("#2BD0B2"))
                binding.tvStatus.visibility = View.VISIBLE
            } else {
                binding.tvStatus.visibility = View.GONE
            }
        }

        // Each listener captures this row's task, so a click always acts on the task last bound to
        // the binding.
        binding.imgLocation.setOnClickListener {
            locationTask(info)
        }
        binding.layoutNavigation.setOnClickListener {
            navigationTask(info)
        }
        binding.layoutFeedback.setOnClickListener {
            feedbackTask(info)
        }

    }

    /**
     * Both popups change the same filter map and pass it back through callback. Region choices use
     * the key "region" and status choices use "status_all". Clearing a choice removes the key
     * rather than storing an empty value.
     */
    override fun onSelectClickExecute(
        view: View,
        tab: MenuInfo?,
        menu: SelectMenuInfo,
        map: HashMap<String, String>,
        callback: (map: HashMap<String, String>) -> Unit
    ) {
        if (menu.code == "region") {
            var regionInfo: RegionInfo? = null
            val regionCode = map["region"]
            if (regionCode != null) {
                // Each region tree is searched in order and the first match is used, so the popup
                // opens with the current region selected. If there is no match, or no "region"
                // key, it opens with nothing selected.
                for (tree in this.nodeList) {
                    val info = tree.getRegionByCode(regionCode)
                    if (info != null) {
                        regionInfo = info
                        break
                    }
                }
            }
            RegionSelectPopup(view, this.nodeList, regionInfo, selectCallback = { info ->
                if (info != null && !TextUtils.isEmpty(info.getRegionCode())) {
                    map["region"] = info.getRegionCode()
                } else {
                    map.remove("region")
                }
                callback(map)
            }).showAsDropDown(view)
        } else if (tab?.name == "sjAll") {
            // A missing "status_all" key shows as 全部状态. Picking 全部状态 or an empty value removes the
            // key, so the filter then means all statuses.
            val selectedStatus = map["status_all"] ?: "全部状态"
            val taskContentSelect = PopTaskContentSelect(
                view, arrayListOf(
                    "全部状态",
                    "未上报",
                    "已退回",
                    "已上报"
                ), selectedStatus, { status ->
                if (status != null && !TextUtils.isEmpty(status) && status != "全部状态") {
                    map["status_all"] = status
                } else {
                    map.remove("status_all")
                }
                callback(map)
            })
            taskContentSelect.showAsDropDown(view)
        }
    }

    /**
     * The map bottom panel has three parts: a toolbar with navigation and the feedback button, a
     * three-line summary, and a detail block with before and after photos.
     */
    override fun refreshCustomMapBottom(
        info: FarmlandMonitorTask,
        fieldSummary1: FieldView,
        fieldSummary2: FieldView,
        fieldSummary3: FieldView,
        layoutDetail: LinearLayout, // 详情的容器
        layoutBottom: RelativeLayout // 用于放置底部导航/反馈栏的容器
    ) {
        // 1) 清空容器
        layoutDetail.removeAllViews()
        // Both containers are cleared first so that showing another task replaces the old views
        // instead of stacking new ones under them.
        layoutBottom.removeAllViews()

        // ----------------------------------------------------------------------------------
        // 2) 填充并添加底部工具栏布局 (ViewTaskFarmMonitorMapBottomBinding)
        // ----------------------------------------------------------------------------------
        val bottomBinding =
            ViewTaskFarmMonitorMapBottomBinding.inflate(LayoutInflater.from(mContext))

        // 设置底部工具栏点击事件
        bottomBinding.layoutNavigation.setOnClickListener { navigationTask(info) }
        bottomBinding.layoutFeedback.setOnClickListener { feedbackTask(info) }

        // This is the same label rule as the list row, so the button reads the same in both
        // places.
        if (info.isUpload) {
            bottomBinding.tvFeedback.text = "查看"
        } else {
            bottomBinding.tvFeedback.text = if (user?.getUserLevel(ModelInfo.GD_YNJC) == 2) "办理" else "核查"
        }

        layoutBottom.addView(bottomBinding.root)
        // ----------------------------------------------------------------------------------


        // 3) 填 summary（FieldView.setLabel/setValue）
        // 顶部概要信息
        fieldSummary1.setLabel("图斑编号")
        fieldSummary1.setValue(info.tbbh)

        fieldSummary2.setLabel("行政区名称")
        fieldSummary2.setValue(info.xmc)

        fieldSummary3.setLabel("图斑位置")
        fieldSummary3.setValue(info.tbwz)


        // 4) 加载详情布局（ViewTaskFarmMonitorMapDetailBinding）
        val includeBinding =
            ViewTaskFarmMonitorMapDetailBinding.inflate(LayoutInflater.from(mContext))

        // 填充详细信息
        includeBinding.fieldYplx.setValue(info.yplx)
        // The area uses the same df2 formatting as the list row.
        includeBinding.fieldTbmj.setValue(df2.format(info.tbmj))
        includeBinding.fieldQsx.setValue(info.qsx)
        includeBinding.fieldQfbl.setValue(info.qfbl)
        includeBinding.fieldHsx.setValue(info.hsx)
        includeBinding.fieldHfbl.setValue(info.hfbl)

        layoutDetail.addView(includeBinding.root)

        // 5) 处理照片显示

        // 初始化照片列表控件
        this.initUploaderRecyclerView(includeBinding.recyclerViewFileB)
        this.initUploaderRecyclerView(includeBinding.recyclerViewFileA)

        // 5.1 处理 qsxUrl 照片
        if (TextUtils.isEmpty(info.qsxUrl)) {
            includeBinding.recyclerViewFileB.visibility = View.GONE
        } else {
            includeBinding.recyclerViewFileB.visibility = View.VISIBLE

            // 动态创建并填充 MultimediaAnnexInfo 列表
            val multiList = arrayListOf(
                MultimediaAnnexInfo(
                    info.qsxUrl, info.qsxUrl, "0", "",
                    0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                    null, "", "", 0, "", "", null
                )
            )

            // Only the item-click callback does anything: it opens the picture viewer on a list
            // with one URI. Since there is one item, position is 0. The other callbacks are
            // no-ops.
            includeBinding.recyclerViewFileB.adapter = MultimediaAnnexAdapter(
                mContext,
                multiList,
                { },
                { currInfo, position ->
                    val uriList = ArrayList<Uri>()
                    // The viewer gets a single-item list.
                    currInfo.getFullUri().let {
                        uriList.add(it)
                        PageUtils.startPictureDisplay(mContext, uriList, position)
                    }
                },
                { _ -> },
                true
            )
        }

        // 5.2 处理 hsxUrl 照片
        if (TextUtils.isEmpty(info.hsxUrl)) {
            includeBinding.recyclerViewFileA.visibility = View.GONE
        } else {
            includeBinding.recyclerViewFileA.visibility = View.VISIBLE

            // 动态创建并填充 MultimediaAnnexInfo 列表
            val multiList = arrayListOf(
                MultimediaAnnexInfo(
                    info.hsxUrl, info.hsxUrl, "0", "",
                    0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
                    null, "", "", 0, "", "", null
                )
            )

            // This mirrors the qsx block, using the hsx URL.
            includeBinding.recyclerViewFileA.adapter = MultimediaAnnexAdapter(
                mContext,
                multiList,
                { },
                { currInfo, position ->
                    val uriList = ArrayList<Uri>()
                    currInfo.getFullUri().let {
                        uriList.add(it)
                        PageUtils.startPictureDisplay(mContext, uriList, position)
                    }
                },
                { _ -> },
                true
            )
        }
    }


    /**
     * The whole task goes to the detail screen as the "info" extra. Only RESULT_OK refreshes the
     * list; any other result leaves it as it is.
     */
    private fun feedbackTask(info: FarmlandMonitorTask) {
        getExecuteIntent().startActivity(
            Intent(mContext, FarmlandMonitorDetail2Activity::class.java).apply {
                putExtra("info", info)
            }
        ) { resultCode, _ ->
            if (resultCode == Activity.RESULT_OK) {
                refresh()
            }
        }
    }

    /**
     * With no logged-in user, a toast is shown and the dictionary is not fetched. Otherwise the
     * fetch and the save into the "GMobile.db" dictionary run in the background. The save is
     * skipped if getDict returns null, and errors are only printed.
     */
    private fun syncDictType() {
        val currUser = user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!");return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void) {
                val dictInfos = getModelObject(FarmlandMonitorRequest::class.java).queryTypeDict(currUser)
                MapView.getDict("GMobile.db")?.saveDict(dictInfos)
            }
        }, {
        }, { e ->
            e.printStackTrace()
        })

    }

    /**
     * Returning true asks the base class to refresh the select menus, which matters because
     * getSelectMenuList depends on the current tab.
     */
    override fun isRefreshSelectMenu(): Boolean {
        return true
    }


    /**
     * The list screen always shows a back button.
     */
    override fun showListActivityBackButton(): Boolean {
        return true
    }

}
