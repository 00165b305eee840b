/*
 * Shows the host BaseTaskActivity's tasks on a map, keeps a bottom sheet filled with the task the
 * user taps, and prints live GPS readings in a hint line. In the NONE statistic type, drawInMap
 * draws every task's outlines and red pins on "overlay_name_task". In the other types, initDrawAll
 * draws province, city and district count bubbles plus center pins on separate overlays, and a
 * scale listener switches which overlay is visible. In SERVER mode, syncPointDrawByEnvelope also
 * re-queries center points for the visible envelope on a cancellable task. The fields
 * selectMarker, polygonMarker, isAllShow, isTouch, currentEnvelope and drawPointTask carry
 * selection and drawing state between these paths. onCreateView must run before onViewCreated,
 * onShow draws, and onDestroyView cancels drawing before it destroys the map.
 */
package com.jalleto.android.app.land.base.task

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.R
import com.jalleto.android.app.land.base.databinding.FragmentBaseTaskMapBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskMapBottomItemBinding
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskMapStatisticBinding
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils.DoInBackground
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.tools.GpsStatus
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.gt.base.view.map.GlobalGpsLocationWidget
import com.jalleto.android.lib.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import java.text.DecimalFormat
import java.util.Collections

/**
 * 任务地图
 *
 * @param <T> 任务对象
 */
internal class TaskMapFragment<T : TaskInfo> : AppFragment(), OnLocationChangedListener {
    /**
     * Set only in onCreateView; every other member reads it, so no method may run before the view
     * has been created.
     */
    private lateinit var binding: FragmentBaseTaskMapBinding
    /**
     * Taken from layoutBottomContent in onCreateView; onViewCreated sets its peek height, and
     * initBottomSheet and initBottomInclude put it back to STATE_COLLAPSED.
     */
    private lateinit var behavior: BottomSheetBehavior<LinearLayout>

    /**
     * 绑定完成后可使用的变量
     */
    val tools: Tools?
        get() = binding.mapView.tools

    /**
     * Sets the status-bar spacer to barHeight and gives the bottom sheet whatever the screen
     * leaves after the bar, the hint line and the dip_160 dimension. For example, a 2000 px
     * screen, an 80 px bar, a 40 px hint and a 400 px dimension give 2000 − 80 − 40 − 400 = 1480
     * px. The hint's height is read as it is now, and a view that has not been laid out yet
     * reports 0.
     */
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        val params = binding.viewImmersion.layoutParams
        params.height = barHeight
        binding.viewImmersion.layoutParams = params
        val bottomsheetParams = binding.layoutBottomContent.layoutParams
        val screenHeight = ScreenUtils.getScreenHeight(mContext)
        // The dimension is a Float in pixels, and toInt truncates it before the subtraction.
        bottomsheetParams.height = screenHeight - barHeight - binding.tvMapHint.height - resources.getDimension(
            R.dimen.dip_160
        ).toInt()
        binding.layoutBottomContent.layoutParams = bottomsheetParams
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // root itself.
        binding = FragmentBaseTaskMapBinding.inflate(inflater, container, false)
        // BottomSheetBehavior.from throws unless layoutBottomContent carries a BottomSheetBehavior
        // in its CoordinatorLayout params, so the layout must declare one.
        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This item view is inflated only to be measured and is never attached; its height plus
        // dip_24 becomes the collapsed sheet's peek height, so a collapsed sheet shows about one
        // item.
        val viewBinding = ViewBaseTaskMapBottomItemBinding.inflate(LayoutInflater.from(mContext))
        val viewHeight = SizeUtils.getMeasuredHeight(viewBinding.root)
        behavior.peekHeight = (viewHeight + resources.getDimension(R.dimen.dip_24)).toInt()
        // Reaches tools through the safe call, so this is skipped while the map view has no tools
        // yet.
        binding.mapView.tools?.isFirstLocation(false)
        // create must come before any uiManager use below, since those calls read widgets held by
        // the map view.
        binding.mapView.create(this)
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)

        // The back arrow asks the host activity to go back, and nothing happens when the host is
        // not a BaseTaskActivity.
        binding.imgGoBack.setOnClickListener { (activity as? BaseTaskActivity<T, *>)?.goBack() }
        initBottomSheet()
        binding.mapView.setMaxScale(2200f)
        // These widgets are removed by id, so the task map does not offer these layer, query,
        // clear and tools controls.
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
        (binding.mapView.uiManager
            .getWidget("browse_full") as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback {
            // The full-extent button uses AppApplication.initEnvelope as its extent instead of the
            // map's own full extent.
            AppApplication.initEnvelope as Envelope
        }
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)

        // Read once here; the tap and scale listeners below capture this value, so a later change
        // in the activity's statistic type does not reach them.
        val statisticType = (activity as? BaseTaskActivity<T, *>)?.getStatisticType() ?: StatisticType.NONE
        // The comparison with false hides the location button only when the host says so; a host
        // that is not a BaseTaskActivity yields null and leaves the button visible.
        if ((activity as? BaseTaskActivity<T, *>)?.isVisibilityWithLocation() == false) {
            binding.imgLocation.visibility = View.GONE
        }
        // A tap looks only at markers on "overlay_name_task" under the tapped point and picks the
        // first one whose "data" attribute fits the current mode.
        binding.mapView.addOnSingleClickListener { mapPoint ->
            if (activity?.isFinishing == true) return@addOnSingleClickListener
            // Every method in this class reaches a layer by calling createOverlay with the same
            // name and then reads or adds markers there.
            val overlay = binding.mapView.map?.createOverlay("overlay_name_task") ?: return@addOnSingleClickListener
            val markerList = overlay.queryByScreenPoint(mapPoint)
            var curMark: Marker? = null
            var taskId: String? = null
            // In statistic modes a marker counts only if its data is a TaskCenterInfo with a
            // non-null taskId. In the NONE mode the data's toString is the task id. The first
            // marker that fits wins, and others are skipped by continue.
            for (marker in markerList) {
                if (statisticType != StatisticType.NONE) {
                    val taskCenterInfo = marker.attributes["data"] as? TaskCenterInfo ?: continue
                    taskId = taskCenterInfo.taskId ?: continue
                } else {
                    taskId = marker.attributes["data"]?.toString() ?: continue
                }
                curMark = marker
                break
            }

            // The previous pin is turned back to red before the result is checked, so a tap on
            // empty map also clears the selection.
            unselectMarker()
            // When no marker matches, the sheet is hidden through initBottomInclude(null) and a
            // toast is shown.
            if (taskId == null || curMark == null) {
                initBottomInclude(null)
                ToastUtils.showShortToast(mContext, "未查询到图斑")
                return@addOnSingleClickListener
            }
            // In the NONE mode the full task is looked up by id in the activity's taskList. If no
            // task has that id, nothing is selected and the bottom sheet keeps its old content.
            if (statisticType == StatisticType.NONE) {
                val taskInfoList = (activity as? BaseTaskActivity<T, *>)?.taskList ?: emptyList()
                for (taskInfo in taskInfoList) {
                    if (taskId != taskInfo.getTaskId()) continue
                    // The cast to T is unchecked, because generics are erased at run time.
                    @Suppress("UNCHECKED_CAST")
                    initBottomInclude(taskInfo as T)
                    selectMarker(curMark)
                    break
                }
            } else {
                // In statistic modes the pin turns blue at once, and the bottom sheet is filled
                // only when the background query in queryTaskInfoByCenter returns a task.
                val taskCenterInfo = curMark.attributes["data"] as? TaskCenterInfo ?: return@addOnSingleClickListener
                selectMarker(curMark)
                queryTaskInfoByCenter(taskCenterInfo) { initBottomInclude(it) }
            }
        }

        // One band per scale range makes exactly one layer group visible at a time. For example,
        // scale 2,000,000 is not above 6000000 but is above 1600000, so only the city overlay
        // shows. Scale 50,000 falls to the last branch, where the task and point overlays show.
        if (statisticType != StatisticType.NONE) {
            binding.mapView.addOnMapScaleChangedListener { scale ->
                if (scale > 6000000) {
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_province")?.isVisible = true
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_city")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_point")?.isVisible = false
                } else if (scale > 1600000) {
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_province")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_city")?.isVisible = true
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_point")?.isVisible = false
                } else if (scale > 90000.0) {
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_province")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_city")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic")?.isVisible = true
                    binding.mapView.map?.createOverlay("overlay_name_task")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_point")?.isVisible = false
                } else {
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_province")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic_city")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task_statistic")?.isVisible = false
                    binding.mapView.map?.createOverlay("overlay_name_task")?.isVisible = true
                    binding.mapView.map?.createOverlay("overlay_name_task_point")?.isVisible = true
                    // isTouch is true while the SERVER touch listener sees other than one touch,
                    // and that listener redraws itself when the gesture ends. In other statistic
                    // modes it stays false, so every scale change in the last band redraws.
                    if (!isTouch) {
                        syncPointDrawByEnvelope(binding.mapView.envelope)
                    }
                }
            }
        }

        // Registered only in SERVER mode. It marks multi-touch gestures through isTouch and
        // redraws the visible envelope at scale 100000 or below when the count is 1. It returns
        // false on every path.
        if (statisticType == StatisticType.SERVER) {
            binding.mapView.addOnMapTouchClickListener { _, otherTouchNumber ->
                if (otherTouchNumber != 1) {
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

    /**
     * Each show registers for GPS updates, and onHide removes the listener again.
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        (activity as? BaseActivity)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)

        GpsLocation.getInstance(mContext)?.addOnLocationChangedListener(this)
        if (activity?.isFinishing == true) return
        @Suppress("UNCHECKED_CAST")
        val curTask = obj as? T
        // With a task to focus, the global GPS location widget's status is set to GpsStatus.NONE
        // before the map centers on the task.
        if (curTask != null) {
            (binding.mapView.uiManager.getWidget("global_gps_location") as? GlobalGpsLocationWidget)?.setGpsStatus(
                GpsStatus.NONE)
        }
        // The order is: move the camera, fill or hide the bottom sheet, then draw markers for the
        // chosen mode.
        centerToTask(curTask)
        initBottomInclude(curTask)
        // Elvis binds tighter than !=, so this reads as (statistic type, or NONE when the host is
        // absent) != NONE.
        if ((activity as? BaseTaskActivity<T, *>)?.getStatisticType() ?: StatisticType.NONE != StatisticType.NONE) {
            initDrawAll(curTask)
        } else {
            drawInMap(curTask)
        }
    }

    /**
     * Pairs with the registration in onShow, so a hidden fragment gets no location callbacks.
     */
    override fun onHide() {
        super.onHide()
        GpsLocation.getInstance(mContext)?.removeOnLocationChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Forwards the fragment lifecycle to the map view.
        binding.mapView.resume()
    }

    override fun onPause() {
        super.onPause()
        // Forwards the fragment lifecycle to the map view.
        binding.mapView.pause()
    }

    /**
     * The pending envelope query is cancelled before the map is destroyed. That task checks
     * isCancel between its steps and would otherwise keep reading the map.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (drawPointTask != null) {
            drawPointTask!!.cancel()
            drawPointTask = null
        }
        binding.mapView.destroy()
    }

    //region 基本方法
    private fun queryTaskInfoByCenter(taskCenterInfo: TaskCenterInfo, callback: (T) -> Unit) {
        // Shows a progress dialog and runs the activity's queryDetailByCenterInfo on a worker
        // thread. The dialog is cancelled on both success and error. A null result only shows a
        // toast, so callback always receives a non-null task.
        activity ?: return
        DialogUtils.showProgressDialog(activity, "正在查询任务信息...")
        ThreadRunUtils.doInThread(
            object : DoInBackground<Void?, Void?, T?>() {
                // Runs off the main thread, so the activity's query may block. If the fragment has
                // lost its activity by then, the result is null and the "not found" toast follows.
                override fun doInBackground(vararg params: Void?): T? {
                    @Suppress("UNCHECKED_CAST")
                    return (activity as? BaseTaskActivity<T, *>)?.queryDetailByCenterInfo(taskCenterInfo)
                }
            },
            { result: T? ->
                DialogUtils.cancelProgressDialog()
                if (result == null) {
                    ToastUtils.showShortToast(mContext, "未查询到任务信息")
                    return@doInThread
                }
                callback(result)
            },
            { exception: Exception ->
                DialogUtils.cancelProgressDialog()
                exception.printStackTrace()
                ToastUtils.showShortToast(mContext, "查询任务信息失败")
            }
        )
    }

    //endregion 基本方法
    //region 底部弹框
    private fun initBottomSheet() {
        // Read once at setup and used for every later collapse.
        val withLocation: Boolean? = (activity as? BaseTaskActivity<T, *>)?.isVisibilityWithLocation()
        behavior.addBottomSheetCallback(object : BottomSheetCallback() {
            // Expanded and every in-between state (dragging, settling) show the detail area and
            // hide the location button. Collapsed hides the detail area and shows the button only
            // when withLocation is true. Hidden changes neither. After any state change, including
            // hidden, the activity's bottomSheetChange gets the summary fields and the detail
            // layout.
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.layoutDetail.visibility = View.VISIBLE
                        binding.imgLocation.visibility = View.GONE
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.layoutDetail.visibility = View.GONE
                        binding.imgLocation.visibility = if (withLocation == true) View.VISIBLE else View.GONE
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }

                    else -> {
                        binding.layoutDetail.visibility = View.VISIBLE
                        binding.imgLocation.visibility = View.GONE
                    }
                }
                (activity as? BaseTaskActivity<T, *>)?.bottomSheetChange(
                    binding.fieldSummary1,
                    binding.fieldSummary2,
                    binding.fieldSummary3,
                    binding.layoutDetail
                )
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // Starting collapsed shows the peek height computed in onViewCreated.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    //endregion 底部弹框
    //region 绘制相关方法
    fun selectPolygon(polygon: Geometry, taskId: String?) {
        // The old outline is removed first, so polygonMarker holds at most one highlight at a
        // time.
        unSelectPolygon()
        val overlay = binding.mapView.map?.createOverlay("overlay_name_task") ?: return
        val polygonStyle = SimplePolygonStyle(
            SimplePolygonStyle.Type.NULL, 0,
            SimplePolylineStyle(
                SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0
            )
        )
        // The polygonMarker field is set here, and initDrawAll and the envelope redraw read it
        // later.
        polygonMarker = PolygonMarker(polygon, polygonStyle)
        // Kept under "taskId", as the envelope redraw removes markers whose "id" it did not fetch.
        polygonMarker!!.attributes["taskId"] = taskId
        overlay.addMarker(polygonMarker!!)
    }

    /**
     * Does nothing when there is no outline. When the overlay cannot be obtained, it returns with
     * polygonMarker still set.
     */
    private fun unSelectPolygon() {
        if (polygonMarker == null) return
        val overlay = binding.mapView.map?.createOverlay("overlay_name_task") ?: return
        overlay.removeMarker(polygonMarker!!)
        polygonMarker = null
    }

    /**
     * Records the marker as selected in every case, but only point markers get the blue pin and
     * zIndex 10. Polygon markers are recorded unchanged.
     */
    private fun selectMarker(marker: Marker) {
        selectMarker = marker
        if (marker.geometry is Point) {
            marker.zIndex = 10
            val style = PicturePointStyle(
                BitmapDrawable(
                    resources, BitmapFactory.decodeResource(
                        resources, R.mipmap.ic_base_map_overlay_position_blue
                    )
                )
            )
            // Same size and offsetY as every red pin in this class, so switching icons does not
            // shift the pin.
            style.height = 36.0
            style.width = 24.0
            style.offsetY = 18.0
            marker.style = style
        }
    }

    /**
     * Point markers go back to the red pin at zIndex 3, the level at which the drawing code adds
     * pins. The field is cleared for any marker type.
     */
    private fun unselectMarker() {
        if (selectMarker != null && selectMarker!!.geometry is Point) {
            selectMarker!!.zIndex = 3
            val style = PicturePointStyle(
                BitmapDrawable(
                    resources,
                    BitmapFactory.decodeResource(resources, R.mipmap.ic_base_map_overlay_position_red)
                )
            )
            style.height = 36.0
            style.width = 24.0
            style.offsetY = 18.0
            selectMarker!!.style = style
        }
        selectMarker = null
    }

    /**
     * Draws the NONE mode. The task overlay is cleared on the calling thread, before taskList is
     * checked, so an empty or missing list leaves the map empty. The markers are then built on a
     * worker thread.
     */
    private fun drawInMap(select: T?) {
        if (activity?.isFinishing == true) return
        val overlay = binding.mapView.map?.createOverlay("overlay_name_task") ?: return
        overlay.clearMarker()
        val taskList = (activity as? BaseTaskActivity<T, *>)?.taskList ?: return
        if (taskList.isEmpty()) return
        ThreadRunUtils.doInThread(object : DoInBackground<Void?, Void?, Void?>() {
            override fun doInBackground(vararg params: Void?): Void? {
                // The red pin bitmap comes from BitmapCacheUtils, so repeated draws reuse it
                // instead of decoding the resource again.
                val pointStyle = PicturePointStyle(
                    BitmapDrawable(
                        this@TaskMapFragment.resources,
                        BitmapCacheUtils.getInstance()
                            .getResourceBitmap(mContext, R.mipmap.ic_base_map_overlay_position_red)
                    )
                )
                pointStyle.height = 36.0
                pointStyle.width = 24.0
                pointStyle.offsetY = 18.0
                val polygonStyle = SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL, 0,
                    SimplePolylineStyle(
                        SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0
                    )
                )
                val geometry = select?.getTaskGeometry()
                // A point task is drawn alone: only its pin is added, carrying its id, and the map
                // centers on it. Other tasks are not drawn in this case.
                if (geometry is Point) {   // 点数据
                    val pointMarker: Marker = PointMarker(geometry, pointStyle)
                    pointMarker.zIndex = 1
                    pointMarker.attributes["data"] = select?.getTaskId()
                    overlay.addMarker(pointMarker)
                    binding.mapView.tools?.centerAndZoomAt({}, geometry)
                } else {
                    // Otherwise, each task's polygons and its center pin are added, all carrying
                    // the task id as "data", which the NONE-mode tap handler reads.
                    for (taskInfo in taskList) {
                        for (polygon in taskInfo.getPolygonList()) {
                            val polygonMarker: Marker = PolygonMarker(polygon, polygonStyle)
                            polygonMarker.attributes["data"] = taskInfo.getTaskId()
                            overlay.addMarker(polygonMarker)
                        }
                        // A task without a center keeps its outlines but gets no pin and cannot be
                        // selected here.
                        val center = taskInfo.getCenter(tools) ?: continue
                        val isSelect = taskInfo.getTaskId() == select?.getTaskId()
                        val pointMarker: Marker = PointMarker(center, pointStyle)
                        pointMarker.zIndex = 3
                        pointMarker.attributes["data"] = taskInfo.getTaskId()
                        overlay.addMarker(pointMarker)
                        if (isSelect) {
                            // Posted to the main thread, where taps also read and write selectMarker.
                            (activity as? BaseTaskActivity<*, *>)?.handler?.post { this@TaskMapFragment.selectMarker(pointMarker) }
                        }
                    }
                }
                return null
            }
        })
    }

    /**
     * The red outline from selectPolygon, or null; its "taskId" attribute names the highlighted
     * task.
     */
    private var polygonMarker: Marker? = null
    /**
     * The marker currently shown as selected; unselectMarker resets it and refreshData reads its
     * "data".
     */
    private var selectMarker: Marker? = null
    /**
     * Draws the statistic modes. The task outline is updated first, then all layers are drawn on a
     * worker thread unless isAllShow says they already were. The worker returns true only if it
     * reaches the end; any early return of false leaves isAllShow false, so the next call draws
     * again.
     */
    fun initDrawAll(task: T?) {
        if (activity?.isFinishing == true) return
        // A null task clears the outline. A task with no geometry leaves any earlier outline in
        // place.
        if (task == null) {
            unSelectPolygon()
        }
        val geometry = task?.getTaskGeometry()
        if (geometry != null) {
            selectPolygon(geometry, task?.getTaskId())
        }
        // Captured before the worker clears "overlay_name_task", so the completion callback can
        // add the same outline back.
        val polygonMarkerTmp = polygonMarker
        if (isAllShow) return
        val polygonGeometry = geometry
        ThreadRunUtils.doInThread(object : DoInBackground<Void?, Void?, Boolean?>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                // Province bubbles are neither sorted nor ranked: each uses background bg_1_1 and
                // the default zIndex.
                val taskProvinceStatistics = (activity as? BaseTaskActivity<T, *>)?.provinceStatisticList ?: emptyList()
                val overlayProvince = binding.mapView.map?.createOverlay("overlay_name_task_statistic_province")
                    ?: return false
                overlayProvince.clearMarker()
                for (statistic in taskProvinceStatistics) {
                    val center: Point? = statistic.getCenter(binding.mapView.tools)
                    if (center == null) continue
                    val viewBinding: ViewBaseTaskMapStatisticBinding =
                        ViewBaseTaskMapStatisticBinding.inflate(LayoutInflater.from(mContext))
                    viewBinding.layoutBackground.setBackgroundResource(R.mipmap.ic_base_task_map_statistic_bg_1_1)
                    viewBinding.tvName.text = statistic.xmc
                    viewBinding.tvCount.text = statistic.count.toString() + "个"
                    val pointStyle = PicturePointStyle(
                        BitmapDrawable(
                            BitmapCacheUtils.getInstance().getViewBitmap(statistic.xmc + "_" + statistic.count, viewBinding.root)
                        )
                    )
                    pointStyle.width = 80.0
                    pointStyle.height = 80.0
                    val pointMarker: Marker = PointMarker(center, pointStyle)

                    overlayProvince.addMarker(pointMarker)
                }

                val taskCityStatistics = (activity as? BaseTaskActivity<T, *>)?.cityStatisticList ?: emptyList()
                // Collections.sort needs the city statistics to be Comparable and sorts the
                // activity's own list in place. The sorted order sets both the rank of each count
                // and the zIndex.
                Collections.sort(taskCityStatistics)
                val overlayCity = binding.mapView.map?.createOverlay("overlay_name_task_statistic_city") ?: return false
                overlayCity.clearMarker()
                // Collects the distinct counts in sorted order, so each count's position in
                // countList is its rank.
                val countList = ArrayList<Int>()
                for (statistic in taskCityStatistics) {
                    val count = statistic.count
                    if (countList.contains(count)) continue
                    countList.add(count)
                }
                // pageSize is the rank count divided by 3, rounded up, so ranks fall into three
                // bands. For example, 7 distinct counts give 7 / 3 + 1 = 3. Ranks 0–2 get level 0,
                // ranks 3–5 level 1 and rank 6 level 2. The division runs only inside the loop,
                // where countList is not empty, so pageSize is never 0 there.
                val pageSize = if (countList.size % 3 == 0) countList.size / 3 else countList.size / 3 + 1
                for (index in taskCityStatistics.indices) {
                    val statistic = taskCityStatistics[index]
                    val count = statistic.count
                    val center: Point = statistic.getCenter(binding.mapView.tools) ?: continue
                    val viewBinding: ViewBaseTaskMapStatisticBinding =
                        ViewBaseTaskMapStatisticBinding.inflate(LayoutInflater.from(mContext))
                    // Level 0 gets bg_1_1, level 1 gets bg_2_1 and every other level gets bg_3_1.
                    // A count of 0 always gets bg_3_1.
                    val levelCity = countList.indexOf(count) / pageSize
                    viewBinding.layoutBackground.setBackgroundResource(
                        if (levelCity == 0 && count != 0) R.mipmap.ic_base_task_map_statistic_bg_1_1 else if (
                            levelCity == 1 && count != 0
                        ) R.mipmap.ic_base_task_map_statistic_bg_2_1 else R.mipmap.ic_base_task_map_statistic_bg_3_1
                    )
                    viewBinding.tvName.text = statistic.xmc
                    viewBinding.tvCount.text = count.toString() + "个"
                    val pointStyle = PicturePointStyle(
                        BitmapDrawable(
                            BitmapCacheUtils.getInstance()
                                .getViewBitmap(statistic.xmc + "_" + count, viewBinding.root)
                        )
                    )
                    pointStyle.width = 80.0
                    pointStyle.height = 80.0
                    val pointMarker: Marker = PointMarker(center, pointStyle)
                    // Earlier items in sorted order sit higher. With 5 statistics, index 0 gets
                    // zIndex 5 and index 4 gets zIndex 1.
                    pointMarker.zIndex = taskCityStatistics.size - index
                    overlayCity.addMarker(pointMarker)
                }

                // A null or empty district list stops here with false. The center and point layers
                // are then not redrawn, and isAllShow stays false.
                val taskServerStatistics = (activity as? BaseTaskActivity<T, *>)?.districtStatisticList ?: return false
                if (taskServerStatistics.isEmpty()) return false
                // Sorts the activity's district list in place, then ranks it in three bands the
                // same way as the cities.
                taskServerStatistics.sort()
                val overlayServer = binding.mapView.map?.createOverlay("overlay_name_task_statistic") ?: return false
                overlayServer.clearMarker()
                // The city ranks are cleared so countList can hold the district ranks.
                countList.clear()
                for (statistic in taskServerStatistics) {
                    val count = statistic.count
                    if (countList.contains(count)) continue
                    countList.add(count)
                }
                val serverPageSize =
                    if (countList.size % 3 == 0) countList.size / 3 else countList.size / 3 + 1
                for (i in taskServerStatistics.indices) {
                    val statistic = taskServerStatistics[i]
                    val count = statistic.count
                    val center = statistic.getCenter(binding.mapView.tools) ?: continue
                    val viewBinding: ViewBaseTaskMapStatisticBinding =
                        ViewBaseTaskMapStatisticBinding.inflate(LayoutInflater.from(mContext))
                    val level = countList.indexOf(count) / serverPageSize
                    viewBinding.layoutBackground.setBackgroundResource(
                        if (level == 0 && count != 0) R.mipmap.ic_base_task_map_statistic_bg_1_1 else if (
                            level == 1 && count != 0
                        ) R.mipmap.ic_base_task_map_statistic_bg_2_1 else R.mipmap.ic_base_task_map_statistic_bg_3_1
                    )
                    viewBinding.tvName.text = statistic.xmc
                    viewBinding.tvCount.text = count.toString() + "个"
                    val pointStyle = PicturePointStyle(
                        BitmapDrawable(
                            BitmapCacheUtils.getInstance()
                                .getViewBitmap(statistic.xmc + "_" + count, viewBinding.root)
                        )
                    )
                    pointStyle.width = 80.0
                    pointStyle.height = 80.0
                    val pointMarker: Marker = PointMarker(center, pointStyle)
                    pointMarker.zIndex = taskServerStatistics.size - i
                    overlayServer.addMarker(pointMarker)
                }

                // A single red pin style is shared by every center and point marker below.
                val pointCenterAll = PicturePointStyle(
                    BitmapDrawable(
                        this@TaskMapFragment.resources,
                        BitmapCacheUtils.getInstance()
                            .getResourceBitmap(mContext, R.mipmap.ic_base_map_overlay_position_red)
                    )
                )
                pointCenterAll.height = 36.0
                pointCenterAll.width = 24.0
                pointCenterAll.offsetY = 18.0
                val overlayCenter = binding.mapView.map?.createOverlay("overlay_name_task") ?: return false
                // Clearing "overlay_name_task" also removes the outline that selectPolygon added
                // above; the completion callback restores it.
                overlayCenter.clearMarker()
                val centerList = (activity as? BaseTaskActivity<T, *>)?.taskCenterList ?: return false
                if (centerList.isEmpty()) return false
                for (center in centerList) {
                    val point: Point = center.getCenter() ?: continue
                    val pointMarker: Marker = PointMarker(point, pointCenterAll)
                    pointMarker.zIndex = 3
                    // The center object itself is stored as "data", which the statistic-mode tap
                    // handler reads as TaskCenterInfo.
                    pointMarker.attributes["data"] = center
                    overlayCenter.addMarker(pointMarker)
                }

                val overlayPoint = binding.mapView.map?.createOverlay("overlay_name_task_point") ?: return false
                overlayPoint.clearMarker()
                // Point markers carry the task id. The given task's pin is selected by a post to
                // the activity's handler, like in drawInMap.
                val pointList = (activity as? BaseTaskActivity<T, *>)?.taskList ?: return false
                if (pointList.isEmpty()) return false
                for (taskInfo in pointList) {
                    val point: Point = taskInfo.getCenter(binding.mapView.tools) ?: continue
                    val isSelect = taskInfo.getTaskId() == task?.getTaskId()

                    val pointMarker: Marker = PointMarker(point, pointCenterAll)
                    pointMarker.zIndex = 3
                    pointMarker.attributes["data"] = taskInfo.getTaskId()
                    overlayPoint.addMarker(pointMarker)
                    if (isSelect) {
                        (activity as? BaseTaskActivity<*, *>)?.handler?.post { this@TaskMapFragment.selectMarker(pointMarker) }
                    }
                }
                return true
            }
        }, { result: Boolean ->
            isAllShow = result
            if (polygonMarkerTmp != null) {
                binding.mapView.map?.createOverlay("overlay_name_task")?.addMarker(polygonMarkerTmp)
            } else if (polygonGeometry != null) {
                selectPolygon(polygonGeometry, task?.getTaskId())
            }
        }, { e -> e.printStackTrace() })
    }

    /**
     * A null task moves the camera to AppApplication.initEnvelope in statistic modes, or to the
     * region geometry otherwise. A point task is centered at scale 2000. Any other task is fitted
     * to the union of its polygons' envelopes, and the region envelope is used when it has no
     * polygons.
     */
    private fun centerToTask(info: T?) {
        if (info == null) {
            val statisticType = (activity as? BaseTaskActivity<T, *>)?.getStatisticType() ?: StatisticType.NONE
            tools?.centerAndZoomAt(
                if (statisticType != StatisticType.NONE) AppApplication.initEnvelope else AppApplication.getRegionGeometry()
            )
            return
        }
        val geometry = info.getTaskGeometry()
        if (geometry is Point) {
            tools?.centerAndScaleAt(geometry, 2000.0, {})
        } else {
            // 获取任务包围盒
            var envelope: Envelope? = null
            for (polygon in info.getPolygonList()) {
                if (envelope == null) {
                    envelope = polygon.envelope
                } else {
                    envelope.mergeEnvelope(polygon.envelope)
                }
            }
            // If the region has no envelope either, the camera is not moved.
            if (envelope == null) { // 无图斑数据默认显示区域包围盒
                envelope = AppApplication.getRegionGeometry().envelope ?: return
            }
            val bounds = envelope
            // Zooms to the bounds first. The callback then measures how many map units the view's
            // full height covers and zooms again to an envelope stretched by 1.5 times that below
            // and 0.8 times that above. For example, an offset of 1000 turns miny 0 / maxy 500
            // into −1500 / 1300. A screen point that cannot be converted counts as 0.
            tools?.centerAndZoomAt({
                // 地图总高度，用于判断偏移量
                val mapHeight = binding.mapView.measuredHeight
                val pointStart = binding.mapView.screenToMapPoint(android.graphics.Point(0, 0))
                val pointEnd = binding.mapView.screenToMapPoint(android.graphics.Point(0, mapHeight))
                val offsetHeight = Math.abs((pointEnd?.y ?: 0.0) - (pointStart?.y ?: 0.0))
                val extendGeometry = Envelope(
                    bounds.minx,
                    bounds.miny - offsetHeight - offsetHeight / 2,
                    bounds.maxx,
                    bounds.maxy + offsetHeight - offsetHeight / 5
                )
                tools?.centerAndZoomAt(extendGeometry)
            }, bounds)
        }
    }

    /**
     * A null task hides both the sheet and its buttons. A task shows them, collapses the sheet,
     * rebinds the location button to this task and lets the activity fill the summary fields,
     * details and buttons.
     */
    fun initBottomInclude(info: T?) {
        if (info == null) {
            binding.layoutBottomContent.visibility = View.GONE
            binding.layoutBottomButton.visibility = View.GONE
            return
        }
        binding.layoutBottomContent.visibility = View.VISIBLE
        binding.layoutBottomButton.visibility = View.VISIBLE
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        binding.imgLocation.setOnClickListener { (activity as? BaseTaskActivity<T, *>)?.locationTask(info) }
        (activity as? BaseTaskActivity<T, *>)?.refreshCustomMapBottom(
            info,
            binding.fieldSummary1,
            binding.fieldSummary2,
            binding.fieldSummary3,
            binding.layoutDetail,
            binding.layoutBottomButton
        )
    }

    //endregion 绘制相关方法
    //region 实时定位相关方法
    override fun locationChanged(gpsPoint: Location?, mapPoint: Point?, isChanged: Boolean) {
        // Prints latitude and longitude with up to six decimals and altitude and accuracy as whole
        // metres. A null fix is ignored, and mapPoint and isChanged are not used. For example,
        // latitude 30.1234567 prints as 30.123457, and altitude 12.5 prints as 12, since
        // DecimalFormat rounds half to even by default.
        if (activity?.isFinishing == true) return
        gpsPoint?:return
        binding.tvMapHint.text = (
                dfGps.format(gpsPoint.latitude) + "°N," +
                        dfGps.format(gpsPoint.longitude) + "°E " +
                        "海拔" + df.format(gpsPoint.altitude) +
                        "M 定位误差" + df.format(gpsPoint.accuracy) + "M"
                )
    }

    private val df = DecimalFormat("0")
    private val dfGps = DecimalFormat("0.######")

    //endregion 实时定位相关方法
    //region 服务端查询绘制相关方法
    private var currentEnvelope: Envelope? = null
    /**
     * Set from initDrawAll's result. Once true, this class never sets it back, so later
     * initDrawAll calls only update the outline.
     */
    private var isAllShow = false

    /**
     * True while a SERVER-mode gesture uses other than one touch; it keeps the scale listener from
     * starting a query mid-gesture.
     */
    private var isTouch = false

    /**
     * The query currently in flight. Each new syncPointDrawByEnvelope call cancels the previous
     * one first, so at most one is kept here.
     */
    private var drawPointTask: HandlerAsyncTask<Void?, Void?, Unit>? = null

    /**
     * 地图区域改变同步查询地图
     *
     * @param envelope 要查询的地图区域
     */
    private fun syncPointDrawByEnvelope(envelope: Envelope?) {
        // 终止已绘制中的查询任务
        if (drawPointTask != null) {
            drawPointTask!!.cancel()
            drawPointTask = null
        }
        // With a null envelope, the call only cancels the pending query.
        envelope ?: return
        drawPointTask = object : HandlerAsyncTask<Void?, Void?, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                if (isCancel) return
                // A newer query overwrites currentEnvelope, and the check after the blocking query
                // then drops this query's results even if its cancel came too late.
                currentEnvelope = envelope
                val scale = binding.mapView.scale
                val overlay = binding.mapView.map?.createOverlay("overlay_name_task") ?: return
                // At scale 20000 or above, every non-point marker is removed before the query,
                // which includes the outline from selectPolygon.
                if (scale >= 20000) {
                    val oriMarkerList = overlay.markerList
                    val needRemoves: MutableList<Marker> = ArrayList()
                    for (marker in oriMarkerList) {
                        if (marker is PointMarker) continue
                        needRemoves.add(marker)
                    }
                    for (marker in needRemoves) {
                        overlay.removeMarker(marker)
                    }
                }
                // The visible envelope is sent as a rectangle polygon together with the activity's
                // search text and extra filters. A missing activity gives an empty list, which
                // leads to removing every marker that has an "id".
                val list = (activity as? BaseTaskActivity<T, *>)?.queryCenterPointByPolygon(
                    envelope2Polygon(envelope),
                    (activity as? BaseTaskActivity<T, *>)?.searchContent,
                    (activity as? BaseTaskActivity<T, *>)?.otherMap ?: emptyMap()
                ) ?: emptyList()
                if (this@TaskMapFragment.currentEnvelope != envelope) return  // 本次查询为无效查询
                if (isCancel) return
                val pointStyle = PicturePointStyle(
                    BitmapDrawable(
                        this@TaskMapFragment.resources,
                        BitmapCacheUtils.getInstance()
                            .getResourceBitmap(mContext, R.mipmap.ic_base_map_overlay_position_red)
                    )
                )
                pointStyle.height = 36.0
                pointStyle.width = 24.0
                pointStyle.offsetY = 18.0
                val pointStyleBlue = PicturePointStyle(
                    BitmapDrawable(
                        this@TaskMapFragment.resources,
                        BitmapCacheUtils.getInstance()
                            .getResourceBitmap(mContext, R.mipmap.ic_base_map_overlay_position_blue)
                    )
                )
                pointStyleBlue.height = 36.0
                pointStyleBlue.width = 24.0
                pointStyleBlue.offsetY = 18.0
                val polygonStyle = SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL, 0,
                    SimplePolylineStyle(
                        SimplePolylineStyle.Type.SOLID, Color.parseColor("#ff0000"), 3.0
                    )
                )
                // The selected task is matched by the "taskId" attribute of polygonMarker; its point
                // is drawn blue with zIndex 10 so it sits above the red points at zIndex 3.
                val taskId = polygonMarker?.attributes?.get("taskId")
                val resultMarkers: MutableList<Marker> = ArrayList()
                val resultIds: MutableList<String> = ArrayList()
                for (centerPoint in list) {
                    if (isCancel) return
                    // Results without a center are skipped, and their ids are not recorded, so
                    // their old markers are removed below.
                    val point = centerPoint.getCenter() ?: continue
                    var polygon: Polygon?
                    if (scale < 20000) {
                        polygon = centerPoint.getAreaPolygon()
                    } else {
                        centerPoint.dilutePolygon()
                        polygon = centerPoint.getAreaPolygon()
                    }
                    // A null objectId is recorded as "".
                    resultIds.add(if (centerPoint.objectId == null) "" else centerPoint.objectId!!)
                    // When a polygon exists, it is drawn only below scale 20000, at zIndex 1, and
                    // becomes selectMarker when its task id matches. A red pin at zIndex 3 is
                    // added in both ranges. Only results without a polygon get the blue, raised
                    // pin.
                    if (polygon != null) {
                        if (scale < 20000) {
                            val polygonMarker: Marker = PolygonMarker(polygon, polygonStyle)
                            polygonMarker.zIndex = 1
                            polygonMarker.attributes["data"] = centerPoint
                            if (taskId == centerPoint.taskId) {
                                selectMarker = polygonMarker
                            }
                            polygonMarker.attributes["id"] = centerPoint.objectId
                            resultMarkers.add(polygonMarker)
                        }
                        if (centerPoint.getCenter() != null) {
                            val pointMarker: Marker = PointMarker(point, pointStyle)
                            pointMarker.zIndex = 3
                            pointMarker.attributes["data"] = centerPoint
                            pointMarker.attributes["id"] = centerPoint.objectId
                            resultMarkers.add(pointMarker)
                        }
                    } else {
                        val pointMarker: Marker = PointMarker(
                            point,
                            if (taskId == centerPoint.taskId) pointStyleBlue else pointStyle
                        )
                        pointMarker.zIndex = if (taskId == centerPoint.taskId) 10 else 3
                        pointMarker.attributes["data"] = centerPoint
                        if (taskId == centerPoint.taskId) {
                            selectMarker = pointMarker
                        }
                        pointMarker.attributes["id"] = centerPoint.objectId
                        resultMarkers.add(pointMarker)
                    }
                }
                // Cleanup rule: markers without an "id" stay. Point markers are always removed,
                // since fresh ones were just built. Polygon markers stay only if their id came
                // back in this query.
                val oriMarkerList = overlay.markerList
                val needRemoves: MutableList<Marker> = ArrayList()
                for (marker in oriMarkerList) {
                    val id = marker.attributes["id"]?.toString() ?: continue
                    if (resultIds.contains(id) && marker !is PointMarker) continue
                    needRemoves.add(marker)
                }
                for (marker in needRemoves) {
                    overlay.removeMarker(marker)
                }
                // All new markers are added in one call after the removals.
                overlay.addMarker(resultMarkers)
            }

            override fun onResultOK(result: Unit) {
                // If the task now held in drawPointTask is cancelled, the field is left alone;
                // otherwise it is cleared.
                if (drawPointTask != null && drawPointTask!!.isCancel) return  // 此任务为一条无效查询
                drawPointTask = null
            }

            override fun onResultError(e: Exception?) {
                // On failure the error is printed and the field is cleared, so the next call has
                // no task to cancel.
                e?.printStackTrace()
                drawPointTask = null
            }
        }
        // Started right after being stored, so a call that comes after this one can find it and
        // cancel it.
        drawPointTask!!.execute()
    }

    /**
     * Builds one closed ring that starts and ends at (minx, miny) and runs through the corners
     * (minx, maxy), (maxx, maxy) and (maxx, miny).
     */
    private fun envelope2Polygon(envelope: Envelope): Polygon {
        val multiPointP = MultiPoint()
        multiPointP.addPoint(Point(envelope.minx, envelope.miny))
        multiPointP.addPoint(Point(envelope.minx, envelope.maxy))
        multiPointP.addPoint(Point(envelope.maxx, envelope.maxy))
        multiPointP.addPoint(Point(envelope.maxx, envelope.miny))
        multiPointP.addPoint(Point(envelope.minx, envelope.miny))
        return Polygon(arrayListOf(multiPointP))
    }

    /**
     * 刷新地图：服务端统计的地图按当前范围重新查询，其余地图同首次显示，重新查询列表后重绘，底部栏换成刷新后的任务
     */
    fun refreshData() {
        // A host that is not a BaseTaskActivity makes this a no-op.
        val activity = activity as? BaseTaskActivity<T, *> ?: return
        // In SERVER mode, refreshing is just a new query for the visible envelope.
        if (activity.getStatisticType() == StatisticType.SERVER) return syncPointDrawByEnvelope(binding.mapView.envelope)
        // In the NONE mode, a selected pin's "data" is its task id. After the refresh, the task
        // with an equal id is found in the new list. The result is null when nothing was selected
        // or no task still has that id, which hides the bottom sheet.
        val taskId = selectMarker?.attributes?.get("data")
        // The list fragment's searchMenu is passed along with the selected tab. The success
        // callback always redraws with drawInMap, and the failure callback does nothing.
        activity.refreshPageData(activity.getSelectTabMenu(), activity.fragmentManager.getFragment(TaskListFragment::class.java)?.searchMenu, {
            val task = activity.taskList.firstOrNull { it.getTaskId() == taskId }
            initBottomInclude(task)
            drawInMap(task)
        }, {})
    }
    //endregion 服务端查询绘制相关方法
}
