/*
 * Shows patrol task features on a map for the tab selected in the hosting PatrolList2Activity, and
 * lets the user pick one, then locate, share or open it. On each onShow, syncMapData loads a
 * TaskFeature list on a background thread: tab 2 reads the local database and then refreshes from
 * the server, and other tabs query the server. initMapMarkerListInThread then rebuilds the task
 * overlay, after which locationToTaskId selects any pending task id. Map clicks, the location
 * icon, the address text and the confirm button all read the shared selectMarker, whose
 * TaskFeature attribute supplies the taskId that getSelectFeatureList uses to gather every marker
 * of that task. initGpsViewLocation moves the GPS button whenever the bottom panel is shown or
 * hidden.
 */
package com.jalleto.android.app.land.zhej.patrol.list

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.esri.arcgisruntime.geometry.GeometryEngine
import com.esri.arcgisruntime.geometry.SpatialReference
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppApplication
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.bean.ModelInfo
import com.jalleto.android.app.land.base.bean.UserInfo
import com.jalleto.android.app.land.base.popup.MapBottomShareDialog
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.land.lib.tillage.R
import com.jalleto.android.app.land.zhej.patrol.FeatureInfo
import com.jalleto.android.app.land.zhej.patrol.PatrolRequest
import com.jalleto.android.app.land.zhej.patrol.PatrolSqliteDao
import com.jalleto.android.app.land.zhej.patrol.bean.TaskFeature
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Point as GisPoint
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolygonStyle
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget

class MapMainFragment : AppFragment() {

    companion object {
        /** 覆盖图层名称-任务 */
        const val OVERLAY_NAME_TASK = "overlay_name_task"

        /**
         * Attribute key under which polygon markers store their TaskFeature. Centre pin markers
         * are added without it, so the `is TaskFeature` and `as? TaskFeature` checks elsewhere
         * skip them and they can never become the selection.
         */
        const val ATTR_KEY_DATA = "data"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_patrol_map_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Automatic first location is switched off here and again in onShow. The initial view
        // comes instead from the delayed region check below, or from centerAndZoomAt once markers
        // are built.
        requireView().findViewById<MapView>(R.id.mapView).tools?.isFirstLocation(false)
        requireView().findViewById<MapView>(R.id.mapView).create(this)
        requireView().findViewById<MapView>(R.id.mapView).uiManager.addWidget(
            GpsRefreshWidget(requireView().findViewById<MapView>(R.id.mapView)),
            true
        )
        // History is enabled on the search widget, but the next line hides the widget.
        requireView().findViewById<MapView>(R.id.mapView).uiManager.getSearchWidget()?.apply {
            setShowHistory(true)
        }
        requireView().findViewById<MapView>(R.id.mapView).uiManager.getSearchWidget()?.setVisible(false)
        requireView().findViewById<MapView>(R.id.mapView).setMaxScale(2000.0f)
        // Removes these widget ids from the map UI before the fragment adds its own controls.
        requireView().findViewById<MapView>(R.id.mapView).uiManager.removeWidgets(
            "layer_control_business",
            "query_click_multi",
            "query_click_single",
            "query_drop_box",
            "query_nearby",
            "query_polygon",
            "browse_clear",
            "tools"
        )

        // 设置区域范围
        (requireView().findViewById<MapView>(R.id.mapView).uiManager.getWidget("browse_full") as? BrowseFullScreenWidget)?.setCustomFullEnvelopeCallback {
            // 获取最新区域范围
            AppApplication.getRegionGeometry().envelope
        }

        // 延时检查任务图层
        (activity as? AppActivity)?.handler?.postDelayed({
            // This runs 1000 ms after view creation. If the task overlay still holds no markers by
            // then, because data is not loaded yet or came back empty, the map zooms to the region
            // envelope instead.
            requireView().findViewById<MapView>(R.id.mapView).map?.also {
                it.createOverlay(OVERLAY_NAME_TASK)?.also { overlay ->
                    if (overlay.markerList.isEmpty()) {
                        // 图层无图斑时定位到区域范围
                        requireView().findViewById<MapView>(R.id.mapView)?.tools?.also { tools ->
                            tools.centerAndZoomAt(AppApplication.getRegionGeometry().envelope)
                        }
                    }
                }
            }
        }, 1000)

        // 确认按钮
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            clickConfirm()
        }

        // The listener is held in the mapClickListener field so that onDestroyView removes the
        // same instance.
        requireView().findViewById<MapView>(R.id.mapView).addOnSingleClickListener(mapClickListener)

        // Recomputes the geometries of every feature sharing the selected marker's taskId, clears
        // temporary drawing, then flashes and zooms to all of them. A feature with no geometry_2
        // is left out, and an empty list does nothing.
        requireView().findViewById<ImageView>(R.id.imgLocation).setOnClickListener {
            if (selectMarker == null) {
                ToastUtils.showShortToast(mContext, "请先选择图斑！")
            } else {
                // 图斑图形
                val taskId = (selectMarker!!.attributes[ATTR_KEY_DATA] as? TaskFeature)?.properties?.taskId
                    ?: ""
                val selectGeometryList = getSelectGeometryList(getSelectFeatureList(taskId))
                if (selectGeometryList.isNotEmpty()) {
                    requireView().findViewById<MapView>(R.id.mapView).tools?.clearTempOperation()
                    requireView().findViewById<MapView>(R.id.mapView).tools?.flashGeometry(*selectGeometryList.toTypedArray())
                    requireView().findViewById<MapView>(R.id.mapView).tools?.centerAndZoomAt(*selectGeometryList.toTypedArray())
                }
            }
        }

        // Tapping the address text opens the share dialog for the selected task through
        // navigation, but only while the activity is not finishing.
        requireView().findViewById<TextView>(R.id.tvAddress).setOnClickListener {
            if (selectMarker == null) {
                ToastUtils.showShortToast(mContext, "请先选择图斑！")
            } else {
                activity?.takeIf { !it.isFinishing }?.also {
                    // 分享图斑位置
                    navigation()
                }
            }
        }
    }

    /**
     * Task id to focus once markers exist. It survives across onShow calls and is consumed by both
     * locationToTaskId call sites.
     */
    private var locationTaskId: String? = null
    /**
     * Starts at -1, so the first onShow always takes the reset branch for whatever tab id the
     * activity reports.
     */
    private var prevSelectTabId: Int = -1
    override fun onShow(data: Bundle?, value: Any?, isFirst: Boolean) {
        super.onShow(data, value, isFirst)

        // A value of true keeps the pending task id unchanged. Any other value replaces it: null
        // clears it, and anything else is stored as its string form.
        if (value != true) {
            locationTaskId = value?.toString()
        }

        activity?.takeIf { !it.isFinishing }?.also {
            requireView().findViewById<MapView>(R.id.mapView).tools?.isFirstLocation(false)
            (activity as? PatrolList2Activity)?.getSelectTabId()?.also { selectTabId ->
                // 还原数据状态
                if (prevSelectTabId != selectTabId) {
                    selectMarker = null
                    requireView().findViewById<RelativeLayout>(R.id.layoutBottomShow).visibility = View.GONE
                    initGpsViewLocation(false)
                    requireView().findViewById<MapView>(R.id.mapView).tools?.clearTempOperation()
                    requireView().findViewById<MapView>(R.id.mapView).map?.also {
                        it.createOverlay(OVERLAY_NAME_TASK)?.also { overlay ->
                            overlay.clearMarker()
                        }
                    }
                    // 弹出提示框
                    syncMapData(selectTabId, true) { dataList ->
                        initMapMarkerListInThread(dataList)
                    }
                } else {
                    // 定位到图斑
                    locationTaskId?.also { taskId ->
                        locationToTaskId(taskId)
                    }
                    // 静默刷新
                    syncMapData(selectTabId, false) { dataList ->
                        initMapMarkerListInThread(dataList)
                    }
                }
                // 记录上一次操作信息
                prevSelectTabId = selectTabId

                // Button label depends on the tab and on the user's level for ModelInfo.GD_FLH.
                // For example, tab 1 with level 2 gives "认领并核查", tab 1 with any other level gives
                // "认领并复核", and tab 3 always gives "查看详情".
                requireView().findViewById<Button>(R.id.btnConfirm).text = when (selectTabId) {
                    1 -> if (user?.getUserLevel(ModelInfo.GD_FLH) == 2) "认领并核查" else "认领并复核"
                    3 -> "查看详情"
                    else -> if (user?.getUserLevel(ModelInfo.GD_FLH) == 2) "核查" else "复核"
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Map lifecycle calls are forwarded so the MapView pauses and resumes with the fragment.
        requireView().findViewById<MapView>(R.id.mapView).resume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<MapView>(R.id.mapView).pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<MapView>(R.id.mapView).removeOnSingleClickListener(mapClickListener)
    }

    /**
     * The currently selected polygon marker, or null when nothing is selected. It is set by map
     * clicks and locationToTaskId and cleared on tab change or an empty click. Every action
     * handler checks it first; navigation is reached only after the address handler's null check.
     */
    private var selectMarker: Marker? = null
    private val mapClickListener: (Point) -> Unit = this::onMapClick

    /**
     * 地图点击事件
     */
    private fun onMapClick(point: Point) {
        // Hit-tests the task overlay at the screen point and keeps only markers carrying a
        // TaskFeature. A miss deselects; a hit selects the first returned marker and shows the
        // panel.
        requireView().findViewById<MapView>(R.id.mapView).map?.createOverlay(OVERLAY_NAME_TASK)?.also { overlay ->
            // 获取有效的地图图斑数据
            overlay.queryByScreenPoint(point).filter { it.attributes[ATTR_KEY_DATA] is TaskFeature }.also { markerList ->
                if (markerList.isEmpty()) {
                    // 清除临时操作
                    requireView().findViewById<MapView>(R.id.mapView).tools?.clearTempOperation()
                    // 重置状态
                    selectMarker = null
                    requireView().findViewById<RelativeLayout>(R.id.layoutBottomShow).visibility = View.GONE
                    initGpsViewLocation(false)
                } else {
                    selectMarker = markerList[0]
                    requireView().findViewById<RelativeLayout>(R.id.layoutBottomShow).visibility = View.VISIBLE
                    initGpsViewLocation(true)

                    // 图斑信息
                    val taskId = (selectMarker!!.attributes[ATTR_KEY_DATA] as? TaskFeature)?.properties?.taskId
                        ?: ""
                    // The whole task is highlighted, not just the tapped polygon: every feature
                    // with the same taskId is flashed, and their addresses are joined into the
                    // panel text.
                    val selectFeatureList = getSelectFeatureList(taskId)
                    val selectGeometryList = getSelectGeometryList(selectFeatureList)
                    val address = getSelectAddress(selectFeatureList)
                    if (selectGeometryList.isNotEmpty()) {
                        requireView().findViewById<MapView>(R.id.mapView).tools?.flashGeometry(*selectGeometryList.toTypedArray())
                    }
                    requireView().findViewById<TextView>(R.id.tvAddress).text = address
                }
            }
        }
    }

    /**
     * 定位到指定图斑
     */
    private fun locationToTaskId(taskId: String) {
        val selectFeatureList = getSelectFeatureList(taskId)

        // No feature in the overlay has this id, for example after a refresh removed it, so the
        // selection and panel are reset rather than left pointing at a stale marker.
        if (selectFeatureList.isEmpty()) {
            // 重置状态
            selectMarker = null
            requireView().findViewById<RelativeLayout>(R.id.layoutBottomShow).visibility = View.GONE
            initGpsViewLocation(false)
            // 清除临时操作
            requireView().findViewById<MapView>(R.id.mapView).tools?.clearTempOperation()
        } else {
            requireView().findViewById<MapView>(R.id.mapView).map?.also {
                it.createOverlay(OVERLAY_NAME_TASK)?.also { overlay ->
                    for (marker in overlay.markerList) {
                        val feature = marker.attributes[ATTR_KEY_DATA] as? TaskFeature ?: continue
                        if (taskId == feature.properties?.taskId) {
                            // The first marker whose feature matches becomes the selection; any
                            // other markers of the same task are only used for drawing.
                            selectMarker = marker
                            break
                        }
                    }
                    // 显示底部按钮
                    requireView().findViewById<RelativeLayout>(R.id.layoutBottomShow).visibility = View.VISIBLE
                    initGpsViewLocation(true)

                    val selectGeometryList = getSelectGeometryList(selectFeatureList)
                    val address = getSelectAddress(selectFeatureList)
                    if (selectGeometryList.isNotEmpty()) {
                        requireView().findViewById<MapView>(R.id.mapView).tools?.also { tools ->
                            tools.flashGeometry(*selectGeometryList.toTypedArray())
                            tools.centerAndZoomAt(*selectGeometryList.toTypedArray())
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvAddress).text = address
                }
            }
        }
    }

    /**
     * 导航
     */
    private fun navigation() {
        // Merges the rings of all Polygon features of the selected task into one Polygon and
        // shares its GeometryUtils.center. Non-polygon geometries are ignored, and if no rings are
        // found no dialog is shown.
        val taskId =
            (selectMarker!!.attributes[ATTR_KEY_DATA] as? TaskFeature)?.properties?.taskId ?: ""
        val selectGeometryList = getSelectGeometryList(getSelectFeatureList(taskId))
        val multiPointList = ArrayList<MultiPoint>()
        for (geometry in selectGeometryList) {
            if (geometry is Polygon) {
                multiPointList.addAll(geometry.multiPointList)
            }
        }
        if (multiPointList.isNotEmpty()) {
            activity?.takeIf { !it.isFinishing }?.also {
                GeometryUtils.center(Polygon(multiPointList))?.also { point ->
                    MapBottomShareDialog(it, "图斑位置", point).showBottom()
                }
            }
        }
    }


    /**
     * 同步数据
     */
    private fun syncMapData(selectTabId: Int, isShowDialog: Boolean, callback: (List<TaskFeature>) -> Unit) {
        // Without a logged-in user, a toast is shown and the method returns before calling the
        // callback. After a tab change the overlay therefore stays empty.
        val user = user ?: kotlin.run {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }
        activity?.takeIf { !it.isFinishing }?.also {
            if (isShowDialog) {
                DialogUtils.showProgressDialog(it, "正在查询图斑数据...")
            }
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TaskFeature>>() {
                override fun doInBackground(vararg params: Void?): List<TaskFeature> {
                    // Tab 2 reads claimed features from the local PatrolSqliteDao and converts
                    // them. Every other tab asks PatrolRequest for coordinates, using the tab id
                    // as the request parameter.
                    return if (selectTabId == 2) {
                        // 读取本地数据库
                        getModelObject(PatrolSqliteDao::class.java).queryClaimedFeatureList().map {
                            it.toFeature()
                        }
                    } else {
                        getModelObject(PatrolRequest::class.java).getTasksCoordinates(user, selectTabId)
                    }
                }
            }, { data ->
                if (isShowDialog) {
                    DialogUtils.cancelProgressDialog()
                }
                activity?.takeIf { !it.isFinishing }?.also {
                    callback.invoke(data)
                    // For tab 2 the callback runs twice: first with local data, then again with
                    // server data from syncDataFromService. The map is therefore drawn from the
                    // database and then redrawn from the server.
                    if (selectTabId == 2) {
                        syncDataFromService(user, callback)
                    }
                }

            }, { e ->
                e.printStackTrace()
                if (isShowDialog) {
                    DialogUtils.cancelProgressDialog()
                }
                activity?.takeIf { !it.isFinishing }?.also {
                    // The error dialog offers a retry that calls syncMapData again with the same
                    // tab, dialog flag and callback.
                    DialogUtils.showTitleMessageDialog(it, "消息", "${e.message}，是否重新查询？") { _, _ ->
                        syncMapData(selectTabId, isShowDialog, callback)
                    }
                }
            })
        }
    }

    /**
     * Fetches tab 2 tasks from the server, writes them into the local database through
     * createOrUpdateFeature, and passes them to the callback. If this fails, only a toast is
     * shown, so the locally loaded markers stay on the map.
     */
    private fun syncDataFromService(user: UserInfo, callback: (List<TaskFeature>) -> Unit) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<TaskFeature>>() {
            override fun doInBackground(vararg params: Void?): List<TaskFeature> {
                val data = getModelObject(PatrolRequest::class.java).getTasksCoordinates(user, 2)
                getModelObject(PatrolSqliteDao::class.java).createOrUpdateFeature(data.map {
                    FeatureInfo.fromFeature(it)
                })
                return data
            }
        }, { data ->
            activity?.takeIf { !it.isFinishing }?.also {
                callback.invoke(data)
            }
        }, {
            ToastUtils.showShortToast(mContext, "在线获取已认领数据失败，采用本地数据")
            it.printStackTrace()
        })
    }

    /**
     * 生成地图数据集合并完成后续操作
     */
    private fun initMapMarkerListInThread(dataList: List<TaskFeature>) {
        // Builds the markers on a worker thread. Once the build finishes, the pending
        // locationTaskId, if any, is located against the new markers.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                initMapMarkerList(dataList)
            }
        }, {
            // 图斑定位
            locationTaskId?.also {
                locationToTaskId(it)
            }
        }, {
            it.printStackTrace()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * 生成地图数据集合
     */
    @Synchronized
    private fun initMapMarkerList(dataList: List<TaskFeature>) {
        activity?.takeIf { !it.isFinishing }?.also {
            requireView().findViewById<MapView>(R.id.mapView).map?.also {
                it.createOverlay(OVERLAY_NAME_TASK)?.also { overlay ->
                    overlay.clearMarker()
                    // Fill and outline colours are parsed from alpha-prefixed hex strings into
                    // ARGB ints that all polygons in this build share.
                    val fillColor = Color.parseColor("#3Fff0000")
                    val lineColor = Color.parseColor("#9Fff0000")
                    val geometryList = ArrayList<Geometry>()
                    // Each task group gets one pin at the label point of its merged polygons
                    // (zIndex 3, so it draws above the polygons). Each of its Polygon features
                    // then gets a polygon marker at zIndex 2 carrying the feature.
                    for (dataInfo in initMapMarkerData(dataList)) {
                        // 图斑中心点
                        getSelectGeometryCenter(dataInfo.featureList)?.also {
                            val pointStyle = PicturePointStyle(
                                BitmapDrawable(
                                    resources,
                                    BitmapFactory.decodeResource(
                                        resources,
                                        R.mipmap.ic_base_map_overlay_position
                                    )
                                )
                            )
                            // The pin is drawn 24 wide and 36 high, with offsetY set to 18, half
                            // of its height.
                            pointStyle.height = 36.0
                            pointStyle.width = 24.0
                            pointStyle.offsetY = 18.0
                            PointMarker(it, pointStyle).also {
                                // Z轴越高，显示的越靠前
                                it.zIndex = 3
                                overlay.addMarker(it)
                            }
                        }
                        // 添加图斑
                        for (feature in dataInfo.featureList) {
                            if (feature.geometry_2 == null) continue
                            // Non-polygon geometries are still collected for the final zoom, but
                            // the when below gives them no marker.
                            geometryList.add(feature.geometry_2!!)
                            when (feature.geometry_2) {
                                is Polygon -> {
                                    SimplePolygonStyle(
                                        SimplePolygonStyle.Type.SOLID,
                                        fillColor,
                                        SimplePolylineStyle(
                                            SimplePolylineStyle.Type.DASH,
                                            lineColor,
                                            1.0
                                        )
                                    ).also {
                                        PolygonMarker(feature.geometry_2 as Polygon, it).also {
                                            // Z轴越高，显示的越靠前
                                            it.zIndex = 2
                                            it.attributes[ATTR_KEY_DATA] = feature
                                            overlay.addMarker(it)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // After a build, the map zooms to cover every collected geometry. An empty
                    // result leaves the view unchanged.
                    if (geometryList.isNotEmpty()) {
                        // 地图定位到指定范围
                        requireView().findViewById<MapView>(R.id.mapView).tools?.centerAndZoomAt(*geometryList.toTypedArray())
                    }
                }
            }
        }
    }

    /**
     * 调整定位按钮位置
     */
    private fun initGpsViewLocation(isShowBottom: Boolean) {
        requireView().findViewById<MapView>(R.id.mapView).uiManager.getGpsWidget()?.also { gps ->
            val params = gps.imgGps.layoutParams as RelativeLayout.LayoutParams
            if (isShowBottom) {
                // The GPS button's bottom margin is dip_60 while the panel is hidden. It grows by
                // dip_80 while the panel is visible, for a total of dip_60 + dip_80.
                params.bottomMargin = (resources.getDimension(R.dimen.dip_60) + resources.getDimension(R.dimen.dip_80)).toInt()
            } else {
                params.bottomMargin = (resources.getDimension(R.dimen.dip_60)).toInt()
            }
            gps.imgGps.layoutParams = params
        }
    }

    /**
     * 获取图斑
     */
    private fun getSelectFeatureList(taskId: String): List<TaskFeature> {
        // Scans every marker in the task overlay and collects each TaskFeature whose taskId equals
        // the argument. Pin markers are skipped by the cast, and a missing map or overlay yields
        // an empty list.
        requireView().findViewById<MapView>(R.id.mapView).map?.also {
            it.createOverlay(OVERLAY_NAME_TASK)?.also { overlay ->
                val selectFeatureList: MutableList<TaskFeature> = ArrayList()
                for (marker in overlay.markerList) {
                    val feature = marker.attributes[ATTR_KEY_DATA] as? TaskFeature ?: continue
                    if (taskId == feature.properties?.taskId) {
                        selectFeatureList.add(feature)
                    }
                }
                return selectFeatureList
            }
        }
        return emptyList()
    }

    /**
     * 获取几何图形集合
     */
    private fun getSelectGeometryList(featureList: List<TaskFeature>): List<Geometry> {
        // Keeps the features' order and drops any feature whose geometry_2 is null.
        return mutableListOf<Geometry>().also {
            for (feature in featureList) {
                if (feature.geometry_2 == null) continue
                it.add(feature.geometry_2!!)
            }
        }
    }

    /**
     * 获取多图斑汇总几何图形中心点
     */
    private fun getSelectGeometryCenter(featureList: List<TaskFeature>): GisPoint? {
        // Merges the rings of all Polygon features into one Polygon and converts it to an esri
        // polygon using SpatialReference.create(4490). GeometryEngine.labelPoint then picks a
        // label point, which is converted back to a GisPoint. The result is null when there is no
        // geometry, no polygon, or the conversion throws.
        val selectGeometryList = getSelectGeometryList(featureList)
        if (selectGeometryList.isEmpty()) {
            return null
        } else {
            val multiPointList = ArrayList<MultiPoint>()
            for (geometry in selectGeometryList) {
                (geometry as? Polygon)?.also { multiPointList.addAll((it.multiPointList)) }
            }
            if (multiPointList.isEmpty()) {
                return null
            } else {
                return try {
                    GisEsriGeometryUtils.esriPoint2GisPoint(
                        GeometryEngine.labelPoint(
                            GisEsriGeometryUtils.gisPolygon2EsriPolygon(
                                Polygon(multiPointList),
                                SpatialReference.create(4490)
                            )
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
    }

    /**
     * Joins distinct non-empty addresses with a full-width comma, in feature order. An address is
     * skipped when it already occurs as a substring of the running text. For example, addresses
     * "A", "B", "A" give "A，B", and "AB" followed by "A" gives just "AB".
     */
    private fun getSelectAddress(featureList: List<TaskFeature>): String {
        var address = ""
        for (feature in featureList) {
            var tdAddress = feature.getAddress()
            if (!TextUtils.isEmpty(tdAddress)) {
                if (!address.contains(tdAddress)) {
                    if (!TextUtils.isEmpty(address)) {
                        tdAddress = "，$tdAddress"
                    }
                    address += tdAddress
                }
            }
        }
        return address
    }

    /**
     * 跳转详情
     */
    private fun clickConfirm() {
        // Opens the detail page for the selected task's id, or for "" when the marker's feature
        // has no properties or taskId.
        if (selectMarker == null) {
            ToastUtils.showShortToast(mContext, "请先选择图斑！")
            return
        } else {
            val feature = selectMarker!!.attributes[ATTR_KEY_DATA] as? TaskFeature
            (activity as? PatrolList2Activity)?.also {
                it.gotoDetail(feature?.properties?.taskId ?: "")
            }
        }
    }

    /**
     * 按任务编号分组地图数据
     */
    private fun initMapMarkerData(dataList: List<TaskFeature>): List<DataInfo> {
        // Groups features by taskId, keeping groups in first-seen order. Features with no
        // properties or no taskId are dropped. For example, f1(t1), f2(t2), f3(t1) give
        // DataInfo(t1, [f1, f3]) followed by DataInfo(t2, [f2]).
        val dataList2 = ArrayList<DataInfo>()
        for (feature in dataList) {
            if (feature.properties != null && feature.properties!!.taskId != null) {
                getDataInfoByTaskId(feature.properties!!.taskId!!, dataList2).apply {
                    featureList.add(feature)
                }
            }
        }
        return dataList2
    }

    /**
     * 按任务编号查找分组，不存在时新建
     */
    private fun getDataInfoByTaskId(taskId: String, dataList: ArrayList<DataInfo>): DataInfo {
        // Linear search over the existing groups; on a miss, a new empty group is appended and
        // returned so the caller can add the feature to it.
        for (data in dataList) {
            if (taskId == data.taskId) {
                return data
            }
        }
        return DataInfo(taskId, ArrayList()).also {
            dataList.add(it)
        }
    }

}
