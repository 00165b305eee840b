/*
 * Map screen for the task module that draws the hosting BaseTaskActivity's task list and lets the
 * user pick a task by tapping the map. onShow centres the map on the task it is given, fills the
 * bottom panel and redraws every task into the overlay named "overlay_name_task". Each marker
 * stores its task id under the "data" attribute, which the tap handler and refreshData read back.
 * Selection state is held in three marker fields. selectMarker, selectQueryMarker and
 * unselectMarker change the blue/red pin style and the red outline together. The activity decides
 * the bottom panel mode through isBottomSheetDetail, and both onViewCreated and initBottomInclude
 * branch on it the same way.
 */
package com.jalleto.android.app.survey

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.databinding.ViewBaseTaskMapBottomItemBinding
import com.jalleto.android.app.land.base.task.TaskInfo
import com.jalleto.android.app.survey.databinding.FragmentBaseTaskMapSurveyBinding
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ScreenUtils
import com.jalleto.android.core.base.util.SizeUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.singleton.BitmapCacheUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.query.ServerType
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.PolygonStyle
import com.jalleto.android.gt.base.map.overlay.PolylineMarker
import com.jalleto.android.gt.base.map.overlay.PolylineStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.lib.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.text.DecimalFormat

/**
 * 描述：适用于【作业】模块中的地图Fragment
 */
class TaskMapFragment<T : TaskInfo> : AppFragment(), OnLocationChangedListener {
    lateinit var binding: FragmentBaseTaskMapSurveyBinding

    /**
     * Activity-supplied view shown in layoutBottomContent2 when the bottom sheet is not in detail
     * mode. Stays null in detail mode, and then initBottomInclude returns before filling it.
     */
    private var customBottomData: ViewBinding? = null

    private lateinit var behavior: BottomSheetBehavior<LinearLayout>

    /**
     * Rounds to whole numbers. Used for altitude and accuracy, so an altitude of 12.6 prints as
     * "13".
     */
    private val df = DecimalFormat("0")
    /**
     * Keeps at most six decimals and drops trailing zeros. For example, 30.1234567 prints as
     * "30.123457" and 30.5 prints as "30.5".
     */
    private val dfGps = DecimalFormat("0.######")

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Sizes the spacer to the status bar height, then caps the bottom sheet content so it fits
        // below the bar, the hint line and a fixed margin.
        var params = binding.viewImmersion.layoutParams
        params.height = barHeight
        binding.viewImmersion.layoutParams = params
        params = binding.layoutBottomContent.layoutParams
        // Example: with a screen height of 2000, a bar of 60, a hint of 40 and a dip_160 value of
        // 320 px, the content is 1580 px tall.
        params.height = ScreenUtils.getScreenHeight(mContext) - barHeight -
                binding.tvMapHint.height - resources.getDimension(R.dimen.dip_160).toInt()
        binding.layoutBottomContent.layoutParams = params
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBaseTaskMapSurveyBinding.inflate(inflater, container, false)
        // The behavior must be attached here, before onViewCreated and initBottomSheet use it.
        behavior = BottomSheetBehavior.from(binding.layoutBottomContent)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Measures one bottom item layout inflated off-screen so the collapsed sheet shows exactly
        // one item plus the dip_24 margin.
        val height = SizeUtils.getMeasuredHeight(
            ViewBaseTaskMapBottomItemBinding.inflate(
                LayoutInflater.from(mContext)
            ).root
        )
        behavior.peekHeight = (height + resources.getDimension(R.dimen.dip_24)).toInt()
        // Detail mode uses the built-in bottom sheet and hides the second bottom layout. Otherwise
        // the activity's custom view replaces the contents of layoutBottomContent2.
        // initBottomInclude must see the same mode later.
        if ((activity as? BaseTaskActivity<*, *>)?.isBottomSheetDetail() == true) {
            binding.layoutBottom2.visibility = View.GONE
        } else {
            binding.customCoordinatorLayout.visibility = View.GONE
            customBottomData = (activity as? BaseTaskActivity<*, *>)?.getCustomDataBinding()
            if (customBottomData != null) {
                binding.layoutBottomContent2.removeAllViews()
                binding.layoutBottomContent2.addView(customBottomData!!.root)
            }
        }

        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        // 地图服务（点查、搜索）
        BaseSurveyRequest.getServerConfig(BaseSurveyRequest.SERVER_NAME_GMAP).getUrl("")?.let {
            binding.mapView.setGmapServer(it, ServerType.ESRI)
        }
        binding.mapView.setMaxScale(2200f)   // 地图模块中心要素自动缩放设置最大层级

        // 全卷
        val widget = binding.mapView.uiManager.getWidget("browse_full")
        (widget as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback {
            AppApplication.initEnvelope.envelope
        }

        // 初始化地图UI
        binding.mapView.uiManager.getSearchWidget()?.setShowHistory(true)
        binding.mapView.uiManager.getSearchWidget()?.setVisible(false)
        // The last widget is added with a true flag. Every widget's name is also registered in the
        // mutex list.
        val customMapWidget = (activity as? BaseTaskActivity<*, *>)?.getCustomMapWidget(binding.mapView)
            ?: listOf()
        if (customMapWidget.isNotEmpty()) {
            for (i in customMapWidget.indices) {
                val widget = customMapWidget[i]
                binding.mapView.uiManager.addWidget(widget, i == customMapWidget.size - 1)
                binding.mapView.uiManager.getMutexWidget().add(widget.name)
            }
        }

        binding.imgGoBack.setOnClickListener {
            // The activity gets the first chance to handle back from the map. Only when
            // backFromMap returns false does the screen go back to the list.
            if (!(activity as BaseTaskActivity<*, *>).backFromMap()) {
                // 关闭地图界面,返回列表页面
                (activity as BaseTaskActivity<*, *>).goBack()
            }
        }

        initBottomSheet()

        // 地图单击事件
        binding.mapView.addOnSingleClickListener {
            if (activity != null && !requireActivity().isFinishing) {
                val overlay = binding.mapView.map?.createOverlay("overlay_name_task")
                if (overlay != null) {
                    // A hit on a PointMarker carrying "data" wins and stops the scan. Hits on
                    // other marker types only record the id. So tapping a task outline without its
                    // pin still leaves queryMarker null and takes the custom-query path below.
                    val markers = overlay.queryByScreenPoint(it)
                    // 如果点击到某个图标
                    var taskId: String? = null
                    var queryMarker: Marker? = null
                    for (marker in markers) {
                        val data = marker.attributes["data"]?.toString()
                        if (data != null) {
                            if (marker is PointMarker) {
                                queryMarker = marker
                                taskId = data
                                break
                            } else {
                                taskId = data
                            }
                        }
                    }

                    // Any previous selection is cleared before a new one is made, including a tap
                    // on empty map.
                    unselectMarker()
                    if (taskId != null && queryMarker != null) {
                        // 点击到已查询的任务
                        for (taskInfo in (activity as BaseTaskActivity<T, *>).taskList) {
                            if (taskId == taskInfo.getTaskId()) {
                                initBottomInclude(taskInfo)
                                selectMarker(queryMarker, taskInfo.getTaskGeometry())
                                break
                            }
                        }
                    } else {
                        val customClickOpeCallback =
                            (activity as? BaseTaskActivity<T, *>)?.customClickOpeCallback
                        val point = binding.mapView.screenToMapPoint(it)
                        if (customClickOpeCallback != null && point != null) {
                            // The activity resolves the tapped map point asynchronously. A null
                            // result clears the panel and shows a toast. A found task gets a fresh
                            // blue pin at its centre, if it has one, and a red outline of its
                            // geometry.
                            customClickOpeCallback.invoke(point) { result: T? ->
                                initBottomInclude(result)
                                if (result != null) {
                                    result.getCenter(binding.mapView.tools)?.let { center ->
                                        selectQueryMarker(center, result.getTaskGeometry())
                                    }
                                } else {
                                    ToastUtils.showShortToast(mContext, "未查询到任务信息")
                                }
                            }
                        } else {
                            initBottomInclude(null)
                        }
                    }
                }
            }
        }
    }

    override fun onShow(data: Bundle?, `object`: Any?, isFirst: Boolean) {
        super.onShow(data, `object`, isFirst)
        (activity as? BaseTaskActivity<*, *>)?.setStatusBarStyle(BaseActivity.StatusBarStyle.BLACK)

        // Missing extras count as showing the bottom panel. isAllSign only adds a prompt asking to
        // zoom in before signing in batch.
        val isShowBottom = data?.getBoolean("isShowBottom", true) ?: true
        if (data?.getBoolean("isAllSign", false) == true) {
            if (activity != null && !(requireActivity() as Activity).isFinishing) {
                DialogUtils.showAlertDialog(activity, "消息", "请放大地图进行批量签收操作", null)
            }
        }

        // Registered on each show and removed in onHide, so shows and hides must stay paired or
        // location updates keep arriving while hidden.
        GpsLocation.getInstance(mContext).addOnLocationChangedListener(this)
        if (activity != null && !requireActivity().isFinishing) {
            // Anything that is not a TaskInfo becomes null. centerToTask then zooms to the full
            // extent, and the panel is hidden.
            val task: T? = if (`object` is TaskInfo) `object` as T else null
            centerToTask(task)
            if (isShowBottom) {
                initBottomInclude(task)
            }
            drawInMap(task)
        }
    }

    override fun onHide() {
        super.onHide()
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this)
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.pause()
    }

    fun getTools(): Tools? {
        return binding.mapView.tools
    }

    fun refreshData() {
        val activity = activity as? BaseTaskActivity<T, *> ?: return
        // The selected pin's task id must be read before the refresh, because drawInMap clears the
        // overlay. After the reload the same task is looked up by id so it stays selected. With
        // nothing selected, taskId is null and only a task whose id is null can match.
        val taskId = selectMarker?.attributes?.get("data")
        activity.refreshPageData(activity.getSelectTabMenu(), {
            val task = activity.taskList.firstOrNull { it.getTaskId() == taskId }
            initBottomInclude(task)
            drawInMap(task)
        }, {})
    }

    override fun locationChanged(
        gpsPoint: Location?,
        mapPoint: com.jalleto.android.core.base.coord.geometry.Point?,
        isChanged: Boolean
    ) {
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        if (gpsPoint == null) {
            return
        }
        // Updates the hint line only. The map point and the isChanged flag are not used.
        binding.tvMapHint.text = (dfGps.format(gpsPoint.latitude) + "°N,"
                + dfGps.format(gpsPoint.longitude) + "°E 海拔"
                + df.format(gpsPoint.altitude) + "M 定位精度"
                + df.format(gpsPoint.accuracy) + "M")
    }

    /**
     * 初始化BottomSheet相关状态配置
     */
    private fun initBottomSheet() {
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Expanded shows the detail area and hides the locate button, and collapsed does
                // the reverse. Hidden leaves both as they are. Dragging, settling and other states
                // are treated like expanded.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        binding.layoutDetail.visibility = View.VISIBLE
                        binding.imgLocation.visibility = View.GONE
                    }

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        binding.layoutDetail.visibility = View.GONE
                        binding.imgLocation.visibility = View.VISIBLE
                    }

                    BottomSheetBehavior.STATE_HIDDEN -> {
                    }

                    else -> {
                        binding.layoutDetail.visibility = View.VISIBLE
                        binding.imgLocation.visibility = View.GONE
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        // Starts collapsed so only the peek height set in onViewCreated is visible.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * 选中查询图标
     * @param point 坐标点
     * @param geometry 对应几何
     */
    internal fun selectQueryMarker(point: com.jalleto.android.core.base.coord.geometry.Point, geometry: Geometry?) {
        // Unlike selectMarker, this adds a new pin, since the queried task has no marker of its
        // own. Both new markers are kept in fields so unselectMarker can remove them.
        val overlay = binding.mapView.map?.createOverlay("overlay_name_task")
        if (overlay != null) {
            // 创建底块的点击用多边形，透明皮肤
            if (geometry != null) {
                // The outline has no fill, so only the red 3.0-width border shows over the task
                // geometry.
                tmpPolygonMarker = PolygonMarker(
                    geometry,
                    SimplePolygonStyle(
                        SimplePolygonStyle.Type.NULL,
                        Color.TRANSPARENT,
                        SimplePolylineStyle(
                            SimplePolylineStyle.Type.SOLID,
                            Color.RED,
                            3.0
                        )
                    )
                )
                overlay.addMarker(tmpPolygonMarker!!)
            }

            // 创建查询的图标
            queryMarker = PointMarker(
                point, PicturePointStyle(
                    BitmapDrawable(
                        resources,
                        BitmapCacheUtils.getInstance().getResourceBitmap(
                            mContext,
                            R.mipmap.ic_base_map_overlay_position_blue
                        )
                    )
                ).apply {
                    // The pin is 36 by 24, with offsetY set to half its height. selectMarker,
                    // unselectMarker and drawInMap use the same sizes so restyling does not change
                    // the pin's footprint.
                    height = 36.0
                    width = 24.0
                    offsetY = 18.0
                }
            )
            overlay.addMarker(queryMarker!!)
        }
    }

    /**
     * 选中图标
     * @param marker 图标
     * @param geometry 对应几何
     */
    private fun selectMarker(marker: Marker, geometry: Geometry?) {
        // 创建底块的点击用多边形，透明皮肤
        if (geometry != null) {
            // Only the outline is added to the overlay. The pin passed in is already on the map
            // and is restyled in place.
            val overlay = binding.mapView.map?.createOverlay("overlay_name_task")
            tmpPolygonMarker = PolygonMarker(
                geometry,
                SimplePolygonStyle(
                    SimplePolygonStyle.Type.NULL,
                    Color.TRANSPARENT,
                    SimplePolylineStyle(
                        SimplePolylineStyle.Type.SOLID,
                        Color.RED,
                        3.0
                    )
                )
            )
            overlay?.addMarker(tmpPolygonMarker!!)
        }

        // 创建选择的图标
        selectMarker = marker
        // Raising the z-index to 4 keeps the blue pin above the red ones, which drawInMap places
        // at 3.
        selectMarker!!.zIndex = 4

        selectMarker!!.style = PicturePointStyle(
            BitmapDrawable(
                resources,
                BitmapCacheUtils.getInstance().getResourceBitmap(
                    mContext, R.mipmap.ic_base_map_overlay_position_blue
                )
            )
        ).apply {
            height = 36.0
            width = 24.0
            offsetY = 18.0
        }
    }

    /**
     * 取消选中的图标
     */
    internal fun unselectMarker() {
        val overlay = binding.mapView.map?.createOverlay("overlay_name_task")
        // The outline and the query pin were added by the selection methods, so they are removed.
        // The selected pin belongs to drawInMap's set, so it is only restored to red at z-index 3
        // rather than removed.
        if (tmpPolygonMarker != null) {
            overlay?.removeMarker(tmpPolygonMarker!!)
            tmpPolygonMarker = null
        }
        if (queryMarker != null) {
            overlay?.removeMarker(queryMarker!!)
            queryMarker = null
        }
        if (selectMarker != null) {
            selectMarker!!.zIndex = 3

            selectMarker!!.style = PicturePointStyle(
                BitmapDrawable(
                    resources,
                    BitmapCacheUtils.getInstance().getResourceBitmap(
                        mContext, R.mipmap.ic_base_map_overlay_position_red
                    )
                )
            ).apply {
                height = 36.0
                width = 24.0
                offsetY = 18.0
            }
            selectMarker = null
        }
    }

    /**
     * Pin added by selectQueryMarker for a task found by a custom query. It is removed on
     * unselect.
     */
    private var queryMarker: Marker? = null
    /**
     * One of drawInMap's centre pins, currently shown blue. Its "data" attribute is what
     * refreshData reads.
     */
    private var selectMarker: Marker? = null
    /**
     * Red outline of the selected task's geometry, added by either selection method.
     */
    private var tmpPolygonMarker: Marker? = null

    /**
     * 在当前地图根据数据列表绘制任务简图
     * @param select 需要选中的任务
     */
    private fun drawInMap(select: T?) {
        if (activity == null || requireActivity().isFinishing) {
            return
        }

        val overlay = binding.mapView.map?.createOverlay("overlay_name_task")
        if (overlay != null) {
            // 清空已加载的图标
            overlay.clearMarker()

            val list = (activity as BaseTaskActivity<T, *>).taskList
            if (list.isEmpty()) {
                return
            }

            ThreadRunUtils.doInThread(object :
                ThreadRunUtils.DoInBackground<Void, Void, Void>() {

                override fun doInBackground(vararg params: Void): Void? {
                    // A single red style object is shared by every centre pin drawn in this pass.
                    val picturePointStyle = PicturePointStyle(
                        BitmapDrawable(
                            resources,
                            BitmapCacheUtils.getInstance().getResourceBitmap(
                                mContext,
                                R.mipmap.ic_base_map_overlay_position_red
                            )
                        )
                    ).apply {
                        height = 36.0
                        width = 24.0
                        offsetY = 18.0
                    }
                    for (taskInfo in list) {
                        // 更新图元几何和主位点
                        val polygonList = taskInfo.getPolygonList()
                        for (polygon in polygonList) {
                            // The activity picks the style from the geometry type. A geometry with
                            // no style is skipped. A geometry whose style class does not fit its
                            // marker kind, for example a Polyline with a PolygonStyle, falls
                            // through every branch and is not drawn.
                            val style = (activity as? BaseTaskActivity<*, *>)?.getGeometryStyle(
                                polygon.type
                            )
                                ?: continue

                            if ((polygon is Polygon || polygon is MultiPolygon) && style is PolygonStyle) {
                                val marker = PolygonMarker(polygon, style)
                                // The task id stored under "data" lets a tap on any of a task's
                                // shapes be traced back to it.
                                marker.attributes["data"] = taskInfo.getTaskId()
                                overlay.addMarker(marker)
                            } else if (polygon is Polyline && style is PolylineStyle) {
                                val marker =
                                    PolylineMarker(polygon, style)
                                marker.attributes["data"] = taskInfo.getTaskId()
                                overlay.addMarker(marker)
                            } else if (polygon is com.jalleto.android.core.base.coord.geometry.Point && style is PointStyle) {
                                val marker = PointMarker(polygon, style)
                                marker.attributes["data"] = taskInfo.getTaskId()
                                overlay.addMarker(marker)
                            }
                        }

                        val centerPoint = taskInfo.getCenter(getTools())
                        if (centerPoint != null) {
                            // When select is null, the comparison is against null, so normally no
                            // pin is raised.
                            val isLarger = taskInfo.getTaskId() == select?.getTaskId() // 是否在最上层
                            val marker = PointMarker(centerPoint, picturePointStyle)
                            marker.zIndex =
                                if (isLarger) 4 else 3
                            marker.attributes["data"] = taskInfo.getTaskId()
                            overlay.addMarker(marker)
                            if (isLarger) {
                                // Posted to the main thread, where taps and unselectMarker also
                                // read and write the selection fields.
                                (activity as? BaseTaskActivity<*, *>)?.handler?.post {
                                    selectMarker(marker, taskInfo.getTaskGeometry())
                                }
                            }
                        }
                    }
                    return null
                }
            })
        }
    }

    /**
     * 中心和放大至指定工单
     * @param select 所需中心和放大至的工单
     */
    private fun centerToTask(select: T?) {
        // With no task given, the map runs the full-extent widget, which uses
        // AppApplication.initEnvelope as set in onViewCreated.
        if (select == null) {
            val widget = binding.mapView.uiManager.getWidget("browse_full")
            (widget as? BrowseFullScreenWidget)?.start()
            return
        }

        val polygonList = select.getPolygonList()
        var envelope: Envelope? = null
        // Merges the bounds of all the task's geometries into the first envelope. With no
        // geometries, the envelope stays null and the map does not move.
        for (polygon in polygonList) {
            if (envelope == null) {
                envelope = polygon.envelope
            } else {
                envelope.mergeEnvelope(polygon.envelope)
            }
        }
        if (envelope == null) {
            return
        }

        binding.mapView.tools?.centerAndZoomAt({
            // 扩大被选中区域
            val height = binding.mapView.measuredHeight
            // heightCut is how many map units the view's full height spans at the current scale.
            val heightCut = Math.abs(
                (binding.mapView.screenToMapPoint(Point(0, height))?.y ?: 0.0) -
                        (binding.mapView.screenToMapPoint(Point(0, 0))?.y ?: 0.0)
            )
            // Pads the task bounds vertically so the task stays visible above the bottom panel.
            // For example, with heightCut = 100 the bottom edge moves down by 150 and the top edge
            // up by 80.
            val envelope = Envelope(
                envelope.minx,
                envelope.miny - heightCut - heightCut / 2,
                envelope.maxx,
                envelope.maxy + heightCut - heightCut / 5
            )
            binding.mapView.tools?.centerAndZoomAt(envelope)
        }, envelope)
    }

    /**
     * 处理底部弹出框的内容与显示隐藏
     * @param task 选择的工单
     */
    internal fun initBottomInclude(task: T?) {
        // The branch matches the mode chosen in onViewCreated. A null task hides the panel in
        // either mode.
        if ((activity as? BaseTaskActivity<*, *>)?.isBottomSheetDetail() == true) {
            if (task == null) {
                binding.layoutBottomContent.visibility = View.GONE
                binding.layoutBottomButton.visibility = View.GONE
            } else {
                binding.layoutBottomContent.visibility = View.VISIBLE
                binding.layoutBottomButton.visibility = View.VISIBLE
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                // The click listener is rebound on every call so the locate button always targets
                // the task shown now.
                binding.imgLocation.setOnClickListener {
                    (activity as? BaseTaskActivity<T, *>)?.locationTask(task, false)
                }

                (activity as? BaseTaskActivity<T, *>)?.refreshCustomMapBottom(
                    task, binding.fieldSummary1, binding.fieldSummary2, binding.fieldSummary3,
                    binding.layoutDetail, binding.layoutBottomButton
                )
            }
        } else {
            // In custom mode, if the activity supplied no view, the layout is still made visible
            // but is not filled.
            if (task == null) {
                binding.layoutBottom2.visibility = View.GONE
            } else {
                binding.layoutBottom2.visibility = View.VISIBLE
                (activity as? BaseTaskActivity<T, ViewBinding>)?.onCustomDataFill(
                    customBottomData ?: return, task, false
                )
            }
        }
    }
}
