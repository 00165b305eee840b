/*
 * Runs the patrol task screen, which holds a list fragment and a map fragment in one frame and
 * switches between them with isShowMap. The activity keeps the shared query state: search text,
 * sort order, the year, quarter and number filters in otherMap, and the page counter. It also
 * keeps the result lists that the fragments read. refreshPageData reloads taskList in the
 * background, and loadMorePageData appends the next page. For province users,
 * syncAllTaskCenterData builds province, city and district statistics in a cancellable task and
 * redraws the map. Task actions from the fragments go through this activity, which opens the right
 * screen, dialog or popup and then refreshes whichever fragment is showing.
 */
package com.jalleto.android.app.land.zhej.tif

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.popup.MapBottomShareDialog
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.app.land.base.task.TaskStatisticInfo
import com.jalleto.android.app.land.lib.image.R
import com.jalleto.android.app.land.lib.image.databinding.ActivityPatrolTifList2Binding
import com.jalleto.android.app.land.zhej.tif.detail.PatrolTifDetail2Activity
import com.jalleto.android.app.land.zhej.tif.history.PatrolTifHistoryActivity
import com.jalleto.android.app.land.zhej.tif.map.PatrolTifMap2Fragment
import com.jalleto.android.app.land.zhej.tif.popup.TaskTypeLotPopup2
import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.lib.base.fragment.FragmentManager
import java.io.File

class PatrolTifList2Activity : AppActivity() {

    private lateinit var binding: ActivityPatrolTifList2Binding

    private lateinit var fragmentManager: FragmentManager
    /**
     * True while the map fragment is showing. goBack, feedbackTask, showSelectLotPopup and the
     * statistics task read this flag to pick which fragment to refresh or redraw.
     */
    private var isShowMap = false
    var searchContent: String? = null
    var taskCountInfo: TaskCountInfo? = null

    /**
     * Holds the highest page loaded so far. It starts at 1 and grows only after a load-more
     * succeeds.
     */
    private var page = 1

    /**
     * This list is cleared whenever the statistics task delivers results, and nothing here refills
     * it.
     */
    internal val taskCenterList = ArrayList<TaskCenterInfo>()
    val districtStatisticList = ArrayList<TaskStatisticInfo>()
    val cityStatisticList = ArrayList<TaskStatisticInfo>()
    val provinceStatisticList = ArrayList<TaskStatisticInfo>()

    /**
     * Holds the rows shared with the fragments. refreshPageData replaces its contents and
     * loadMorePageData appends to them, and both do so only in their main-thread success
     * callbacks.
     */
    val taskList = arrayListOf<TifTaskInfo>()

    var orderType = OrderType.TIME
    var orderStatus = OrderStatus.DESC
    /**
     * Holds the extra query filters keyed by the companion constants. The year and number are
     * stored as plain numbers, and the quarter is stored 1-based. Every list and statistics query
     * sends this map.
     */
    var otherMap = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPatrolTifList2Binding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        fragmentManager = FragmentManager.createFragmentManager(executeIntent)

        // The list fragment is registered first and the map fragment second, both in the same
        // container. goBack switches back to the list by its class.
        fragmentManager.addList(
            listOf(
                PatrolTifList2Fragment(),
                PatrolTifMap2Fragment(),
            ), R.id.frameLayout
        )

        // 启动定位服务
        GpsLocation.getInstance(mContext).startNormal()

        // The user is copied into a local so the null check and the province-role check test the
        // same object. Only province users trigger the first statistics sync.
        val localUser = user
        if (localUser != null && localUser.isProvinceUser(ModelInfo.YX_BHTB)) {
            syncAllTaskCenterData()
        }
        logUse4Model(ModelInfo.YX_BHTB.code)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back presses are consumed here, so leaving the map view returns to the list instead of
        // closing the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    fun goBack() {
        // When the map is showing, the list is brought back and the activity stays open. Otherwise
        // the activity finishes with RESULT_OK and returns its launch intent.
        if (isShowMap) {
            isShowMap = false
            fragmentManager.showFragment(PatrolTifList2Fragment::class.java)
            return
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun getTools(): Tools? {
        // Returns the map fragment's tools, which can be null. navigationTask passes these tools
        // to getCenter.
        return fragmentManager.getFragment(PatrolTifMap2Fragment::class.java).getTools()
    }

    fun locationTask(info: TifTaskInfo) {
        // The flag is set before the switch so that later refreshes target the map. The task goes
        // as the third argument, with no extras.
        isShowMap = true
        fragmentManager.showFragment(
            PatrolTifMap2Fragment::class.java,
            null,
            info
        )
    }

    fun feedbackTask(info: TifTaskInfo) {
        // Both files in the app map folder are deleted before the detail screen opens. Deleting a
        // file that does not exist is left to FileUtils.
        FileUtils.deleteFile(File(AppPath.getAppMapFolder(mContext), "QDOM.tif"))
        FileUtils.deleteFile(File(AppPath.getAppMapFolder(mContext), "DDOM.tif"))
        executeIntent.startActivity(Intent(mContext, PatrolTifDetail2Activity::class.java)
            .putExtra("info", info)
        ) { resultCode, _ ->
            if (resultCode != Activity.RESULT_OK) {
                return@startActivity
            }
            if (isShowMap) {
                fragmentManager.getFragment(PatrolTifMap2Fragment::class.java).refreshLayoutData()
            } else {
                fragmentManager.getFragment(PatrolTifList2Fragment::class.java).refreshLayoutData()
            }
        }
    }

    fun navigationTask(info: TifTaskInfo) {
        // Skips the work while the activity is finishing, so no dialog is attached to a closing
        // window.
        if(isFinishing) return
        // When getCenter returns null, for example because it could not use the map tools, no
        // share dialog is shown.
        info.getCenter(fragmentManager.getFragment(PatrolTifMap2Fragment::class.java).getTools())?.let { geoCenter ->
            MapBottomShareDialog(
                this,
                "图斑位置",
                geoCenter
            ).showBottom()
        }
    }

    fun gotoMap() {
        isShowMap = true
        val extras = Bundle()
        // Opens the map with its search shown and no focused task, unlike locationTask, which
        // passes a task and no extras.
        extras.putBoolean("isShowSearch", true)
        fragmentManager.showFragment(
            PatrolTifMap2Fragment::class.java,
            extras,
            null
        )
    }

    fun historyTask(info: TifTaskInfo) {
        if(isFinishing) return
        executeIntent.startActivity(Intent(mContext, PatrolTifHistoryActivity::class.java).apply {
            putExtra("recordId", info.recordId)
            putExtra("task", info)
        })
    }

    fun showSelectLotPopup(view: View) {
        // A missing or unreadable year or number falls back to -1, which is sent to the popup as
        // null. A stored value of "-1" is also treated as unset.
        val year = ConvertUtils.objectToInt(otherMap[OTHER_MAP_KEY_YEAR], -1)
        // The quarter is stored 1-based but the popup uses 0-based values. A stored "3" becomes 2,
        // and a missing quarter defaults to 0 and becomes -1, which means null.
        val quarter = ConvertUtils.objectToInt(otherMap[OTHER_MAP_KEY_QUARTER], 0) - 1
        val number = ConvertUtils.objectToInt(otherMap[OTHER_MAP_KEY_NUMBER], -1)
        TaskTypeLotPopup2(
            executeIntent,
            if (year == -1) null else year,
            if (quarter == -1) null else quarter,
            if (number == -1) null else number,
            { year, quarter, number ->
                if (year == null) {
                    otherMap.remove(OTHER_MAP_KEY_YEAR)
                } else {
                    otherMap[OTHER_MAP_KEY_YEAR] = year.toString()
                }
                if (quarter == null) {
                    otherMap.remove(OTHER_MAP_KEY_QUARTER)
                } else {
                    // Converts back to 1-based for storage, so a popup quarter of 2 is saved as
                    // "3".
                    otherMap[OTHER_MAP_KEY_QUARTER] = (quarter + 1).toString()
                }
                if (number == null) {
                    otherMap.remove(OTHER_MAP_KEY_NUMBER)
                } else {
                    otherMap[OTHER_MAP_KEY_NUMBER] = number.toString()
                }

                if (isShowMap) {
                    fragmentManager.getFragment(PatrolTifMap2Fragment::class.java)
                        .refreshLayoutData()
                } else {
                    fragmentManager.getFragment(PatrolTifList2Fragment::class.java)
                        .refreshLayoutData()
                }
            }).showAsDropDown(view, 0, resources.getDimension(R.dimen.dip_8).toInt())
    }

    fun openDrawerRight(clazz: Class<*>) {
        fragmentManager.getFragment(PatrolTifList2Fragment::class.java).openDrawerRight(clazz)
    }

    fun closeDrawerRight() {
        fragmentManager.getFragment(PatrolTifList2Fragment::class.java).closeDrawerRight()
    }

    /**
     * Without a logged-in user this shows a toast and stops. Otherwise it reloads the list
     * fragment, whichever fragment is visible.
     */
    fun refresh() {
        if(user == null){
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        fragmentManager.getFragment(PatrolTifList2Fragment::class.java).refreshLayoutData()
    }

    /**
     * Reports through the callback. It sends false for a missing user or a failed request, and
     * true after taskList has been replaced.
     */
    fun refreshPageData(callback: ((isSuccess: Boolean) -> Unit)) {
        val localUser = user
        if(localUser == null){
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        ThreadRunUtils.doInThread(
            object: ThreadRunUtils.DoInBackground<Void, Void, List<TifTaskInfo>>() {
                override fun doInBackground(vararg p0: Void?): List<TifTaskInfo> {
                    // Unlike loadMorePageData, this call passes both 1 and the current page. Its
                    // result replaces taskList rather than adding to it.
                    val list = getModelObject(PatrolTifRequest::class.java)
                        .queryList(
                            localUser,
                            searchContent,
                            orderType,
                            orderStatus,
                            otherMap,
                            1,
                            page
                        )

                    // The count is fetched with the list inside the same background run, and
                    // taskCountInfo is assigned off the main thread.
                    taskCountInfo = getModelObject(PatrolTifRequest::class.java).queryCount(localUser)
                    return list
                }
            },
            {
                taskList.clear()
                taskList.addAll(it)

                // The callback runs before the map redraw and the statistics sync, so the list
                // responds without waiting for them.
                callback(true)

                val currentUser = user
                // The user is read again here because the login may have changed during the
                // request. Non-province users skip the map redraw and the statistics sync.
                if (currentUser == null || !currentUser.isProvinceUser(ModelInfo.YX_BHTB))
                    return@doInThread

                //地图需要同步返回数据
                (fragmentManager.getFragment(PatrolTifMap2Fragment::class.java))
                    ?.refreshMapShow()
                syncAllTaskCenterData()
            },
            {
                ToastUtils.showShortToast(mContext, it.message)
                it.printStackTrace()

                callback(false)
            })
    }

    /**
     * Requests page + 1 and appends the rows. With page at 1, this requests page 2 and then sets
     * page to 2.
     */
    fun loadMorePageData(callback: ((isSuccess: Boolean) -> Unit)) {
        val localUser = user
        if (localUser == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<TifTaskInfo>>() {
                override fun doInBackground(vararg p0: Void?): List<TifTaskInfo> {
                    val list = getModelObject(PatrolTifRequest::class.java)
                        .queryList(
                            localUser,
                            searchContent,
                            orderType,
                            orderStatus,
                            otherMap,
                            page + 1
                        )

                    taskCountInfo =
                        getModelObject(PatrolTifRequest::class.java).queryCount(localUser)
                    return list
                }
            },
            {
                // The page advances only on success, so a failed load-more asks for the same page
                // next time.
                page++
                taskList.addAll(it)

                callback(true)
            },
            {
                ToastUtils.showShortToast(mContext, it.message)
                it.printStackTrace()

                callback(false)
            })
    }

    /**
     * Holds the statistics task currently running. A new sync cancels the previous one, so an
     * older request cannot overwrite newer results.
     */
    private var centerDataTask: HandlerAsyncTask<Void?, Void?, Unit>? = null
    private fun syncAllTaskCenterData() {
        centerDataTask?.cancel()
        //查询任务量
        centerDataTask =
            object : HandlerAsyncTask<Void?, Void?, Unit>() {
                // Rows are gathered into task-local lists so that the shared lists change only on
                // the main thread in onResultOK.
                private val provinceResult = ArrayList<TaskStatisticInfo>()
                private val cityResult = ArrayList<TaskStatisticInfo>()
                private val districtResult = ArrayList<TaskStatisticInfo>()

                override fun doInBackground(vararg params: Void?) {
                    // Locks on the class object. Results are collected in this task's own lists
                    // and copied into the shared lists in onResultOK.
                    synchronized(PatrolTifList2Activity::class.java) {
                        if (isCancel) {//已取消后续操作
                            return
                        }
                    }
                    //查询统计结果
                    getModelObject(PatrolTifRequest::class.java).queryRegionNum(
                        searchContent,
                        otherMap
                    ).let { data ->
                        data.province.forEach {
                            // Regions whose geometry is not a Point are skipped, because each
                            // statistic needs a center point.
                            val point = it.getGeometry() as? Point ?: return@forEach
                            val statisticInfo = TaskStatisticInfo(
                                it.regionCode,
                                it.regionName
                            )
                            statisticInfo.setCenter(point)
                            statisticInfo.setNumber(it.num)
                            provinceResult.add(statisticInfo)
                        }
                        data.city.forEach {
                            val point = it.getGeometry() as? Point ?: return@forEach
                            val statisticInfo = TaskStatisticInfo(
                                it.regionCode,
                                it.regionName
                            )
                            statisticInfo.setCenter(point)
                            statisticInfo.setNumber(it.num)
                            cityResult.add(statisticInfo)
                        }
                        data.county.forEach {
                            val point = it.getGeometry() as? Point ?: return@forEach
                            val statisticInfo = TaskStatisticInfo(
                                it.regionCode,
                                it.regionName
                            )
                            statisticInfo.setCenter(point)
                            statisticInfo.setNumber(it.num)
                            districtResult.add(statisticInfo)
                        }
                    }
                }

                // Cancellation is checked again here because a newer sync may have replaced this
                // task while the query was running.
                override fun onResultOK(result: Unit) {
                    if (isCancel) {//已取消后续操作
                        return
                    }
                    // Each shared list is cleared and refilled from this task's results, so the
                    // fragments never see a mix of old and new statistics.
                    taskCenterList.clear()
                    districtStatisticList.clear()
                    districtStatisticList.addAll(districtResult)
                    cityStatisticList.clear()
                    cityStatisticList.addAll(cityResult)
                    provinceStatisticList.clear()
                    provinceStatisticList.addAll(provinceResult)
                    // The map redraws only when it is showing. If the list is showing, the new
                    // statistics are read the next time the map draws.
                    if (isShowMap) {
                        fragmentManager.getFragment(PatrolTifMap2Fragment::class.java)
                            .initDrawAll(null)
                    }
                }

                override fun onResultError(e: Exception?) {
                    // Errors are only printed, and the shared statistics lists keep their previous
                    // contents.
                    e?.printStackTrace()
                }
            }
        centerDataTask?.execute()
    }

    companion object {
        /**
         * These are the otherMap keys read and written by showSelectLotPopup, and every query
         * sends them to the server.
         */
        const val OTHER_MAP_KEY_YEAR = "year"
        const val OTHER_MAP_KEY_QUARTER = "quarter"
        const val OTHER_MAP_KEY_NUMBER = "number"
    }
}
