/*
 * Runs a spatial query for a polygon drawn on the map and shows the matching features in a bottom
 * sheet, either as a list with a detail page or as a single detail page. query checks the map
 * scale and collects table names from fully selected business layer nodes, optionally narrowed by
 * queryLayerList. It then runs any custom query and the map query on a background thread.
 * Non-empty result sets land in infoList, which the list and detail fragments read through the
 * widget. onClear, onPause and onDestroy undo that state and delete the result overlay.
 */
package com.jalleto.android.gt.base.view.map

import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.geometry.IGeometryTransform
import com.jalleto.android.gt.base.map.layer.LayerNode
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.PolylineMarker
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.QueryBatchParams
import com.jalleto.android.gt.base.map.query.QueryLayerParams
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.BaseFeatureDetailFragment
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.fragment.QueryDetailFragment
import com.jalleto.android.gt.base.view.fragment.QueryListFragment

/**
 * 查询控件
 */
abstract class QueryWidget(
    mapView: MapView,
    name: String,
    group: String,
    alias: String = "",
    description: String = "",
    resId: Int = 0,
    resBoxId: Int = 0
) : UiWidget(mapView, name, group, alias, description, resId, resBoxId) {

    /**
     * 几何结构转换
     * 用于外部数据和自身数据之间的转换，查询图层数据时以自身数据为准
     * 查询图层返回外部数据时默认不转换了
     * */
    internal var geometryTransform: IGeometryTransform? = null
    /**
     * When set, query passes the search polygon through toTarget; a null transform or a
     * non-Polygon result leaves the original polygon in use.
     */
    fun setGeometryTransform(geometryTransform: IGeometryTransform?) {
        this.geometryTransform = geometryTransform
    }

    /**
     * The widget is hosted in the bottom area, which is why every lifecycle step below drives the
     * bottom sheet through widgetManager.
     */
    override fun getType(): Type {
        return Type.BOTTOM
    }

    /**
     * 查询的图层
     */
    private val queryLayerList = ArrayList<String>()

    /**
     * 自定义item操作
     */
    internal var customItemOpeText: String? = null
    internal var customItemOpeCallback: ((Feature) -> Unit)? = null
    /**
     * Text and callback are assigned together so they stay paired; passing nulls clears both.
     */
    fun setCustomItemOpeText(opeText: String?, opeCallback: ((Feature) -> Unit)?) {
        this.customItemOpeText = opeText
        this.customItemOpeCallback = opeCallback
    }

    /**
     * 选择确认
     */
    internal var selectConfirm: CharSequence? = null

    /**
     * 选择结果
     */
    internal var selectCallback: ((Feature) -> Unit)? = null

    /**
     * 自定义查询逻辑
     */
    internal var customQueryResult: ((Polygon) -> List<FeatureSet>)? = null

    /**
     * 自定义点击结果返回
     */
    internal var customClickCallback: ((Feature, Boolean) -> Boolean)? = null

    /**
     * 自定义详情
     */
    internal var customDetailFragment: BaseFeatureDetailFragment? = null

    /**
     * 自定义扩展Fragment
     */
    private var customExtendFragmentList = ArrayList<GMapFragment>()

    /**
     * 设置自定义详情
     */
    fun setCustomDetailFragment(customFragment: BaseFeatureDetailFragment?) {
        this.customDetailFragment = customFragment
    }

    /**
     * 设置要扩展的Fragment
     */
    fun setCustomExtendFragmentList(extentFragmentList: List<GMapFragment>) {
        // Replaces rather than appends, so repeated calls never duplicate fragments; these always
        // come after the detail page in getFragmentList.
        this.customExtendFragmentList.clear()
        this.customExtendFragmentList.addAll(extentFragmentList)
    }

    override fun getFragmentList(): ArrayList<GMapFragment> {
        // Page order is [detail, extensions…] in single mode and [list, detail, extensions…]
        // otherwise; for example, two extension fragments give three pages in single mode and four
        // in list mode.
        var fragmentList = ArrayList<GMapFragment>()
        if (isShowOne()) {
            fragmentList.apply {
                // A supplied custom detail fragment is added as is (its widget is not assigned
                // here); otherwise a fresh QueryDetailFragment is bound to this widget.
                customDetailFragment.let { this.add(it ?: QueryDetailFragment().apply { widget = this@QueryWidget }) }
                this.addAll(customExtendFragmentList)
            }
        } else {
            fragmentList.apply {
                this.add(QueryListFragment().apply { widget = this@QueryWidget })
                customDetailFragment.let { this.add(it ?: QueryDetailFragment().apply { widget = this@QueryWidget }) }
                this.addAll(customExtendFragmentList)
            }
        }
        return fragmentList
    }

    /**
     * 自定义数据集合
     */
    private var customDataList = ArrayList<FeatureSet>()

    /**
     * 查询结果
     */
    internal var infoList = ArrayList<FeatureSet>()

    /**
     * Render
     */
    internal var queryRenderMap = HashMap<String, QueryRender>()

    override fun onCreate() {
        // A new widget starts with its description as the bottom text and the sheet opened with
        // the same arguments onClear uses.
        widgetManager?.setBottomText(description)
        widgetManager?.openBottomSheet(true)
    }

    override fun onResume() {
        super.onResume()
        // An empty infoList means there is nothing to restore, so the widget shows the same
        // starting state as onCreate; otherwise the sheet is reopened with the arguments used
        // after a successful query, keeping the results visible.
        if (infoList.isEmpty()) {
            widgetManager?.setBottomText(description)
            widgetManager?.openBottomSheet(true)
        } else {
            // 半屏显示在后台时，恢复时需要保持原来的状态
            widgetManager?.openBottomSheet(false, false)
        }
        showPage()
    }

    override fun onPause() {
        super.onPause()
        // Temporary drawing and the result overlay are removed only once the widget is no longer
        // active, so a pause while still active keeps the shown results.
        if (!isActive) {
            mapView?.tools?.clearTempOperation()
            mapView?.map?.deleteOverlay(OVERLAY_NAME_QUERY_RESULT)
        }
    }

    override fun onDestroy() {
        // Drops the results before closing the sheet, so no stale features are left for a later
        // resume.
        infoList.clear()
        mapView?.tools?.clearTempOperation()
        mapView?.map?.deleteOverlay(OVERLAY_NAME_QUERY_RESULT)
        widgetManager?.closeBottomSheet()
    }

    /**
     * 是否只查看一个结果
     */
    abstract fun isShowOne(): Boolean

    /**
     * 从地图查询
     */
    protected fun query(polygon: Polygon) {
        // 当前比例尺超过限定的查询比例尺时不查询
        mapView?.scale?.let { scale ->
            if (scale != -1.0 && queryScale > 0 && scale > queryScale) {
                // The limit is skipped when the map reports -1.0 or queryScale is not positive;
                // for example, queryScale 5000 with map scale 10000 stops here, while map scale
                // 2000 goes on.
                ToastUtils.showShortToast(AppData.getContext(), R.string.base_map_hint_query_scale_min)
                return
            }
        }
        mapView?.map?.businessLayerNode?.let { nodes ->
            var queryParams = QueryBatchParams()
            for (node in nodes) {
                // Only nodes that own layers and whose selection status is ALL contribute tables;
                // partly selected nodes are ignored.
                if (node.layerList.isEmpty() || node.selectStatus != LayerNode.SelectStatus.ALL) continue
                for (tableName in node.tableName) {
                    // An empty queryLayerList means every table of the qualifying nodes is
                    // queried; otherwise only tables named in it are queried.
                    if (queryLayerList.isEmpty()) {
                        addQueryParams(queryParams, tableName)
                    } else {
                        if (queryLayerList.contains(tableName)) {
                            addQueryParams(queryParams, tableName)
                        }
                    }
                }
            }
            // The transform is applied after layer collection and affects only the search polygon,
            // not the returned data.
            queryParams.polygon = geometryTransform?.toTarget(polygon) as? Polygon ?: polygon

            // This also fires when queryLayerList names none of the tables on the qualifying
            // nodes.
            if (queryParams.layerList.isEmpty()) {
                ToastUtils.showShortToast(context, R.string.base_map_hint_query_no_layers)
                return
            }
            queryInThread(queryParams)
        }
    }

    private fun addQueryParams(queryParams: QueryBatchParams, layer: String) {
        // Linear duplicate check, so a table listed under two nodes is queried once.
        for (param in queryParams.layerList) if (layer == param.layer) return
        queryParams.addLayerParams(QueryLayerParams(layer))
    }

    private fun queryInThread(queryParams: QueryBatchParams) {
        // The progress and error dialogs need the activity, so without one the query silently does
        // nothing.
        if (mapView?.activity == null) return
        DialogUtils.showProgressDialog(mapView.activity!!, context.getString(R.string.base_map_dialog_query_ing))
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<FeatureSet>>() {
                override fun doInBackground(vararg params: Void?): List<FeatureSet>? {
                    val resultList = ArrayList<FeatureSet>()
                    // Refilled on every query from the background thread; isCustomData later tests
                    // result sets against this list.
                    customDataList.clear()
                    // Custom results run only when a callback is set and a polygon exists, and
                    // they come before the map results in the combined list.
                    if (customQueryResult != null && queryParams.polygon != null) {
                        val list = customQueryResult?.invoke(queryParams.polygon!!) ?: emptyList()
                        customDataList.addAll(list)
                        resultList.addAll(list)
                    }

                    // A null query object contributes no sets rather than failing.
                    resultList.addAll(mapView.query?.query(queryParams) ?: ArrayList())
                    return resultList
                }
            },
            { list ->
                DialogUtils.cancelProgressDialog()
                infoList.clear()
                // Sets without features are dropped; for example, three returned sets with one
                // empty leave two in infoList.
                list.forEach { if (it.featureList.isNotEmpty()) infoList.add(it) }
                if (infoList.isEmpty()) {
                    ToastUtils.showShortToast(context, R.string.base_map_dialog_query_empty)
                    // No features at all resets the widget to its starting state through onClear
                    // after the toast.
                    onClear()
                    return@doInThread
                }
                widgetManager?.openBottomSheet(false, false)
                showPage()
            },
            { e ->
                e.printStackTrace()
                DialogUtils.cancelProgressDialog()
                // The dialog's action reruns queryInThread with the same parameters, so a retry
                // repeats the exact request.
                DialogUtils.showTitleMessageDialog(mapView.activity!!,
                    context.getString(R.string.base_dialog_title),
                    context.getString(R.string.base_map_dialog_query_error, e.message ?: ""),
                    { dialog, which -> queryInThread(queryParams) })
            })
    }

    /**
     * Returns the widget to its starting state: results, temporary drawing and result overlay are
     * removed and the page is rebuilt.
     */
    override fun onClear() {
        infoList.clear()
        mapView?.tools?.clearTempOperation()
        mapView?.map?.deleteOverlay(OVERLAY_NAME_QUERY_RESULT)
        widgetManager?.setBottomText(description)
        widgetManager?.openBottomSheet(true)
        showPage()
    }

    private fun showPage() {
        if (isShowOne()) {
            try {
                // Single mode opens the first feature of the first set; with an empty infoList the
                // indexing throws and the catch opens the detail page with no feature.
                showFragment(customDetailFragment?.javaClass ?: QueryDetailFragment::class.java, infoList[0].featureList[0])
            } catch (e: Exception) {
                showFragment(customDetailFragment?.javaClass ?: QueryDetailFragment::class.java)
            }
        } else {
            // List mode always opens the list page, which reads infoList itself.
            showFragment(QueryListFragment::class.java)
        }
    }

    /**
     * 是否为查询结果选择器
     */
    internal fun isQueryResultSelector(): Boolean {
        // Both a non-empty confirm text and a callback are required; either one alone does not
        // turn results into a selector.
        return !TextUtils.isEmpty(selectConfirm?.toString()) && selectCallback != null
    }

    /**
     * 是否是自定义数据
     */
    internal fun isCustomData(featureSet: FeatureSet?): Boolean {
        if (featureSet == null) return false
        // Membership uses FeatureSet equality, so only sets that came from customQueryResult in
        // the last query count.
        return customDataList.contains(featureSet)
    }

    /**
     * 获取查询渲染器
     */
    internal fun getQueryRender(layer: String): QueryRender? {
        // Renders are keyed by layer name, matched against FeatureSet.name in
        // getCustomFeatureMarkList.
        return queryRenderMap.get(layer)
    }

    /**
     * 获取点样式
     */
    private var style: PicturePointStyle? = null
    /**
     * Built once on first use and cached in style; the offsetY of 18 equals half the 36 height.
     */
    internal fun getPointStyle(): PointStyle {
        if (style == null) {
            val drawable = context.getDrawable(R.mipmap.ic_base_map_overlay_position) as BitmapDrawable
            style = PicturePointStyle(drawable)
            style?.height = 36.0
            style?.width = 24.0
            style?.offsetY = 18.0
        }
        return style as PointStyle
    }

    /**
     * 获取自定义的要素过滤地图中渲染的Marker
     */
    internal fun getCustomFeatureMarkList(feature: Feature): List<Marker> {
        // Stays empty when the feature has no set, no render is registered for the set's name, or
        // there is no geometry.
        var markList = ArrayList<Marker>()
        feature.featureSet?.let { featureSet ->
            var queryRender = getQueryRender(featureSet.name) ?: return markList
            feature.geometry?.let {
                if (it is Polyline) {
                    queryRender.polylineStyle?.let { polylineStyle -> markList.add(PolylineMarker(it, polylineStyle)) }
                    // A polyline gets its line marker plus, when a point style exists, a marker at
                    // its centre at zIndex 2; each part is added only if its style is set.
                    var point = GeometryUtils.center(it)
                    queryRender.pointStyle?.let { pointStyle ->
                        if (point != null) {
                            var pointMarker = PointMarker(point, pointStyle)
                            pointMarker.zIndex = 2
                            markList.add(pointMarker)
                        }
                    }
                } else if (it is Polygon) {
                    queryRender.polygonStyle?.let { polygonStyle -> markList.add(PolygonMarker(it, polygonStyle)) }
                    // Polygons follow the polyline pattern: fill marker first, then an optional
                    // centre point at zIndex 2.
                    var point = GeometryUtils.center(it)
                    queryRender.pointStyle?.let { pointStyle ->
                        if (point != null) {
                            var pointMarker = PointMarker(point, pointStyle)
                            pointMarker.zIndex = 2
                            markList.add(pointMarker)
                        }
                    }
                } else if (it is Point) {
                    // A point geometry is drawn only with the point style, at zIndex 2.
                    queryRender.pointStyle?.let { pointStyle -> markList.add(PointMarker(it, pointStyle).apply { zIndex = 2 }) }
                } else {
                    // Any other geometry type falls back to a single centre point marker when the
                    // centre can be found.
                    var point = GeometryUtils.center(it)
                    queryRender.pointStyle?.let { pointStyle ->
                        if (point != null) {
                            markList.add(PointMarker(point, pointStyle).apply { zIndex = 2 })
                        }
                    }
                }
            }
        }
        return markList
    }

    /**
     * 设置查询结果为选择器
     */
    fun setQueryResultSelector(text: CharSequence, callback: ((Feature) -> Unit)) {
        // Makes isQueryResultSelector true once text is non-empty.
        this.selectConfirm = text
        this.selectCallback = callback
    }

    /**
     * 设置自定义查询逻辑
     */
    fun setCustomQueryResult(queryData: ((Polygon) -> List<FeatureSet>)?) {
        // Its results are merged ahead of the map query results and recorded in customDataList.
        this.customQueryResult = queryData
    }

    /**
     * 设置CustomClickCallback
     */
    fun setCustomClickCallback(callback: ((Feature, Boolean) -> Boolean)?) {
        this.customClickCallback = callback
    }

    /**
     * 设置查询Render
     */
    fun setQueryRenderMap(map: Map<String, QueryRender>) {
        // Replaces every render, so layers missing from the new map lose their custom markers.
        queryRenderMap.clear()
        queryRenderMap.putAll(map)
    }

    /**
     * 设置查询图层
     */
    fun setQueryLayerList(layerList: List<String>) {
        // An empty list restores querying of every table on the qualifying layer nodes.
        queryLayerList.clear()
        queryLayerList.addAll(layerList)
    }

    /**
     * Reported to the base widget as true, matching the kept infoList that onResume restores.
     */
    override fun isCacheResult(): Boolean {
        return true
    }

    /**
     * 查询的最小的比例尺
     * -1：不限制
     */
    private var queryScale = -1.0

    /**
     * Values of zero or below disable the scale check in query.
     */
    fun setQueryScale(scale: Double) {
        queryScale = scale
    }

    /**
     * OVERLAY_NAME_QUERY_RESULT is the overlay deleted by onPause, onDestroy and onClear.
     */
    companion object {
        const val CLICK_SCREEN_BUFFER_DISTANCE = 16

        /**
         * 查询结果图层名字
         */
        const val OVERLAY_NAME_QUERY_RESULT = "query_result"

        /**
         * 查询中绘制图层名字
         */
        const val OVERLAY_NAME_QUERY_TEMP = "overlay_name_query_temp"
    }
}
