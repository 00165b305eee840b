/*
 * Hosts a task list screen and a task map screen as two fragments in one container, and switches
 * between them with the private isShowMap flag. Back handling, refresh and fillData all check that
 * flag to decide which fragment to act on. Subclasses supply the queries through
 * queryListSubThread and queryCountSubThread, which run on background threads. Their results land
 * in the shared taskList and page fields, and a refreshKey token drops any results from a load the
 * user has since replaced. The search, sort and otherMap fields hold the current query conditions
 * and are read each time a query runs. A find flow picks a polygon on a map and then opens a
 * subclass form, or resumes a draft cached in SQLite.
 */
package com.jalleto.android.app.survey

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import com.fasterxml.jackson.core.JsonProcessingException
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.databinding.ActivityBaseTaskListBinding
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.base.task.SelectMenuInfo
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.app.survey.find.TaskFindMapActivity
import com.jalleto.android.core.base.coord.PointType
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.base.dialog.ShareToMapBottomDialog
import com.jalleto.android.gt.base.map.overlay.SimplePointStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.overlay.Style
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.system.entity.MenuInfo
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.fragment.FragmentManager

import java.text.DecimalFormat
import java.util.HashMap

import org.json.JSONException

/**
 * T is the item type kept in taskList and handed to the map fragment. B is the binding a subclass
 * returns from getCustomDataBinding and fills in onCustomDataFill.
 */
abstract class BaseTaskActivity<T : TaskInfo, B : ViewBinding> : AppActivity() {
    companion object {
        /**
         * Read from the launching intent's data URI in onCreate. If the URI or the parameter is
         * missing, tabMenuCode stays null.
         */
        const val INTENT_QUERY_KEY_TAB_MENU: String = "tabMenu"

        // 任务图层名称
        const val OVERLAY_NAME_TASK: String = "overlay_name_task"
        const val ATTR_KEY_DATA: String = "data"

        // otherMap中区域条件的key
        const val OTHER_MAP_KEY_REGION = "map_key_region"
    }

    /**
     * Both lateinit fields are set in onCreate. Any method that reaches fragmentManager, such as
     * refresh, getTools or setRegionAlias, will throw if it is called before onCreate runs.
     */
    private lateinit var binding: ActivityBaseTaskListBinding

    private lateinit var fragmentManager: FragmentManager

    // 菜单栏code
    internal var tabMenuCode: String? = null

    //查询条件
    var searchContent: String? = null

    /**
     * A refresh replaces the contents of this list and a load-more appends to it. Both changes
     * happen only in the success callbacks, after the refreshKey check passes.
     */
    val taskList = arrayListOf<T>()
    /**
     * The number of pages currently loaded. Refresh resets it to 1, and each accepted load-more
     * adds 1. Load-more asks for page + 1, so after one refresh it requests page 2.
     */
    private var page = 1

    /**
     * Sort field and direction are passed to every list query. Changing either one does not reload
     * anything until refresh or load-more runs again.
     */
    var orderType: OrderType = OrderType.TIME

    // 排序方向，默认值可由子类通过getDefaultOrderStatus设置
    var orderStatus: OrderStatus = OrderStatus.DESC

    // 其他查询条件
    var otherMap = hashMapOf<String, String>()

    /**
     * Formats distances with at most two decimals and drops trailing zeros. For example, 1234.5 m
     * becomes 1.2345 km, shown as "1.23", and 800.0 m is shown as "800".
     */
    val df2 = DecimalFormat("0.##")

    // 刷新标识
    private var refreshKey: String? = null
    /**
     * Null unless set through setCustomClickOpeCallback.
     */
    internal var customClickOpeCallback: ((p: Point, callback: (T?) -> Unit) -> Unit)? = null

    /**
     * The order of steps matters here. getDefaultOrderStatus is applied before the fragments are
     * added, so the first query a fragment triggers already uses the subclass's default direction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBaseTaskListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

        this.tabMenuCode = intent.data?.getQueryParameter(INTENT_QUERY_KEY_TAB_MENU)
        this.getDefaultOrderStatus()?.let {
            this.orderStatus = it
        }
        // Both fragments are registered in the same frameLayout container. Later calls to
        // showFragment and getFragment look them up by class.
        fragmentManager = FragmentManager.createFragmentManager(this)
        // 传递多个fragment对象过去，当需要get某个fragment都可以取出来
        fragmentManager.addList(
            listOf<AppFragment>(
                TaskListFragment<T, B>(), TaskMapFragment<T>(),
            ), R.id.frameLayout
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The back key is always consumed. backFromMap gives the subclass the first chance to handle
     * it. Otherwise goBack either returns from the map to the list or finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!backFromMap()) {
                goBack()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 设置自定义的地图点击回调，用于获取点击位置的任务对象
     *
     * @param opeCallback 参数为点击的地图点和回调，回调传入null表示点击空白区域，否则为点击到的图斑
     */
    fun setCustomClickOpeCallback(opeCallback: ((p: Point, callback: (T?) -> Unit) -> Unit)?) {
        this.customClickOpeCallback = opeCallback
    }

    /**
     * 设置区域别名，用于界面区域的展示
     *
     * @param content 区域的别名，如海珠区等
     */
    fun setRegionAlias(content: String) {
        fragmentManager.getFragment(TaskListFragment::class.java).setRegionAlias(content)
    }

    /**
     * 返回，如果当前在地图则切回列表，否则设置结果并关闭界面
     */
    fun goBack() {
        // isShowMap has to change together with every showFragment call. refresh and fillData
        // trust this flag to know which fragment is visible.
        if (isShowMap) {
            isShowMap = false
            fragmentManager.showFragment(TaskListFragment::class.java)
        } else {
            // Sends RESULT_OK back to the caller, using the intent that launched this activity as
            // the result data.
            setResult(RESULT_OK, intent)
            this.finish()
        }
    }

    /**
     * 设置右侧菜单是否禁止打开
     */
    fun setDrawerRightLock(isLock: Boolean) {
        fragmentManager.getFragment(TaskListFragment::class.java).setDrawerRightLock(isLock)
    }

    fun openDrawerRight(clazz: Class<*>?) {
        fragmentManager.getFragment(TaskListFragment::class.java).openDrawerRight(clazz)
    }

    fun closeDrawerRight() {
        fragmentManager.getFragment(TaskListFragment::class.java).closeDrawerRight()
    }

    /**
     * 返回侧滑菜单下面包含的fragment集合，是需要返回fragment的实例，而非class
     */
    open fun getDrawerRightFragmentList(): List<Fragment> {
        return listOf()
    }

    /**
     * Delegates to the map fragment. The return value can be null, and measureAndShowDistance
     * treats null as "cannot measure".
     */
    fun getTools(): Tools? {
        return fragmentManager.getFragment(TaskMapFragment::class.java).getTools()
    }

    /**
     * Default styles, which subclasses may override: polygons and multipolygons get no fill and a
     * solid red outline of width 3, polylines are solid red with width 3, and points are red
     * circles of size 10. Any other geometry type gets null.
     */
    open fun getGeometryStyle(type: Geometry.Type): Style? {
        return when (type) {
            Geometry.Type.POLYGON, Geometry.Type.MULTI_POLYGON -> SimplePolygonStyle(
                SimplePolygonStyle.Type.NULL, 0,
                SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.RED, 3.0)
            )

            Geometry.Type.POLYLINE -> SimplePolylineStyle(
                SimplePolylineStyle.Type.SOLID,
                Color.RED, 3.0
            )

            Geometry.Type.POINT -> SimplePointStyle(
                SimplePointStyle.Type.CIRCLE, Color.RED,
                10.0
            )

            else -> null
        }
    }

    fun getSelectTabMenu(): MenuInfo? {
        val fragment = fragmentManager.getFragment(TaskListFragment::class.java)
        return fragment?.getSelectTabMenu()
    }

    /**
     * 点击单条记录后的跳转方式，默认NONE
     */
    open fun isGotoMapOrFind(): IntentType {
        return IntentType.NONE
    }

    /**
     * 调地图定位，isShowBottom表示是否显示底部的信息窗口
     */
    fun locationTask(info: T, isShowBottom: Boolean) {
        // The flag is set before the map is shown. The task and the isShowBottom choice are passed
        // to the map fragment in the same call.
        isShowMap = true
        val bundle = Bundle()
        bundle.putBoolean("isShowBottom", isShowBottom)
        fragmentManager.showFragment(TaskMapFragment::class.java, bundle, info)
    }

    /**
     * 导航到任务
     *
     * @param info 任务
     */
    open fun navigationTask(info: T) {
        // Skips the dialog when the activity is already finishing, because it can no longer show a
        // window.
        if (isFinishing()) {
            return
        }
        // 显示导航选择对话框
        val point = info.getCenter(fragmentManager.getFragment(TaskMapFragment::class.java)
            .getTools()) ?: return
        ShareToMapBottomDialog(this, "图斑位置", point).showBottom()
    }

    /**
     * 前往查找界面（如果存在已存的自主发现信息，询问进入是否直接继续填写
     * 否则还是重新查找图斑，而不是直接继续填写否，则直接进入查找界面
     */
    fun gotoFind() {
        // A non-empty string under getfindCacheKey counts as a saved draft from an earlier find,
        // and the user is asked whether to resume it. Confirm opens the form with that draft.
        // Cancel deletes the draft and its multimedia records under the same key, then starts a
        // new polygon pick. Every path ends by calling refresh when the form returns RESULT_OK.
        val mapCache: String? =
            DataCacheUtils.sqliteCache.readStr(this.getfindCacheKey(), null)
        if (!TextUtils.isEmpty(mapCache)) {
            DialogUtils.showTitleMessageDialog(this,
                "消息",
                "存在已保存的自主发现图斑，是否继续填写？",
                arrayOf<CharSequence?>(
                    resources.getString(R.string.core_base_confirm),
                    resources.getString(R.string.core_base_cancel)
                ),
                arrayOf<DialogInterface.OnClickListener?>(
                    DialogInterface.OnClickListener { dialog, which ->
                        //进入表单填写流程，继续填写
                        getExecuteIntent().startActivity(
                            Intent(
                                mContext,
                                this.getfindClass()
                            ).putExtra("cacheValue", mapCache)
                                .putExtra("cacheKey", this.getfindCacheKey())
                        ) { resultCode, data ->
                            if (resultCode == RESULT_OK) {
                                refresh()
                            }
                        }
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        DataCacheUtils.sqliteCache.removeKey(this.getfindCacheKey())
                        // Multimedia records are removed by the same key as the cached draft, so
                        // restarting the find leaves no attachments from the abandoned form
                        // behind.
                        getModelObject(MultimediaSurveyDao::class.java).deleteList(this.getfindCacheKey())
                        //重新进入查找流程，删除表单流程内容
                        TaskFindMapActivity.startPolygon(getExecuteIntent(), object : Function1<Polygon, Unit> {
                            override fun invoke(polygon: Polygon) {
                                // The form launch is queued on handler rather than run inside the
                                // polygon callback. The point type is reset before the polygon is
                                // serialized to WKT for the form.
                                handler.post {
                                    polygon.setPointType(PointType.NONE)
                                    getExecuteIntent().startActivity(
                                        Intent(
                                            mContext,
                                            getfindClass()
                                        )
                                            .putExtra("wkt", polygon.toWKT())
                                            .putExtra("cacheKey", getfindCacheKey())
                                    ) { resultCode, data ->
                                        if (resultCode == RESULT_OK) {
                                            refresh()
                                        }
                                    }
                                }
                            }
                        })
                    }),
            )
        } else {
            //重新进入查找流程
            TaskFindMapActivity.startPolygon(getExecuteIntent(), object : Function1<Polygon, Unit> {
                // With no draft saved, the flow goes straight to picking a polygon. The form is
                // then opened with its WKT and the cache key the form uses for saving.
                override fun invoke(polygon: Polygon) {
                    handler.post {
                        polygon.setPointType(PointType.NONE)
                        getExecuteIntent().startActivity(
                            Intent(
                                mContext,
                                getfindClass()
                            )
                                .putExtra("wkt", polygon.toWKT())
                                .putExtra("cacheKey", getfindCacheKey())
                        ) { resultCode, data ->
                            if (resultCode == RESULT_OK) {
                                refresh()
                            }
                        }
                    }
                }
            })
        }
    }

    /**
     * 显示地图界面
     */
    fun gotoMap() {
        // Opens the map with no task selected. gotoMapAndHintSign below does the same but adds
        // isAllSign = true to the bundle.
        isShowMap = true
        fragmentManager.showFragment(TaskMapFragment::class.java, Bundle(), null)
    }


    fun gotoMapAndHintSign() {
        isShowMap = true
        val bundle = Bundle()
        bundle.putBoolean("isAllSign", true)
        fragmentManager.showFragment(TaskMapFragment::class.java, bundle, null)
    }

    /**
     * 当前是否在地图界面
     */
    private var isShowMap = false

    /**
     * Reloads only the fragment that is currently visible. A result from the find flow therefore
     * refreshes whichever screen the user is on.
     */
    fun refresh() {
        if (isShowMap) {
            fragmentManager.getFragment(TaskMapFragment::class.java).refreshData()
        } else {
            fragmentManager.getFragment(TaskListFragment::class.java).refreshData()
        }
    }

    /**
     * Does nothing while the map is showing.
     */
    fun fillData() {
        if (!isShowMap) {
            fragmentManager.getFragment(TaskListFragment::class.java).fillData()
        }
    }

    /**
     * Deselects the marker first, then passes null to initBottomInclude to clear the bottom detail
     * panel.
     */
    fun clearSelectMarker() {
        fragmentManager.getFragment(TaskMapFragment::class.java).unselectMarker()
        fragmentManager.getFragment(TaskMapFragment::class.java).initBottomInclude(null)
    }

    /**
     * If no user is logged in, a toast is shown and callback(false) is called without running a
     * query. Otherwise a new token is issued, page is reset to 1 and the list is emptied straight
     * away. The count query and the list query then run in parallel.
     */
    fun refreshPageData(
        menu: MenuInfo?,
        callback: (result: Boolean) -> Unit,
        countCallback: () -> Unit
    ) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        // Each refresh gets a fresh UUID token. Any load still running that holds an older token
        // will have its result discarded.
        val key = AppUtils.getUUid()
        this.refreshKey = key
        this.page = 1
        this.taskList.clear()

        // 刷新聚合信息界面
        this@BaseTaskActivity.refreshCountInfo(user, menu, countCallback)
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<T>?>() {
            @Throws(JsonProcessingException::class)
            override fun doInBackground(vararg params: Void): List<T>? {
                // The arguments are page number 1 and pageCount = page, which was just set to 1.
                return queryListSubThread(
                    user, menu, searchContent, orderType, orderStatus,
                    otherMap, 1, page
                )
            }
        }, {
            // The result is applied only if no newer refresh started after this one.
            // A refresh that finishes late therefore cannot overwrite or mix into a newer list.
            if (this@BaseTaskActivity.refreshKey == key) {
                // page is reset and the list cleared a second time, in case a load-more result was
                // appended between the start of this refresh and its completion.
                this@BaseTaskActivity.page = 1
                this@BaseTaskActivity.taskList.clear()
                this@BaseTaskActivity.taskList.addAll(it as MutableList<T>)
                // countCallback runs before callback, so the count display is updated before the
                // caller reacts to the new list.
                countCallback()
                callback(true)
            }
        }, {
            // The error path does not check the token, so a stale refresh that fails still shows a
            // toast and calls callback(false).
            ToastUtils.showShortToast(mContext, it.message)
            it.printStackTrace()
            countCallback()
            callback(false)
        })
    }

    /**
     * Has the same null-user guard as refresh. It requests the single page after the ones already
     * loaded, reading page on the background thread when the query actually runs.
     */
    fun loadMorePageData(
        menu: MenuInfo?,
        callback: (result: Boolean) -> Unit,
        countCallback: () -> Unit
    ) {
        val user = this.user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            callback(false)
            return
        }
        // A load-more keeps the current token, so its result is discarded only when a newer refresh
        // starts.
        val key = this.refreshKey

        // 刷新聚合信息界面
        this@BaseTaskActivity.refreshCountInfo(user, menu, countCallback)
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<T>?>() {
            @Throws(JsonProcessingException::class)
            override fun doInBackground(vararg params: Void): List<T>? {
                return queryListSubThread(
                    user, menu, searchContent, orderType, orderStatus,
                    otherMap, page + 1, 1
                )
            }
        }, {
            // Example: after a refresh, page = 1, so this load-more asks for page 2. If it is
            // accepted, page becomes 2 and the items are appended. If a refresh started meanwhile,
            // the token no longer matches and neither page nor the list changes.
            if (this@BaseTaskActivity.refreshKey == key) {
                this@BaseTaskActivity.page++
                this@BaseTaskActivity.taskList.addAll(it as MutableList<T>)
                countCallback()
                callback(true)
            }
        }, {
            ToastUtils.showShortToast(mContext, it.message)
            it.printStackTrace()
            countCallback()
            callback(false)
        })
    }

    /**
     * Returns null by default, which means no custom region picker is supplied.
     */
    open fun getCustomRegionSelectCallback(): ((view: View, regionCode: String?, callback: (selectItem: String) -> Unit) -> Unit)? {
        return null
    }

    open fun getCustomSearchHintext(): String? {
        return null
    }

    /**
     * 刷新聚合信息界面
     */
    private fun refreshCountInfo(
        user: UserInfo, menu: MenuInfo?, countCallback: () -> Unit
    ) {
        // countCallback is called immediately and again after the count query finishes. The list
        // query's own callback adds one more call, so a successful refresh triggers it three
        // times. If the count query fails, the error is only logged and no extra call is made.
        countCallback()

        // 更新统计信息
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            @Throws(JsonProcessingException::class, JSONException::class)
            override fun doInBackground(vararg params: Void) {
                queryCountSubThread(
                    user, menu, searchContent, otherMap
                )
            }
        }, {
            countCallback()
        }, {
            it.printStackTrace()
        })
    }

    /**
     * 计算任务与当前位置的距离并显示，控件已被其他任务复用时不再显示
     */
    fun measureAndShowDistance(tvShow: TextView, info: T, gpsPoint: Location?) {
        // The view's tag records which task it is currently showing. If the view is rebound to a
        // different task before this job finishes, the old result is not written into it.
        tvShow.tag = info
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, String>() {
            override fun doInBackground(vararg params: Void): String {
                val distance: Double
                // A measured distance of -1.0 means none is stored yet, so it is calculated from
                // GpsLocation's map point to the task geometry. The gpsPoint argument is only
                // checked for null. If any input is missing, the result is the bare label with no
                // number.
                if (info.getMeasureDistance() == -1.0) {
                    if (info.getPolygonList().isEmpty() || gpsPoint == null) {
                        return "距您："
                    }
                    val mapPoint = GpsLocation.getInstance(mContext).mapPoint ?: return "距您："
                    val taskGeometry = info.getTaskGeometry() ?: return "距您："
                    val tools = getTools() ?: return "距您："
                    distance = tools.distanceWithCenter(mapPoint, taskGeometry, SpatialReference(Constants.WKID))
                } else {
                    distance = info.getMeasureDistance()
                }
                // The comparison is strict. 1000.0 is shown as "1000 米", while 1500.0 becomes 1.5
                // and is shown as "1.5 公里".
                return if (distance > 1000.0) {
                    "距您：" + df2.format(distance / 1000) + " 公里"
                } else {
                    "距您：" + df2.format(distance) + " 米"
                }
            }
        }, {
            if (tvShow.tag == info) {
                tvShow.text = Html.fromHtml(it)
            }
        }, {
            it.printStackTrace()
        })
    }

    /**
     * 上传附件列表使用4列网格，且列表本身不滚动
     */
    fun initUploaderRecyclerView(recyclerView: RecyclerView?) {
        if (recyclerView == null) {
            return
        }
        // Uses 4 columns and turns off vertical scrolling and nested scrolling. As a result, the
        // grid lays out all its rows and any scrolling is left to its parent.
        recyclerView.layoutManager = object : GridLayoutManager(mContext, 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        recyclerView.isNestedScrollingEnabled = false
    }

    fun refreshBottomView() {
        val fragment = fragmentManager.getFragment(TaskListFragment::class.java)
        // Uses a safe call, so nothing happens if the list fragment lookup returns null.
        fragment?.refreshBottomView()
    }

    /**
     * 在子线程中运行，因此可直接访问数据库
     *
     * @param user       用户对象
     * @param menu       第一级选项卡菜单选择对象
     */
    @Throws(JsonProcessingException::class, JSONException::class)
    abstract fun queryCountSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        customMap: MutableMap<String, String>
    )

    /**
     * 此方法在子线程运行，因此可操作数据库
     *
     * @param user       用户对象
     * @param menu       第一级选项卡菜单选择对象
     * @param searchContent 查询内容
     * @param orderType  排序字段，如时间等
     * @param orderStatus 排序方向，降序、升序等
     * @param customMap 自定义查询条件
     * @param page 查询的页码
     * @param pageCount 查询的页数
     * @return 查询到的数据
     */
    @Throws(JsonProcessingException::class)
    abstract fun queryListSubThread(
        user: UserInfo,
        menu: MenuInfo?,
        searchContent: String?,
        orderType: OrderType,
        orderStatus: OrderStatus?,
        customMap: MutableMap<String, String>,
        page: Int,
        pageCount: Int,
    ): List<T>?

    open fun getDefaultOrderStatus(): OrderStatus? {
        // Returning null keeps the DESC default from the field initializer. A non-null value
        // replaces it in onCreate.
        return null
    }

    open fun getHintCountText(menu: MenuInfo?): CharSequence? {
        // The default hint is an empty string.
        return ""
    }

    /**
     * 返回一级顶部菜单列表
     *
     * @return 返回相关的顶部菜单信息列表
     */
    abstract fun getTabMenuList(): List<MenuInfo?>?

    /**
     * 一级顶部菜单切换
     */
    open fun menuTabChanged(menu: MenuInfo?) {
    }

    /**
     * 返回地图界面自定义的控件
     */
    open fun getCustomMapWidget(mapView: MapView): List<UiWidget>? {
        // An empty list means no extra widgets are added to the map.
        return listOf()
    }

    /**
     * 加载地图配置文件后，自定义一些操作
     */
    open fun onMapConfigLoaded(mapView: MapView) {
    }

    /**
     * 从地图返回时的自定义处理，返回true表示已处理，默认不处理
     */
    open fun backFromMap(): Boolean {
        // Returning false lets the back key fall through to goBack.
        return false
    }

    /**
     * 对地图底部图斑详情界面的定制
     *
     * @param info 数据对象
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
     * 对底部选项卡数量进行刷新
     */
    open fun refreshTabCount() {
    }

    /**
     * 查找界面的class，以便进行跳转
     */
    open fun getfindClass(): Class<*>? {
        // gotoFind uses this class as the target of both form intents, so a subclass that offers
        // the find flow has to override it.
        return null
    }

    /**
     * 获取查找图斑的缓存key，用于保存自主发现时保存的信息
     */
    open fun getfindCacheKey(): String {
        // This one key names the cached draft, the value passed to the form as cacheKey, and the
        // multimedia records deleted on restart. A subclass that uses gotoFind should return its
        // own key here.
        return ""
    }

    /**
     * 地图界面底部详情的自定义viewbinding
     *
     * @return viewbinding类的对象
     */
    abstract fun getCustomDataBinding(): B?

    /**
     * 向自定义详情界面填充数据
     *
     * @param info 数据对象
     * @param isShowBottom 是否显示底部
     */
    abstract fun onCustomDataFill(binding: B, info: T, isShowBottom: Boolean = true)

    /**
     * 列表底部的自定义viewbinding，返回null则不显示，其他则显示
     *
     * @return viewbinding类的对象
     */
    open fun getListBottomView(): ViewBinding? {
        return null
    }

    /**
     * 顶部下拉菜单里面的功能集合
     */
    abstract fun getSelectMenuList(): List<SelectMenuInfo>

    /**
     * 是否刷新下拉筛选菜单，默认不刷新
     */
    open fun isRefreshSelectMenu(): Boolean {
        // Returns false by default.
        return false
    }

    /**
     * 下拉菜单点击时的处理，通过callback返回新的查询条件
     *
     * @param view     点击的控件
     * @param tab      当前一级导航菜单
     * @param menu     点击的下拉菜单
     * @param map      当前的查询条件
     * @param callback 返回新的查询条件
     */
    abstract fun onSelectClickExecute(
        view: View, tab: MenuInfo?, menu: SelectMenuInfo,
        map: HashMap<String, String>, callback: (HashMap<String, String>) -> Unit
    )

    /**
     * 是否使用底部弹出的详情界面，默认true
     */
    open fun isBottomSheetDetail(): Boolean {
        return true
    }

}
