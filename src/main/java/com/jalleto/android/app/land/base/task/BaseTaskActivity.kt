/*
 * Hosts a task list screen and a task map screen as two fragments, switches between them, and
 * holds the task and statistic data that both read. refreshPageData and loadMorePageData fill the
 * list on a worker thread through subclass query hooks. Cached rows are published first, and the
 * server rows then replace or extend taskList on the main thread. syncServerTaskCenterData
 * rebuilds the province, city and district statistic lists and redraws the map fragment if it is
 * visible. isShowMap records which fragment is showing and decides where back, refresh and fill
 * calls go, while subclasses supply queries, menus and custom views through the abstract and open
 * methods at the end.
 */
package com.jalleto.android.app.land.base.task

import android.accounts.NetworkErrorException
import android.os.Bundle
import android.text.Html
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.databinding.ActivityBaseTaskListBinding
import com.jalleto.android.app.land.base.popup.MapBottomShareDialog
import com.jalleto.android.app.land.base.request.GeneralRequest
import com.jalleto.android.app.land.base.utils.SystemUtils
import com.jalleto.android.app.pop.ZjRegionInfo
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper
import com.jalleto.android.lib.base.fragment.FragmentManager

import org.json.JSONException

import java.text.DecimalFormat
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 任务列表
 */
abstract class BaseTaskActivity<T : TaskInfo, B : ViewBinding> : AppActivity() {

    companion object {
        /**
         * 任务列表数据保存字段
         */
        const val ATTR_KEY_DATA = "data"

        const val OVERLAY_NAME_TASK = "overlay_name_task"// 任务
        const val OVERLAY_NAME_TASK_POINT = "overlay_name_task_point"// 任务点
        const val OVERLAY_NAME_TASK_STATISTIC = "overlay_name_task_statistic"// 区县级统计
        const val OVERLAY_NAME_TASK_STATISTIC_CITY = "overlay_name_task_statistic_city"// 市级统计
        const val OVERLAY_NAME_TASK_STATISTIC_PROVINCE = "overlay_name_task_statistic_province"// 省级统计
    }

    /**
     * Inflated in onCreate; only its root is used here, set as the content view before the
     * fragments are added into frameLayout.
     */
    private lateinit var binding: ActivityBaseTaskListBinding

    /**
     * Holds the list and map fragments created in onCreate; every method that reads it, goBack and
     * refresh included, must run after onCreate or the lateinit access throws.
     */
    internal lateinit var fragmentManager: FragmentManager

    // 异步线程对象-加载任务中心
    private var centerDataTask: HandlerAsyncTask<Void, Void, Unit>? = null

    /**
     * True while the map fragment is showing. locationTask and gotoMap set it, goBack and showTask
     * clear it, and refresh, fillData and the redraw after region sync read it.
     */
    private var isShowMap = false

    // 查询内容
    var searchContent: String? = null

    // 任务中心点位列表
    internal val taskCenterList = ArrayList<TaskCenterInfo>()

    // 区县级统计数据集合
    val districtStatisticList = ArrayList<TaskStatisticInfo>()

    // 市级统计数据集合
    val cityStatisticList = ArrayList<TaskStatisticInfo>()

    // 省级统计数据集合
    val provinceStatisticList = ArrayList<TaskStatisticInfo>()

    // 缓存任务列表
    val taskList = CopyOnWriteArrayList<T>()

    // 传递给地图点号缓存任务列表
    val mapTaskList = ArrayList<T>()

    // 分页相关-加载更多起始页
    private var page = 1

    // 首页排序类型
    var orderType = OrderType.TIME

    // 首页排序状态（升序、降序）
    var orderStatus = OrderStatus.DESC

    /**
     * Extra filter values passed as customMap to every query hook; refreshPageData strips the
     * search menu keys from it and re-adds only the active search term.
     */
    var otherMap: HashMap<String, String> = HashMap()

    // 区域列表
    val nodeList = ArrayList<ZjRegionInfo>()

    /**
     * Formats distances with at most two decimals and no trailing zeros, so 1.50 prints as 1.5.
     */
    val df2: DecimalFormat = DecimalFormat("0.##")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseTaskListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // The subclass default sort order replaces DESC only when getDefaultOrderStatus returns
        // non-null.
        getDefaultOrderStatus()?.let {
            orderStatus = it
        }
        //初始化List页面地图页
        fragmentManager = FragmentManager.createFragmentManager(this)
        // List fragment first, map fragment second, both in frameLayout; all later lookups and
        // switches go by fragment class.
        fragmentManager.addList(listOf<AppFragment>(TaskListFragment<T, B>(), TaskMapFragment<T>()), R.id.frameLayout)
        // GPS is started here so that measureAndShowDistance can later read a point; until a fix
        // arrives that method shows only the label.
        GpsLocation.getInstance(mContext).startNormal()
        //异步加载任务中心统计数据
        syncServerTaskCenterData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back is consumed: goBack either returns from the map to the list or finishes the
            // activity, so the default handling never runs for this key.
            KeyEvent.KEYCODE_BACK -> {
                goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    open fun getStatisticType(): StatisticType {
        return StatisticType.NONE
    }

    /**
     * 返回值
     */
    fun goBack() {
        // From the map, back only returns to the list; from the list it finishes with RESULT_OK
        // and the launching intent as result data.
        if (isShowMap) {
            isShowMap = false
            fragmentManager.showFragment(TaskListFragment::class.java)
        } else {
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * 外部点击底部返回按钮，切换到列表
     */
    fun showTask() {
        // Unlike goBack, this never finishes the activity and does nothing when the list is
        // already showing.
        if (isShowMap) {
            isShowMap = false
            fragmentManager.showFragment(TaskListFragment::class.java)
        }
    }

    /**
     * 获取选中的任务状态
     */
    fun getSelectTabMenu(): MenuInfo? {
        val fragment = fragmentManager.getFragment(TaskListFragment::class.java)
        // Null when the list fragment is not found.
        return fragment?.getSelectTabMenu()
    }

    /**
     * 定位到任务
     */
    fun locationTask(info: T) {
        isShowMap = true
        // The task goes to the map fragment together with the switch; the bundle argument is null
        // here, unlike gotoMap.
        fragmentManager.showFragment(TaskMapFragment::class.java, null, info)
    }

    /**
     * 导航到任务
     */
    fun navigationTask(info: T) {
        // Skips the dialog once the activity is finishing, so no dialog is attached to a closing
        // window.
        if (isFinishing) {
            return
        }
        // The center is computed with the map fragment's tools; when getCenter returns null no
        // dialog is shown.
        info.getCenter(fragmentManager.getFragment(TaskMapFragment::class.java).tools)?.let { latLon ->
            val dialog = MapBottomShareDialog(this, "图斑位置", latLon)
            dialog.showBottom()
        }
    }

    /**
     *  切换到地图
     */
    fun gotoMap() {
        isShowMap = true
        val bundle = Bundle()
        fragmentManager.showFragment(TaskMapFragment::class.java, bundle, null)
        // The toast only warns; the map is shown whether or not location is switched on.
        if (!SystemUtils.isOpenGps(mContext)) {
            ToastUtils.showShortToast(mContext, "请检测手机定位是否开启")
        }
    }

    /**
     * 刷新当前地图或列表页面
     */
    fun refresh() {
        // Sends the refresh to whichever fragment isShowMap marks as visible.
        if (isShowMap) {
            fragmentManager.getFragment(TaskMapFragment::class.java).refreshData()
        } else {
            fragmentManager.getFragment(TaskListFragment::class.java).refreshData()
        }
    }

    /**
     * 刷新列表页面数据
     */
    fun fillData() {
        // Does nothing while the map is showing.
        if (!isShowMap) {
            fragmentManager
                .getFragment(TaskListFragment::class.java)
                .fillData()
        }
    }

    /**
     * 刷新首页的角标数量
     */
    open fun refreshTabCount() {

    }

    /**
     * 刷新首页数据
     */
    fun refreshPageData(
        menu: MenuInfo?,
        searchMenu: MenuInfo?,
        callback: (success: Boolean) -> Unit,
        countCallback: () -> Unit
    ) {
        // Without a logged-in user the refresh stops at once and reports failure through
        // callback(false).
        val user = user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        // 刷新之前，移除查询条件的数据
        getSearchMenuList().forEach {
            // Every search-menu key is removed first so that a term typed into an earlier search
            // field does not stay in the filter; with search menus A and B and otherMap {A=x,
            // status=1}, a search on B for y leaves {status=1, B=y}.
            otherMap.remove(it.name)
        }
        // Only the chosen search menu gets the term; with an empty term no search key remains at
        // all.
        if (searchMenu != null && !searchContent.isNullOrEmpty()) {
            otherMap[searchMenu.name] = searchContent!!
        }
        // 刷新角标数量
        refreshCountInfo(user, menu, countCallback)
        // 开启异步线程刷新数据
        ThreadRunUtils.doInThread(
            {
            }, object : ThreadRunUtils.DoInBackground<Void, List<T>, List<T>>() {
                // Both queries get page 1 with the current page value as the last argument, so
                // after three loaded pages the call is (1, 3) and the whole loaded range is
                // requested again from the start.
                @Throws(NetworkErrorException::class, JsonProcessingException::class, JSONException::class)
                override fun doInBackground(vararg params: Void): List<T> {
                    // 加载本地缓存数据
                    val cacheList = queryCacheListSubThread(
                        user, menu, searchContent, orderType, orderStatus,
                        otherMap, 1, page
                    )
                    // 是否将缓存数据返回到主线程
                    if (cacheList.isNotEmpty()) {
                        // Cached rows reach the progress callback before the server query runs, so
                        // the list can show them first; with no cached rows nothing is published.
                        publishProgress(cacheList)
                    }
                    // 从第一页起重新获取已加载的数据
                    return queryListSubThread(
                        user, menu, searchContent, orderType, orderStatus,
                        otherMap, 1, page
                    )
                }
            },
            {
                // it[0] is the published cache list; callback(true) can therefore fire twice per
                // refresh, once for the cache and once for the server result.
                if (it != null && it.isNotEmpty()) {
                    // 将本地缓存数据回显至主线程中
                    taskList.clear()
                    taskList.addAll(it[0])
                    callback(true)
                }
            },
            {
                // 用查询结果替换任务列表
                taskList.clear()
                // The server result replaces taskList entirely, including any cached rows shown a
                // moment earlier.
                taskList.addAll(it)
                callback(true)
            },
            {
                // On failure any cached rows already shown stay in taskList, and the caller
                // receives false.
                ToastUtils.showShortToast(mContext, it.message)
                it.printStackTrace()
                callback(false)
            })
    }

    /**
     * 加载更多数据
     */
    fun loadMorePageData(
        menu: MenuInfo?,
        callback: (success: Boolean) -> Unit,
        countCallback: () -> Unit
    ) {
        val user = user ?: run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        // 刷新数量
        refreshCountInfo(user, menu, countCallback)
        // page is copied before the thread starts and both callbacks set page from this copy: with
        // page 2 the server request is page 3 with count 1, and page becomes 3.
        val startPage = page
        // 加载更多数据
        ThreadRunUtils.doInThread(
            {
            }, object : ThreadRunUtils.DoInBackground<Void, List<T>, List<T>>() {
            @Throws(NetworkErrorException::class, JsonProcessingException::class, JSONException::class)
            override fun doInBackground(vararg params: Void): List<T> {
                // 加载本地缓存数据
                val cacheList = queryCacheListSubThread(
                    user, menu, searchContent, orderType, orderStatus,
                    otherMap, page + 1, 1
                )
                // 是否将缓存数据返回到主线程
                if (cacheList.isNotEmpty()) {
                    // Cached rows are merged with the same id check as server rows, so the later
                    // server result does not duplicate them.
                    publishProgress(cacheList)
                }
                // 获取分页数据
                return queryListSubThread(
                    user, menu, searchContent, orderType, orderStatus,
                    otherMap, startPage + 1, 1
                )
            }
        },
            {
                if (it != null && it.isNotEmpty()) {
                    // 将本地缓存数据回显至主线程中
                    page = startPage + 1
                    // Cached rows are appended only when no task with the same id is present; page
                    // already advances here.
                    it[0].forEach { info ->
                        if (!isTaskExist(info)) {
                            taskList.add(info)
                        }
                    }
                    callback(true)
                }
            },
            {
                // 将查询结果中不存在的任务追加到列表
                page = startPage + 1
                // Assigning startPage + 1 instead of incrementing keeps page from advancing twice
                // when both a cache result and a server result arrive.
                it.forEach { info ->
                    if (!isTaskExist(info)) {
                        taskList.add(info)
                    }
                }
                callback(true)
            },
            {
                // On failure page stays unchanged unless cached rows were already published.
                ToastUtils.showShortToast(mContext, it.message)
                it.printStackTrace()
                callback(false)
            })
    }

    /**
     * Linear scan by getTaskId, so appending m rows to a list of n costs about n times m
     * comparisons. Rows added earlier in the same batch count as present, so duplicates inside one
     * result are dropped as well.
     */
    private fun isTaskExist(task: T): Boolean {
        taskList.forEach {
            if (it.getTaskId() == task.getTaskId()) {
                return true
            }
        }
        return false
    }

    /**
     * 刷新查询条件中的数字
     */
    private fun refreshCountInfo(
        user: UserInfo,
        menu: MenuInfo?,
        callback: () -> Unit
    ) {
        // 刷新查询条件数量
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                @Throws(InterruptedException::class)
                override fun doInBackground(vararg params: Void) {
                    // The subclass updates its counts itself; nothing is returned, so the callback
                    // only signals completion.
                    queryCountSubThread(user, menu, searchContent, otherMap)
                }
            },
            {
                // countCallback runs only on success; a failure is only printed.
                callback()
            },
            {
                it.printStackTrace()
            })
    }

    /**
     * 同步服务器中中心点位信息（本地）
     */
    private fun syncServerTaskCenterData() {
        // A sync still running is cancelled before a new one starts; the cancelled task's
        // onResultOK then returns without redrawing.
        centerDataTask?.cancel()
        centerDataTask = object : HandlerAsyncTask<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void) {
                // 加锁
                synchronized(BaseTaskActivity::class.java) {
                    // 第一步：清空已有的中心点位和统计数据
                    if (isCancel()) {
                        // A task cancelled before this point returns without clearing, leaving the
                        // lists as they were.
                        return
                    }
                    // The clearing runs under a lock on the class object, which is shared by every
                    // instance of this activity.
                    taskCenterList.clear()
                    districtStatisticList.clear()
                    cityStatisticList.clear()
                    provinceStatisticList.clear()
                }
                // 第二步：查询行政区域级别任务信息并缓存省、市、区县数据
                queryRegionNum(searchContent, otherMap)?.let { regionInfo ->
                    regionInfo.province?.forEach {
                        // When queryRegionNum returns null, as the base version does, this block
                        // is skipped and all three lists stay empty. Entries without geometry, or
                        // whose geometry is not a Point, are skipped, so a level list can be
                        // shorter than the server data.
                        val point = it.getGeometry() ?: return@forEach
                        val statisticInfo = TaskStatisticInfo(it.regionCode, it.regionName)
                        statisticInfo.setCenter(point as? Point ?: return@forEach)
                        statisticInfo.setNumber(it.num)
                        provinceStatisticList.add(statisticInfo)
                    }
                    regionInfo.city?.forEach {
                        val point = it.getGeometry() ?: return@forEach
                        val statisticInfo = TaskStatisticInfo(it.regionCode, it.regionName)
                        statisticInfo.setCenter(point as? Point ?: return@forEach)
                        statisticInfo.setNumber(it.num)
                        cityStatisticList.add(statisticInfo)
                    }
                    // County entries fill districtStatisticList with the same mapping as provinces
                    // and cities.
                    regionInfo.county?.forEach {
                        val point = it.getGeometry() ?: return@forEach
                        val statisticInfo = TaskStatisticInfo(it.regionCode, it.regionName)
                        statisticInfo.setCenter(point as? Point ?: return@forEach)
                        statisticInfo.setNumber(it.num)
                        districtStatisticList.add(statisticInfo)
                    }
                }
            }

            override fun onResultOK(result: Unit) {
                // A cancelled task never redraws the map, even if its background step ran to the
                // end.
                if (isCancel()) {
                    return
                }
                // 刷新地图显示点位中心的图斑位置
                if (isShowMap) {
                    // The map is redrawn only while it is visible.
                    fragmentManager
                        .getFragment(TaskMapFragment::class.java)
                        .initDrawAll(null)
                }
            }

            override fun onResultError(e: Exception?) {
                e?.printStackTrace()
            }
        }
        // The task object is kept in centerDataTask so that the next call can cancel it.
        centerDataTask?.execute()
    }

    /**
     * 同步服务器中所有点位信息（本地） 暂时无用
     */
    private fun syncAllTaskCenterData(treeNodeHelper: TreeNodeHelper<RegionInfo>) {
        // 查询所有任务项中心点，并进行该批次任务片区清单统计
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void) {
                // Unlike syncServerTaskCenterData, this clears and fills the lists without a lock
                // or a cancel check.
                taskCenterList.clear()
                // 单位任务统计点位，（异步线程中执行）
                districtStatisticList.clear()
                cityStatisticList.clear()
                provinceStatisticList.clear()
                // 查询中心点位
                val centerList = queryAllCenterPoint()
                taskCenterList.addAll(centerList)
                // 拼写图层属性，即区域编码和点位对应关系
                val dataLinkMap = HashMap<String, ArrayList<TaskCenterInfo>>()
                // Centers are grouped by the first six characters of code, and codes that are null
                // or shorter than six are dropped; a code ABCDEF12 goes under key ABCDEF.
                centerList.forEach {
                    val code = it.code ?: return@forEach
                    if (code.length < 6) {
                        return@forEach
                    }
                    val cityCode = code.substring(0, 6)
                    // Creates and stores the group list the first time a key is seen.
                    val dataList = dataLinkMap[cityCode] ?: ArrayList<TaskCenterInfo>().also { dataLink ->
                        dataLinkMap[cityCode] = dataLink
                    }
                    dataList.add(it)
                }
                // 对区域数据进行统计（本市、区县的点位合成市统计，市和区县的点位合成省统计）
                val treeNodeList = treeNodeHelper.getTreeNodeList()
                // With an empty tree only taskCenterList is filled, and no statistics are built.
                if (treeNodeList.isEmpty()) {
                    return
                }
                // Only the first root node is used, as the province; its children become cities
                // and their children districts.
                val node = treeNodeList[0]
                val provinceStatisticInfo =
                    TaskStatisticInfo(node.`object`.code, node.`object`.name)
                provinceStatisticInfo.setCenter(node.`object`.getCenter())
                provinceStatisticList.add(provinceStatisticInfo)
                node.childList.forEach {
                    val cityStatisticInfo = TaskStatisticInfo(it.`object`.code, it.`object`.name)
                    cityStatisticInfo.setCenter(it.`object`.getCenter())
                    cityStatisticList.add(cityStatisticInfo)
                    it.childList.forEach {
                        val districtStatisticInfo =
                            TaskStatisticInfo(it.`object`.code, it.`object`.name)
                        districtStatisticInfo.setCenter(it.`object`.getCenter())
                        districtStatisticList.add(districtStatisticInfo)
                        // 组合数据
                        val list = dataLinkMap[it.`object`.code] ?: return@forEach
                        districtStatisticInfo.dataList.addAll(list)
                        cityStatisticInfo.dataList.addAll(list)
                        provinceStatisticInfo.dataList.addAll(list)
                    }
                }
            }
        },
            {
                // 刷新地图显示点位中心的图斑位置
                if (isShowMap) {
                    // Same redraw, again only while the map is visible.
                    fragmentManager
                        .getFragment(TaskMapFragment::class.java)
                        .initDrawAll(null)
                }
            },
            {
                it.printStackTrace()
            })
    }

    /**
     * 查询区域列表，已有数据时直接返回
     */
    fun queryRegion(
        sysId: String,
        townshipControl: String,
        callback: ((List<ZjRegionInfo>) -> Unit)? = null
    ) {
        // Once loaded, the cached nodeList is returned for any arguments, so sysId and
        // townshipControl take effect only on the first successful load.
        if (nodeList.isNotEmpty()) {
            callback?.invoke(nodeList)
            return
        }
        // Without a user the callback is never invoked.
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<ZjRegionInfo>>() {
                override fun doInBackground(vararg params: Void): List<ZjRegionInfo> {
                    // 开启线程查询服务
                    return getModelObject(GeneralRequest::class.java).queryRegionList2(sysId, townshipControl)
                }
            },
            { results ->
                nodeList.clear()
                // The list is replaced rather than appended to, so if two loads run before either
                // finishes, the later result wins.
                nodeList.addAll(results)
                callback?.invoke(nodeList)
            },
            { e ->
                e.printStackTrace()
                // The error toast appears only when a callback was given; the callback itself is
                // not called on failure.
                callback?.let {
                    ToastUtils.showShortToast(mContext, e.message)
                }
            })
    }

    /**
     * 计算并显示距离
     */
    fun measureAndShowDistance(tvShow: TextView, info: T) {
        val gpsPoint = GpsLocation.getInstance(mContext).getGpsPoint()
        if (null == gpsPoint) {
            tvShow.text = Html.fromHtml("<font color= #2f323e>据您距离：</font>")
            return
        }
        val longitude = gpsPoint.longitude
        val latitude = gpsPoint.latitude
        // A zero latitude or longitude is treated like a missing fix, and only the label is shown.
        if (latitude == 0.0 || longitude == 0.0) {
            tvShow.text = Html.fromHtml("<font color= #2f323e>据您距离：</font>")
            return
        } else {
            // The tag marks which task this view currently shows, so a view rebound to another
            // task before the thread finishes does not receive this stale result.
            tvShow.tag = info
            ThreadRunUtils.doInThread(
                object : ThreadRunUtils.DoInBackground<Void, Void, String>() {
                    override fun doInBackground(vararg params: Void): String {
                        // 判断点位项的中心点是否进行过距离计算
                        val measureDistance: Double
                        // -1.0 marks a task whose distance was not measured yet; any other value
                        // is used as it is.
                        if (info.getMeasureDistance() != -1.0) {
                            measureDistance = info.getMeasureDistance()
                        } else {
                            // The point lists of all polygons are merged into one Polygon, whose
                            // center is taken in WGS_84.
                            val linkList = ArrayList<MultiPoint>()
                            info.getPolygonList().forEach {
                                linkList.addAll(it.multiPointList)
                            }
                            // No polygons, no map tools or no center each give only the label.
                            if (info.getPolygonList().isEmpty()) {
                                return "据您距离："
                            }
                            val mapTools = fragmentManager
                                .getFragment(TaskMapFragment::class.java)
                                .tools ?: return "据您距离："
                            val centerPoint =
                                mapTools.center(Polygon(linkList), SpatialReference.WGS_84) ?: return "据您距离："
                            // 计算用户点位到任务中心点的距离
                            measureDistance = mapTools.distance(
                                Point(longitude, latitude),
                                centerPoint,
                                SpatialReference.WGS_84
                            )
                        }
                        // Above 1000 the distance is shown in kilometres, otherwise in metres:
                        // 1534.6 gives 1.53 公里, 850.456 gives 850.46 米, and exactly 1000 stays
                        // 1000 米.
                        return if (measureDistance > 1000) {
                            "据您距离：" + df2.format(measureDistance / 1000).toString() + " 公里"
                        } else {
                            "据您距离：" + df2.format(measureDistance).toString() + " 米"
                        }
                    }
                },
                {
                    // The tag is checked again on the main thread before the text is written.
                    if (tvShow.tag == info) {
                        tvShow.text = Html.fromHtml("<font color= #2f323e>$it</font>")
                    }
                },
                {
                    it.printStackTrace()
                })
        }
    }

    /**
     * 初始化上传图片列表
     */
    fun initUploaderRecyclerView(recyclerView: RecyclerView?) {
        if (null == recyclerView) {
            return
        }
        // A grid with UploaderGridLayoutManager.SPAN_COUNT columns and vertical scrolling turned
        // off; with nested scrolling also off, scrolling is left to the enclosing view.
        val layoutManager = object : GridLayoutManager(mContext, UploaderGridLayoutManager.SPAN_COUNT) {
            override fun canScrollVertically(): Boolean {
                // 禁止滑动
                return false
            }
        }
        recyclerView.layoutManager = layoutManager
        recyclerView.isNestedScrollingEnabled = false
    }

    /**
     * 获取摄像头方向角
     */
    fun getAngleName(cameraAzimuth: Float): String {
        // Adding 720 before % 360 maps any angle from -720 upward into 0 to under 360, so -30
        // becomes 330; values below -720 stay negative.
        val azimuth = (cameraAzimuth + 720) % 360
        var showAzimuth = ""
        // East or west and south or north are tested separately, so names combine: 330 gives west
        // plus north and 90 gives east alone. The bounds are exclusive, so exactly 22.5 gives
        // north only.
        if (azimuth > 22.5f && azimuth < 157.5f) {
            showAzimuth += getString(R.string.lib_page_activity_compass_east)
        } else if (azimuth > 202.5 && azimuth < 337.5) {
            showAzimuth += getString(R.string.lib_page_activity_compass_west)
        }
        if (azimuth > 112.5 && azimuth < 247.5) {
            showAzimuth += getString(R.string.lib_page_activity_compass_south)
        } else if (azimuth < 67.5 || azimuth > 292.5) {
            showAzimuth += getString(R.string.lib_page_activity_compass_north)
        }
        // Degrees are truncated, so 330.9 shows as 330°.
        return "$showAzimuth ${azimuth.toInt()}°"
    }

    /**
     * 显示返回键
     */
    open fun showListActivityBackButton(): Boolean {
        return false
    }

    /**
     * 是否根据当前权限显示定位、切换地图和刷新按钮
     */
    open fun isVisibilityWithLocation(): Boolean {
        return true
    }

    /**
     * 是否显示切换地图
     */
    open fun showListActivityMapButton(): Boolean {
        return true
    }

    /**
     * 异步线程进行分页数据查询
     */
    @Throws(NetworkErrorException::class, JsonProcessingException::class, JSONException::class)
    abstract fun queryListSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<T>

    /**
     * 异步线程中进行查询数量
     */
    @Throws(InterruptedException::class)
    abstract fun queryCountSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: Map<String, String>
    )

    /**
     * 异步线程进行分页数据缓存查询
     */
    open fun queryCacheListSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: Map<String, String>,
        page: Int,
        pageCount: Int
    ): List<T> {
        // The base version has no cache, so refresh and load more publish nothing before the
        // server result.
        return emptyList()
    }

    /**
     * 查询任务列表底部元素位
     */
    open fun getListBottomView(): ViewBinding? {
        return null
    }

    /**
     * 查询角标数目
     */
    open fun getHintCountText(menu: MenuInfo?): CharSequence {
        return ""
    }

    /**
     * 异步线程进行数据查询，中心点（地图端使用）
     */
    open fun queryAllCenterPoint(): List<TaskCenterInfo> {
        // Empty by default, so syncAllTaskCenterData finds no centers to group.
        return emptyList()
    }

    /**
     * 异步线程进行数据查询-图斑在缩放比例有效区域使用当前视图面范围作为查询范围
     */
    open fun queryCenterPointByPolygon(
        polygon: Polygon,
        searchContent: String?,
        customMap: Map<String, String>
    ): List<TaskCenterInfo> {
        return emptyList()
    }

    /**
     * 查询详细数据（地图端使用）
     */
    open fun queryDetailByCenterInfo(info: TaskCenterInfo): T? {
        return null
    }

    /**
     * 区县、市、省各有多少图斑数据
     */
    open fun queryRegionNum(
        searchContent: String?,
        customMap: Map<String, String>
    ): RegionNumInfo? {
        // Null by default, which leaves every statistic list empty after syncServerTaskCenterData.
        return null
    }

    /**
     * 刷新底部视图
     */
    fun refreshBottomView() {
        // This and the next three methods forward to the list fragment and do nothing when it is
        // not found.
        fragmentManager
            .getFragment(TaskListFragment::class.java)?.let {
                it.refreshBottomView()
            }
    }

    /**
     * 刷新顶部下拉菜单
     */
    fun initTopSelectLayout() {
        fragmentManager
            .getFragment(TaskListFragment::class.java)?.let {
                it.initTopSelectLayout()
            }
    }

    /**
     * 刷新顶部搜索框菜单
     */
    fun initTopSearchLayout() {
        fragmentManager
            .getFragment(TaskListFragment::class.java)?.let {
                it.initTopSearchLayout()
            }
    }

    /**
     * 刷新顶部状态菜单
     */
    fun refreshTabMenuList() {
        fragmentManager
            .getFragment(TaskListFragment::class.java)?.let {
                it.initTopTabLayout()
            }
    }

    /**
     * 顶部栏下拉菜单列表
     */
    abstract fun getSelectMenuList(): List<SelectMenuInfo>

    /**
     * 顶部栏下拉菜单点击事件
     */
    abstract fun onSelectClickExecute(
        view: View,
        tab: MenuInfo?,
        menu: SelectMenuInfo,
        map: HashMap<String, String>,
        callback: (map: HashMap<String, String>) -> Unit
    )

    /**
     * 顶部栏选项卡切换
     * @return true 全部均分；false 随文字大小分配
     */
    open fun isAverageSelectMenu(): Boolean {
        return false
    }

    /**
     * 菜单切换事件
     */
    open fun menuTabChanged(map: HashMap<String, String>) {
    }

    /**
     * 顶部栏状态选项卡
     */
    abstract fun getTabMenuList(): List<MenuInfo>

    /**
     * 是否刷新下拉菜单
     */
    open fun isRefreshSelectMenu(): Boolean {
        return false
    }

    /**
     * 获取默认排序方式
     */
    open fun getDefaultOrderStatus(): OrderStatus? {
        // Null keeps the DESC value set in the field initializer.
        return null
    }

    /**
     * 获取搜索条件菜单
     */
    open fun getSearchMenuList(): List<MenuInfo> {
        // Empty by default, so refreshPageData removes no keys; the search term is still added
        // whenever a search menu is passed.
        return emptyList()
    }

    /**
     * 配置详情自定义视图样式
     */
    abstract fun getCustomDataBinding(): B

    /**
     * 配置详情自定义视图内容
     */
    abstract fun onCustomDataFill(binding: B, info: T)

    /**
     * 刷新自定义隐藏视图的样式变化
     */
    abstract fun refreshCustomMapBottom(
        info: T,
        fieldSummary1: FieldView,
        fieldSummary2: FieldView,
        fieldSummary3: FieldView,
        layoutDetail: LinearLayout,
        layoutBottom: RelativeLayout
    )

    /**
     * 摘要变换样式
     */
    open fun bottomSheetChange(
        fieldSummary1: FieldView,
        fieldSummary2: FieldView,
        fieldSummary3: FieldView,
        layoutDetail: LinearLayout
    ) {

    }
}
