/*
 * Shows patrol tasks on a map with a bottom sheet of task details, in one of two modes chosen once
 * in onCreate. In per-task mode, drawInMap draws every task in the hosting activity's taskList as
 * red outlines and red point icons. In show-all mode, initDrawAll draws province, city and
 * district count badges, and syncPointDrawByEnvelope fetches task points for the visible extent. A
 * scale listener shows only one of these overlays at a time. Map clicks, onShow and the activity's
 * callbacks all end in initBottomInclude, which fills the bottom sheet, while
 * selectMarker/unselectMarker and selectPolygon/unSelectPolygon keep at most one highlighted point
 * and one outlined shape.
 */
package com.jalleto.android.app.land.zhej.tif.map

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskMapStatisticBinding
import com.jalleto.android.app.land.base.task.TaskCenterInfo
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.image.R
import com.jalleto.android.app.land.lib.image.databinding.FragmentPatrolTifMap2Binding
import com.jalleto.android.app.land.lib.image.databinding.ViewHomeMapCustomMapBinding
import com.jalleto.android.app.land.lib.image.databinding.ViewPatrolTifMapBottomItemBinding
import com.jalleto.android.app.land.zhej.tif.PatrolTifList2Activity
import com.jalleto.android.app.land.zhej.tif.PatrolTifRequest
import com.jalleto.android.app.land.zhej.tif.TifTaskInfo
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DateUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.tools.GpsStatus
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.FieldView
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.gt.base.view.map.GlobalGpsLocationWidget
import com.jalleto.android.lib.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.text.DecimalFormat
import java.util.Collections

class PatrolTifMap2Fragment : AppFragment(), OnLocationChangedListener {
    /**
     * Formats with no decimals, for altitude and accuracy in the GPS hint. df1 keeps at most one
     * decimal for distances, and dfGps keeps at most six for latitude and longitude.
     */
    private val df = DecimalFormat("0")
    private val df1 = DecimalFormat("0.#")
    private val dfGps = DecimalFormat("0.######")
    lateinit var binding: FragmentPatrolTifMap2Binding
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>
    /**
     * True for province users (set in onCreate). It picks between statistic badges plus
     * extent-based point loading and drawing the whole task list from the activity.
     */
    private var isMapShowAll = false
    /**
     * Set while a map gesture is in progress, so scale changes during a pinch do not start a point
     * fetch. The fetch then runs once on ACTION_UP.
     */
    private var isTouch = false
    /**
     * Extent of the last point query. Later queries are skipped when the new extent nearly matches
     * it, and refreshLayoutData clears it to force a reload.
     */
    private var currentEnvelope: Envelope? = null
    /**
     * The one point marker currently drawn in blue. unselectMarker turns it back to red and clears
     * this reference.
     */
    private var selectMarker: Marker? = null
    /**
     * The red outline added by selectPolygon. Its "id" attribute also picks which fetched point is
     * drawn blue in syncPointDrawByEnvelope.
     */
    private var polygonMarker: Marker? = null

    /**
     * The running extent query, if any. Each new call to syncPointDrawByEnvelope cancels it first,
     * so only the latest extent's result fills the point overlay.
     */
    private var drawPointTask: HandlerAsyncTask<Void, Void, Unit>? = null

    companion object {
        /**
         * createOverlay is called with these names from every method here, and each name always
         * gives back the same layer. The three STATISTIC names hold the province, city and
         * district badges, and TASK holds the task points.
         */
        const val OVERLAY_NAME_TASK = "overlay_name_task_tif"
        const val OVERLAY_NAME_TASK_POLYGON = "overlay_name_task_polygon"
        const val OVERLAY_NAME_TASK_STATISTIC = "overlay_name_task_statistic"
        const val OVERLAY_NAME_TASK_STATISTIC_CITY = "overlay_name_task_statistic_city"
        const val OVERLAY_NAME_TASK_STATISTIC_PROVINCE = "overlay_name_task_statistic_province"

        //属性key
        const val ATTR_KEY_DATA = "data"
    }

    /**
     * 初始化沉浸状态栏
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Sizes the spacer view to the status bar height. It then sets the bottom sheet's full
        // height to the screen minus the bar, the GPS hint line and a fixed dip_160 margin.
        val layoutParams = binding.viewImmersion.layoutParams
        layoutParams.height = barHeight
        binding.viewImmersion.layoutParams = layoutParams
        val layoutParams1 = binding.layoutBottomContent.layoutParams
        layoutParams1.height = ScreenUtils.getScreenHeight(mContext) - barHeight - binding.tvHint.height - resources.getDimension(R.dimen.dip_160).toInt()
        binding.layoutBottomContent.layoutParams = layoutParams1
    }

    /**
     * 当Fragment被创建时调用
     *
     * @param savedInstanceState
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resolves to false when there is no user, so such sessions use per-task mode.
        isMapShowAll = user?.isProvinceUser(ModelInfo.YX_BHTB) ?: false
    }

    /**
     * 加载fragment布局
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentPatrolTifMap2Binding.inflate(inflater, container, false)
        // The behavior is taken from the sheet before the view is returned, because onViewCreated
        // and initBottomSheet use it right away.
        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)
        return binding.root
    }

    /**
     * 初始化ui界面
     *
     * @param view
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflates a throwaway bottom-item row only to measure it. The collapsed sheet then shows
        // exactly one row plus dip_24 of padding.
        val peekHeight = (SizeUtils.getMeasuredHeight(ViewPatrolTifMapBottomItemBinding.inflate(LayoutInflater.from(mContext)).root) + resources.getDimension(R.dimen.dip_24)).toInt()
        behavior.peekHeight = peekHeight
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)
        //设置查询框默认显示列表
        (binding.mapView.uiManager.getSearchWidget())?.setShowHistory(true)
        //隐藏查询框
        (binding.mapView.uiManager.getSearchWidget())?.setVisible(false)
        //返回按钮
        binding.imgGoBack.setOnClickListener {
            //手动返回
            (activity as? PatrolTifList2Activity)?.goBack()
        }
        // Must run after behavior is set in onCreateView, because it adds the state callback and
        // collapses the sheet.
        initBottomSheet()
        //设置地图的最大显示比例尺
        binding.mapView.setMaxScale(2200f)
        //删除图层控制等按钮
        binding.mapView.uiManager.removeWidgets(
            "layer_control_business",
            "query_click_multi",
            "query_click_single",
            "query_drop_box",
            "query_nearby",
            "query_polygon",
            "browse_clear",
            "tools"
        )
        //全图范围
        (binding.mapView.uiManager.getWidget("browse_full") as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback {
            // The "full extent" button zooms to the application's initial envelope instead of the
            // map's default extent.
            AppApplication.initEnvelope.envelope
        }
        (binding.mapView.uiManager.getSearchWidget())?.setVisible(false)
        //添加地图点击监听
        binding.mapView.addOnSingleClickListener { screenPoint ->
            if (activity != null && activity?.isFinishing == true) {
                return@addOnSingleClickListener
            }
            // Hit testing only looks at the task overlay. Taps on statistic badges or on the
            // selected outline find nothing and hide the bottom sheet.
            val overlay = binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK) ?: return@addOnSingleClickListener
            var taskId: String? = null
            var maker: Marker? = null
            // taskId is overwritten by every data-bearing marker under the tap, and the loop stops
            // at the first PointMarker. A hit with only polygons leaves maker null and counts as
            // "nothing found".
            for (m in overlay.queryByScreenPoint(screenPoint)) {
                val attr = m.attributes[ATTR_KEY_DATA] ?: continue
                // In show-all mode, markers whose data is not a TaskCenterInfo are skipped. In
                // per-task mode, the stored recordId is used as it is.
                taskId = if (isMapShowAll) {
                    (attr as? TaskCenterInfo)?.taskId ?: continue
                } else {
                    attr.toString()
                }
                //只选取点图标
                if (m is PointMarker) {
                    maker = m
                    break
                }
            }
            // The old highlight is cleared before the new lookup, so a tap on empty map also
            // deselects.
            unselectMarker()//取消之前选择的图标
            unSelectPolygon()
            if (taskId == null || maker == null) {
                initBottomInclude(null)
                ToastUtils.showShortToast(mContext, "未查询到图斑")
                return@addOnSingleClickListener
            }
            // Show-all markers carry only summary data, so the full task is fetched in the
            // background before the sheet is filled. Per-task mode finds it in the activity's
            // already loaded list.
            if (isMapShowAll) {
                val taskInfo = maker?.attributes?.get(ATTR_KEY_DATA) as? TaskCenterInfo ?: return@addOnSingleClickListener
                selectMarker(maker!!)
                queryTaskInfoByCenter(taskInfo) {
                    initBottomInclude(it)
                }
            } else {
                val activity = (activity as? PatrolTifList2Activity)
                val taskList = activity?.taskList ?: emptyList()
                // The tap is ignored silently when the recordId is no longer in the activity's
                // list, and the old highlight stays cleared.
                val taskInfo = taskList.firstOrNull { taskId == it.recordId } ?: return@addOnSingleClickListener
                initBottomInclude(taskInfo)
                selectMarker(maker!!)
            }
        }

        //当地图比例尺改变时
        if (isMapShowAll) {
            // Only one layer is shown per scale band. For example, scale 2,000,000 shows only the
            // city badges, and scale 100,000 or less shows task points and, unless a gesture is
            // running, loads points for the current extent.
            binding.mapView.addOnMapScaleChangedListener { scale ->
                if (scale > 6000000) {
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_PROVINCE)?.isVisible = true
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_CITY)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK)?.isVisible = false
                } else if (scale > 1600000) {
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_PROVINCE)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_CITY)?.isVisible = true
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK)?.isVisible = false
                } else if (scale > 100000) {
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_PROVINCE)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_CITY)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC)?.isVisible = true
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK)?.isVisible = false
                } else {
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_PROVINCE)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_CITY)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC)?.isVisible = false
                    binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK)?.isVisible = true
                    if (!isTouch) {
                        syncPointDrawByEnvelope(binding.mapView.envelope)
                    }
                }
            }
            // Every action other than ACTION_UP marks a gesture in progress. On release the extent
            // is loaded once if the map is at point scale, and the listener returns false in every
            // branch.
            binding.mapView.addOnMapTouchClickListener { _, action ->
                if (action != MotionEvent.ACTION_UP) {
                    isTouch = true
                    return@addOnMapTouchClickListener false
                }
                if (binding.mapView.scale <= 100000) {
                    syncPointDrawByEnvelope(binding.mapView.envelope)
                }
                isTouch = false
                return@addOnMapTouchClickListener false
            }
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)
        //添加定位监听
        GpsLocation.getInstance(mContext).addOnLocationChangedListener(this)
        if (activity != null && activity?.isFinishing == true) {
            return
        }
        // Shown from the list's map button (gotoMap) the map adds and starts the task search.
        if (data?.getBoolean("isShowSearch") == true && binding.mapView.uiManager.getWidget(TaskMapSearchWidget.WIDGET_GLOBAL_CUSTOM_SEARCH) == null) {
            TaskMapSearchWidget(binding.mapView, this, executeIntent, ViewHomeMapCustomMapBinding.inflate(layoutInflater, binding.layoutTop, true))
                .also { binding.mapView.uiManager.addGlobalWidget(it) }.start()
        }
        // The object passed on show is the task to focus. When there is one, the GPS location
        // widget's status is set to NONE before the map is centered on the task.
        val taskInfo = obj as? TifTaskInfo
        if (taskInfo != null) {
            (binding.mapView.uiManager.getWidget("global_gps_location") as? GlobalGpsLocationWidget)?.setGpsStatus(GpsStatus.NONE)
        }
        // A null task centers on the default extent, hides the sheet and draws everything with
        // nothing selected.
        centerToTask(taskInfo)
        initBottomInclude(taskInfo)
        if (isMapShowAll) {
            initDrawAll(taskInfo)
        } else {
            drawInMap(taskInfo)
        }
    }

    /**
     * 根据位置查询图斑信息
     */
    private fun queryTaskInfoByCenter(info: TaskCenterInfo, callback: (TifTaskInfo) -> Unit) {
        // Nothing happens if the fragment is detached. Otherwise a progress dialog stays up until
        // the background query succeeds, finds nothing or fails, and all three paths cancel it.
        val activity = activity ?: return
        DialogUtils.showProgressDialog(activity, "正在查询任务信息...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, TifTaskInfo>() {
            override fun doInBackground(vararg params: Void?): TifTaskInfo? {
                return getModelObject(PatrolTifRequest::class.java).queryDetail(info.taskId ?: "")
            }
        }, { taskInfo ->
            DialogUtils.cancelProgressDialog()
            if (taskInfo == null) {
                ToastUtils.showShortToast(mContext, "未查询到任务信息")
                // A null detail shows a toast, and callback is not called, so the sheet is left as
                // initBottomInclude last set it.
                return@doInThread
            }
            callback(taskInfo)
        }, { e ->
            //请求失败
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, "查询任务信息失败")
        })
    }


    private fun centerToTask(info: TifTaskInfo?) {
        if (info == null) {
            // With no task, province users see the application's initial envelope and others see
            // their region geometry.
            binding.mapView.tools?.centerAndZoomAt(if (isMapShowAll) {
                AppApplication.initEnvelope
            } else {
                AppApplication.getRegionGeometry()
            })
            return
        }
        val polygonList = info.getPolygonList()
        var envelope: Envelope? = null
        // Merges the envelopes of all the task's polygons into the first one. A task with no
        // polygons falls back to the region envelope.
        for (polygon in polygonList) {
            if (envelope == null) {
                envelope = polygon.envelope
            } else {
                envelope.mergeEnvelope(polygon.envelope)
            }
        }
        (envelope ?: AppApplication.getRegionGeometry().envelope)?.let {
            val finalEnvelope = it
            // centerAndZoomAt is given a callback and the target. In the callback, abs is how many
            // map units the full pixel height of the map spans at the current zoom.
            binding.mapView.tools?.centerAndZoomAt({
                //当前地图的高度（像素）
                val measuredHeight: Int = binding.mapView.measuredHeight
                val pointMin: com.jalleto.android.core.base.coord.geometry.Point? = binding.mapView.screenToMapPoint(Point(0, 0))
                val pointMax: com.jalleto.android.core.base.coord.geometry.Point? = binding.mapView.screenToMapPoint(Point(0, measuredHeight))
                val abs: Double = Math.abs((pointMax?.y ?: 0.0) - (pointMin?.y ?: 0.0))
                // Widens the target downward by 1.5 times abs and upward by 0.8 times abs, so the
                // task lands above the bottom sheet. For example, abs = 100 turns miny 0 and maxy
                // 50 into -150 and 130.
                binding.mapView.tools?.centerAndZoomAt(Envelope(finalEnvelope.minx, finalEnvelope.miny - abs - abs / 2, finalEnvelope.maxx, finalEnvelope.maxy + abs - abs / 5))
            }, it)
        }

    }

    private fun initBottomSheet() {
        // Full and intermediate states show the detail block and hide the locate button. Collapsed
        // does the opposite, and hidden changes nothing.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {//完全展开状态
                        binding.layoutDetail.visibility = View.VISIBLE
                        binding.imgLocation.visibility = View.GONE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {//完全折叠状态
                        binding.layoutDetail.visibility = View.GONE
                        binding.imgLocation.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {//隐藏状态
                    }
                    else -> {//其他状态
                        binding.layoutDetail.visibility = View.VISIBLE
                        binding.imgLocation.visibility = View.GONE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // Every time the panel is filled it starts collapsed again, showing only the peek row.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * 当Fragment被隐藏时
     */
    override fun onHide() {
        super.onHide()
        //取消定位通知
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this)
    }

    /**
     * 当应用回到前台时调用
     */
    override fun onResume() {
        super.onResume()
        binding.mapView.resume()
    }

    /**
     * 当应用切换到后台时调用
     * 暂停地图
     */
    override fun onPause() {
        super.onPause()
        // The map view is paused and resumed together with the fragment.
        binding.mapView.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 获取地图工具类
     *
     * @return
     */
    fun getTools(): Tools? {
        // Returns null on any exception, for example when binding is read before onCreateView has
        // set it. Background code can then call it without a guard.
        try {
            return binding.mapView.tools
        } catch (e: Exception) {
        }
        return null
    }

    /**
     * 定位变化回调
     *
     * @param gpsPoint   GPS经纬度点，未转换
     * @param mapPoint   地图坐标点
     * @param isChanged
     */
    override fun locationChanged(gpsPoint: Location?, mapPoint: com.jalleto.android.core.base.coord.geometry.Point?, isChanged: Boolean) {
        // Updates are dropped once the activity is gone or when no raw location is given.
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        if (gpsPoint == null) {
            return
        }
        // Shows raw latitude and longitude with up to six decimals, and altitude and accuracy
        // rounded to whole meters. For example, 30.1234567 prints as 30.123457.
        binding.tvHint.text = "${dfGps.format(gpsPoint.latitude)}°N,${dfGps.format(gpsPoint.longitude)}°E 海拔${df.format(gpsPoint.altitude)}M 定位误差${df.format(gpsPoint.accuracy)}M"
    }


    /**
     * Linear search by recordId. It returns the first matching position, or -1 when no task in the
     * list has that id.
     */
    private fun getTaskIndex(info: TifTaskInfo, list: List<TifTaskInfo>): Int {
        val size = list.size
        for (i in 0 until size) {
            if (info.recordId == list[i].recordId) {
                return i
            }
        }
        return -1
    }

    /**
     * 选择图斑
     */
    internal fun selectPolygon(polygon: Geometry, id: String) {
        // Only one outline exists at a time. Any earlier outline is removed before a new one is
        // added.
        unSelectPolygon()
        val overlay = binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_POLYGON) ?: return
        // An unfilled shape with a 3-pixel solid red border. The "id" attribute lets a later
        // extent load draw the matching point in blue.
        polygonMarker = PolygonMarker(
            polygon, SimplePolygonStyle(
                SimplePolygonStyle.Type.NULL, 0,
                SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0)
            )
        ).apply {
            attributes["id"] = id
        }
        overlay.addMarker(polygonMarker!!)
    }

    private fun unSelectPolygon() {
        // Returns early when nothing is outlined, so calling it twice is harmless.
        if (polygonMarker == null) {
            return
        }
        val overlay = binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_POLYGON) ?: return
        overlay.removeMarker(polygonMarker!!)
        polygonMarker = null
    }

    /**
     * 地图上选择图斑
     */
    private fun selectMarker(marker: Marker) {
        // Makes the marker blue and raises it to zIndex 4, above the red points at zIndex 3. It
        // does not clear an earlier selection, so callers call unselectMarker first.
        selectMarker = marker
        marker.zIndex = 4
        marker.style = PicturePointStyle(BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.mipmap.ic_base_map_overlay_position_blue))).apply {
            height = 36.0
            width = 24.0
            offsetY = 18.0
        }
    }

    /**
     * 取消地图上图斑选择
     */
    private fun unselectMarker() {
        if (selectMarker == null) {
            return
        }
        // Restores the red icon and the normal zIndex 3, using the same size and offset as the
        // blue icon.
        selectMarker?.zIndex = 3
        selectMarker?.style = PicturePointStyle(BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.mipmap.ic_base_map_overlay_position_red))).apply {
            height = 36.0
            width = 24.0
            offsetY = 18.0
        }
        selectMarker = null
    }

    /**
     * Per-task mode only. The overlay is cleared at once on the calling thread, and markers are
     * rebuilt in the background from the activity's current list.
     */
    private fun drawInMap(select: TifTaskInfo?) {
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        val overlay = binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK) ?: return
        overlay.clearMarker()
        val taskList = (activity as? PatrolTifList2Activity)?.taskList ?: emptyList()
        // An empty list leaves the overlay cleared with nothing drawn.
        if (taskList.isEmpty()) {
            return
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // One icon style and one outline style are shared by all markers in this pass.
                val pointStyle = PicturePointStyle(BitmapDrawable(resources, BitmapFactory.decodeResource(resources, R.mipmap.ic_base_map_overlay_position_red))).apply {
                    height = 36.0
                    width = 24.0
                    offsetY = 18.0
                }
                val polygonStyle = SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL, 0,
                    SimplePolylineStyle(SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0)
                )
                // Each task gives one outline per polygon and, when a center can be found, one
                // point. Both carry the recordId, but clicks only select the point.
                taskList.forEach { task ->
                    task.getPolygonList().forEach { geometry ->
                        val polygonMarker = PolygonMarker(geometry, polygonStyle)
                        polygonMarker.attributes[ATTR_KEY_DATA] = task.recordId
                        overlay.addMarker(polygonMarker)
                    }
                    // A task without a center keeps its outlines but gets no point, so it cannot
                    // be selected by tapping.
                    val point = task.getCenter(getTools()) ?: return@forEach
                    val isSelected = task.recordId == select?.recordId
                    val pointMarker = PointMarker(point, pointStyle)
                    pointMarker.zIndex = if (isSelected) {
                        4
                    } else {
                        3
                    }
                    pointMarker.attributes[ATTR_KEY_DATA] = task.recordId
                    overlay.addMarker(pointMarker)
                    // The task passed in is drawn blue at zIndex 4, so centering on it and
                    // highlighting it agree.
                    if (isSelected) {
                        selectMarker(pointMarker)
                    }
                }
                return null
            }
        })
    }

    fun refreshLayoutData() {
        // Reloads the tasks under the activity's current search and filters, then redraws them.
        (activity as? PatrolTifList2Activity)?.refreshPageData { isSuccess ->
            if (!isSuccess) return@refreshPageData
            // Clearing currentEnvelope skips the overlap check, so the next extent load refetches
            // with the new filters. It only loads when the map is zoomed in far enough for task
            // points.
            if (isMapShowAll) {
                currentEnvelope = null
                if (binding.mapView.scale <= 100000) syncPointDrawByEnvelope(binding.mapView.envelope)
            } else {
                drawInMap(null)
            }
        }
    }

    fun refreshMapShow() {
        // Empties all four drawn layers but leaves the selected outline in place.
        binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_PROVINCE)?.clearMarker()
        binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_CITY)?.clearMarker()
        binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC)?.clearMarker()
        binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK)?.clearMarker()
    }

    /**
     * Show-all mode only. It outlines the selected task (or clears the outline), then rebuilds the
     * three badge layers in the background from the activity's statistic lists.
     */
    fun initDrawAll(info: TifTaskInfo?) {
        if (info == null) {
            unSelectPolygon()
        } else {
            info.geometry?.let {
                val recordId = info.recordId
                selectPolygon(it, recordId ?: "")
            }
        }
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                val ossList = (activity as? PatrolTifList2Activity)?.provinceStatisticList ?: emptyList()
                // Every province badge uses the first background. If this overlay cannot be
                // created, the method stops before the city and district layers.
                binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_PROVINCE)?.let { overlay ->
                    overlay.clearMarker()
                    ossList.forEach { ossof ->
                        val geometry = ossof.getCenter(binding.mapView.tools) ?: return@forEach
                        val result = ViewBaseTaskMapStatisticBinding.inflate(LayoutInflater.from(mContext))
                        result.layoutBackground.setBackgroundResource(R.mipmap.ic_base_task_map_statistic_bg_1_1)
                        result.tvName.text = ossof.xmc
                        result.tvCount.text = "${ossof.count}个"
                        // Rendered badge bitmaps are cached under the name and count, so equal
                        // labels reuse one bitmap.
                        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap("${ossof.xmc}_${ossof.count}", result.root)
                        val pointStyle = PicturePointStyle(BitmapDrawable(bitmap)).apply {
                            width = 80.0
                            height = 80.0
                        }
                        overlay.addMarker(PointMarker(geometry, pointStyle))
                    }
                } ?: return null
                val ossCityList = (activity as? PatrolTifList2Activity)?.cityStatisticList ?: arrayListOf()
                // Sorted by the element type's own ordering. That order sets both the count
                // ranking and the zIndex below.
                Collections.sort(ossCityList)
                binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC_CITY)?.let { overlay ->
                    overlay.clearMarker()
                    // Collects distinct counts in their first-seen sorted order. Their position in
                    // this list decides the badge background.
                    val countList = ArrayList<Int>()
                    ossCityList.forEach { ossof ->
                        if (!countList.contains(ossof.count)) {
                            countList.add(ossof.count)
                        }
                    }
                    //按数量分为三档
                    val level = if (countList.size % 3 == 0) countList.size / 3 else countList.size / 3 + 1
                    for (i in ossCityList.indices) {
                        val ossof = ossCityList[i]
                        val count = ossof.count
                        val geometry = ossof.getCenter(binding.mapView.tools) ?: continue
                        val result = ViewBaseTaskMapStatisticBinding.inflate(LayoutInflater.from(mContext))
                        val levelIndex = countList.indexOf(count) / level
                        // Band 0 uses the first background and band 1 the second. Band 2 and any
                        // count of zero use the third.
                        result.layoutBackground.setBackgroundResource(if (levelIndex == 0 && count != 0) R.mipmap.ic_base_task_map_statistic_bg_1_1 else if (levelIndex == 1 && count != 0) R.mipmap.ic_base_task_map_statistic_bg_2_1 else R.mipmap.ic_base_task_map_statistic_bg_3_1)
                        result.tvName.text = ossof.xmc
                        result.tvCount.text = "${count}个"
                        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap("${ossof.xmc}_$count", result.root)
                        val pointStyle = PicturePointStyle(BitmapDrawable(bitmap)).apply {
                            width = 80.0
                            height = 80.0
                        }
                        val cityMaker = PointMarker(geometry, pointStyle)
                        // Earlier items in the sorted list get a higher zIndex, so they draw on
                        // top where badges overlap.
                        cityMaker.zIndex = ossCityList.size - i
                        overlay.addMarker(cityMaker)
                    }
                } ?: return null
                // With no district list, or an empty one, the district layer keeps whatever it
                // held before.
                val ossDistrictList = (activity as? PatrolTifList2Activity)?.districtStatisticList
                    ?: return null
                if (ossDistrictList.isEmpty()) {
                    return null
                }
                ossDistrictList.sort()
                binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK_STATISTIC)?.let { overlay ->
                    overlay.clearMarker()
                    val countList = ArrayList<Int>()
                    ossDistrictList.forEach { ossof ->
                        if (!countList.contains(ossof.count)) {
                            countList.add(ossof.count)
                        }
                    }
                    // Same three-band split as for cities, using the district list's distinct
                    // counts.
                    val level = if (countList.size % 3 == 0) countList.size / 3 else countList.size / 3 + 1
                    for (i in ossDistrictList.indices) {
                        val ossof = ossDistrictList[i]
                        val count = ossof.count
                        val geometry = ossof.getCenter(binding.mapView.tools) ?: continue
                        val result = ViewBaseTaskMapStatisticBinding.inflate(LayoutInflater.from(mContext))
                        val levelIndex = countList.indexOf(count) / level
                        result.layoutBackground.setBackgroundResource(if (levelIndex == 0 && count != 0) R.mipmap.ic_base_task_map_statistic_bg_1_1 else if (levelIndex == 1 && count != 0) R.mipmap.ic_base_task_map_statistic_bg_2_1 else R.mipmap.ic_base_task_map_statistic_bg_3_1)
                        result.tvName.text = ossof.xmc
                        result.tvCount.text = "${count}个"
                        val bitmap = BitmapCacheUtils.getInstance().getViewBitmap("${ossof.xmc}_$count", result.root)
                        val pointStyle = PicturePointStyle(BitmapDrawable(bitmap)).apply {
                            width = 80.0
                            height = 80.0
                        }
                        val districtMaker = PointMarker(geometry, pointStyle)
                        districtMaker.zIndex = ossDistrictList.size - i
                        overlay.addMarker(districtMaker)
                    }
                }
                return null
            }
        }, { }, {
            //请求失败
            it.printStackTrace()
        })
    }

    internal fun initBottomInclude(info: TifTaskInfo?) {
        // Null hides the whole panel, content and buttons, instead of showing empty fields.
        if (info == null) {
            binding.layoutBottomContent.visibility = View.GONE
            binding.layoutBottomButton.visibility = View.GONE
            return
        }
        binding.layoutBottomContent.visibility = View.VISIBLE
        binding.layoutBottomButton.visibility = View.VISIBLE
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        val gpsPoint = GpsLocation.getInstance(context).gpsPoint
        val polygonList = info.getPolygonList()
        // Tags the distance field with this task, so an older distance result that arrives after
        // the panel has switched tasks is thrown away.
        binding.tvDistance.tag = info
        // With no GPS fix or no polygon, the label defaults to kilometers and the value stays
        // blank.
        if (gpsPoint == null || polygonList.isEmpty()) {//未知
            binding.tvDistance.setLabel("距您（公里）")
            binding.tvDistance.setValue("")
        } else {
            measureAndShowDistance(binding.tvDistance, info, gpsPoint.longitude, gpsPoint.latitude)
        }
        binding.tvTitle.setLabel("图斑编号")
        binding.tvTitle.setValue(info.bsm)
        binding.tvLot.setLabel("图斑批次")
        // Joins the year and quarter fields with "S".
        binding.tvLot.setValue("${info.fileYear}S${info.fileQuarter}")
        binding.tvTime.setLabel("接收时间")
        binding.tvTime.setValue(DateUtils.getStringByFormat(info.uploadTime, "yyyy-MM-dd HH:mm:ss") ?: "")
        binding.fieldSqsmc.setLabel("设区市名称")
        binding.fieldSqsmc.setValue(info.sqsmc)
        binding.fieldXsqmc.setLabel("县市区名称")
        binding.fieldXsqmc.setValue(info.xsqmc)
        binding.fieldXzmc.setLabel("乡镇名称")
        binding.fieldXzmc.setValue(info.xzmc)
        binding.fieldType.setLabel("变化类型")
        binding.fieldType.setValue(info.tblx)
        binding.fieldBefore.setLabel("前时相")
        binding.fieldBefore.setValue(info.qsx)
        binding.fieldAfter.setLabel("后时相")
        binding.fieldAfter.setValue(info.hsx)
        binding.fieldArea.setLabel("监测面积（亩）")
        binding.fieldArea.setValue(info.jcmj.toString())
        binding.fieldBz.setLabel("备注")
        binding.fieldBz.setValue(info.bz)
        // The history entry is shown only when the task has feedback records.
        if (info.fbSize == 0) {
            binding.layoutFeedbackHistory.visibility = View.GONE
        } else {
            binding.layoutFeedbackHistory.visibility = View.VISIBLE
        }
        // Listeners are re-bound on every fill, so each button always acts on the task now shown.
        binding.imgLocation.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.locationTask(info)
        }
        binding.layoutFeedback.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.feedbackTask(info)
        }
        binding.layoutNavigation.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.navigationTask(info)
        }
        binding.layoutFeedbackHistory.setOnClickListener {
            (activity as? PatrolTifList2Activity)?.historyTask(info)
        }
    }

    /**
     * 开启线程计算距离
     */
    private fun measureAndShowDistance(tvShow: FieldView, info: TifTaskInfo, longitude: Double, latitude: Double) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Double>() {
            override fun doInBackground(vararg params: Void?): Double {
                // A missing center returns 0.0, and the result handler ignores 0.0.
                // distanceBetween reads center.y as latitude and center.x as longitude, so the
                // center must be in degrees.
                val center = info.getCenter(getTools()) ?: return 0.0
                val results = FloatArray(1)
                Location.distanceBetween(latitude, longitude, center.y, center.x, results)
                return results[0].toDouble()
            }
        }, { result ->
            if (tvShow.tag == info && result != 0.0) {
                binding.tvDistance.setLabel(if (result > 1000.0) "距您（公里）" else "距您（米）")
                binding.tvDistance.setValue(df1.format(if (result > 1000.0) result / 1000 else result))
            }
        }, {
            //请求失败
            it.printStackTrace()
        })
    }

    private fun syncPointDrawByEnvelope(envelope: Envelope?) {
        // The previous load is cancelled before anything else. A null envelope therefore only
        // cancels and draws nothing.
        val oldTask = drawPointTask
        if (oldTask != null) {
            oldTask.cancel()
            drawPointTask = null;
        }
        if (envelope == null) return
        drawPointTask = object : HandlerAsyncTask<Void, Void, Unit>() {

            override fun doInBackground(vararg params: Void?) {
                if (isCancel) {
                    return
                }
                //当前范围与已加载范围基本重合时不重新加载
                if (currentEnvelope != null) {
                    // Skips the request when the new and old extents each exceed their overlap by
                    // less than 10 units of tools.area. For example, areas 1000 and 1004 with
                    // overlap 998 differ by 2 and 6, so nothing is fetched.
                    val polygon1 = GeometryUtils.intersection(envelope2Polygon(envelope), envelope2Polygon(currentEnvelope!!)) as? Polygon
                    if (polygon1 != null) {
                        val area1 = binding.mapView.tools?.area(envelope2Polygon(envelope), SpatialReference.WGS_84) ?: 0.0
                        val area2 = binding.mapView.tools?.area(envelope2Polygon(currentEnvelope!!), SpatialReference.WGS_84) ?: 0.0
                        val eleArea = binding.mapView.tools?.area(polygon1, SpatialReference.WGS_84) ?: 0.0
                        if (area1 - eleArea < 10 && area2 - eleArea < 10) {
                            return
                        }
                    }
                }
                // The query uses the activity's current search text and filters, so the points
                // match the list screen.
                val taskList = getModelObject(PatrolTifRequest::class.java).queryCenterPointByEnvelope(envelope, (activity as? PatrolTifList2Activity)?.searchContent, (activity as? PatrolTifList2Activity)?.otherMap ?: emptyMap())
                // Recorded before drawing, so a load cancelled during drawing still counts as
                // loaded for the overlap check.
                currentEnvelope = envelope
                binding.mapView.map?.createOverlay(OVERLAY_NAME_TASK)?.let { overlay ->
                    if (isCancel) {
                        return
                    }
                    overlay.clearMarker()
                    val pointStyle = PicturePointStyle(BitmapDrawable(resources, BitmapCacheUtils.getInstance().getResourceBitmap(mContext, R.mipmap.ic_base_map_overlay_position_red))).apply {
                        height = 36.0
                        width = 24.0
                        offsetY = 18.0
                    }
                    val pointStyleSelect = PicturePointStyle(BitmapDrawable(resources, BitmapCacheUtils.getInstance().getResourceBitmap(mContext, R.mipmap.ic_base_map_overlay_position_blue))).apply {
                        height = 36.0
                        width = 24.0
                        offsetY = 18.0
                    }
                    // A point whose taskId equals the outlined task's id is drawn blue and becomes
                    // selectMarker, so tapping elsewhere later turns it back to red.
                    val attribute = polygonMarker?.attributes?.get("id");
                    taskList.forEach { task ->
                        if (isCancel) {
                            return
                        }
                        val point = task.getCenter() ?: return@forEach
                        val marker = PointMarker(point, (if (attribute == task.taskId) pointStyleSelect else pointStyle))
                        marker.zIndex = 3
                        // Stores the whole TaskCenterInfo, which the click handler's show-all
                        // branch casts back to get the taskId for the detail query.
                        marker.attributes[ATTR_KEY_DATA] = task
                        if (attribute == task.taskId) {
                            selectMarker = marker
                        }
                        overlay.addMarker(marker)
                    }
                }
            }

            override fun onResultOK(result: Unit) {
                val task = drawPointTask
                // The reference is only cleared when the task stored in drawPointTask is not
                // cancelled.
                if (task != null && task.isCancel) {
                    return
                }
                drawPointTask = null
            }

            override fun onResultError(e: Exception?) {
                e?.printStackTrace()
                drawPointTask = null
            }
        }
        drawPointTask?.execute()
    }

    /**
     * Builds a closed rectangular ring from the envelope corners, repeating the first corner at
     * the end, for the intersection and area checks.
     */
    private fun envelope2Polygon(envelope: Envelope): Polygon {
        val points = MultiPoint()
        points.addPoint(com.jalleto.android.core.base.coord.geometry.Point(envelope.minx, envelope.miny))
        points.addPoint(com.jalleto.android.core.base.coord.geometry.Point(envelope.minx, envelope.maxy))
        points.addPoint(com.jalleto.android.core.base.coord.geometry.Point(envelope.maxx, envelope.maxy))
        points.addPoint(com.jalleto.android.core.base.coord.geometry.Point(envelope.maxx, envelope.miny))
        points.addPoint(com.jalleto.android.core.base.coord.geometry.Point(envelope.minx, envelope.miny))
        return Polygon(arrayListOf(points))
    }
}
