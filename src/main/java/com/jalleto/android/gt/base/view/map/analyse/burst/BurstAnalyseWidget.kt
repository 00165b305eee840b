/*
 * Finds the pipe nearest a chosen point, converts an analysis JSON array into feature sets and
 * draws those results as markers on a dedicated map overlay, then centers the map on them. Callers
 * configure behaviour through setters: confirm text with a selection callback, a result
 * reorganizer and a right-side fill callback, all held in fields for the widget's own use. Pipe
 * lookup runs on a worker thread and reports through success or exception callbacks after
 * dismissing the progress dialog. Drawing runs in a cancellable task; starting a new draw cancels
 * the one in flight, and the draw loop checks for cancellation between marker additions.
 */
package com.jalleto.android.gt.base.view.map.analyse.burst

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.thread.HandlerAsyncTask
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseMapAnalyseBurstOverlayTitleBinding
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolylineMarker
import com.jalleto.android.gt.base.map.overlay.SimplePolylineStyle
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.QueryParams
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.analyse.AnalyseUtils
import com.jalleto.android.gt.base.view.map.analyse.AnalyseWidget
import com.jalleto.android.gt.base.view.map.analyse.BurstParams
import java.io.File

/**
 * 根据爆管点分析受影响范围
 */
abstract class BurstAnalyseWidget(mapView: MapView, name: String, group: String, alias: String = "",
                                  description: String = "", resId: Int = 0, resBoxId: Int = 0) : AnalyseWidget(mapView, name, group, alias, description, resId, resBoxId) {
    /**
     * Required by queryPipeFeatureAsync: when null, the background query throws with the "please
     * set params" message instead of querying.
     */
    var params: BurstParams? = null
    internal var selectCallback: ((selectedList: List<Point>, featureSetList: List<FeatureSet>,
                                   dictFile: File) -> Unit)? = null
    internal var selectConfirm: CharSequence? = null
    /**
     * When set, result2FeatureSet returns whatever this returns in place of its own converted
     * list, so it may reorder, filter or replace sets.
     */
    internal var organizationResult: ((featureSetList: List<FeatureSet>) -> List<FeatureSet>)? = null
    internal var customFillRightCallback: ((feature: Feature, left: TextView, top: TextView,
                                            right: TextView, checkChanged: () -> Unit)
    -> Unit)? = null

    companion object {
        /**
         * 爆管分析结果图层名称
         */
        const val OVERLAY_NAME_BURST_RESULT = "overlay_name_burst_result"

        /**
         * 爆管点图层名称
         */
        const val OVERLAY_NAME_BURST_POINT = "overlay_name_burst_point"
    }

    //设置结果选择的确认文字及选择回调
    fun setBurstAnalyseResultSelector(text: CharSequence,
                                      callback: ((selectedList: List<Point>, featureSetList: List<FeatureSet>, dictFile: File) -> Unit)? =
                                              null) {
        // The confirm text and the callback are always replaced together; passing no callback
        // clears any earlier one.
        this.selectConfirm = text
        this.selectCallback = callback;
    }

    fun setOrganizationResult(callback: ((featureSetList: List<FeatureSet>) -> List<FeatureSet>)) {
        this.organizationResult = callback
    }

    //自定义右侧内容填充回调
    fun setCustomFillRightCallback(callback: ((feature: Feature, left: TextView,
                                               top: TextView, right: TextView,
                                               checkChanged: () -> Unit) -> Unit)? = null) {
        this.customFillRightCallback = callback
    }

    protected fun createOverlay() {
        mapView.map?.createOverlay(OVERLAY_NAME_BURST_RESULT)
        mapView.map?.createOverlay(OVERLAY_NAME_BURST_POINT)
    }

    /**
     * Both named overlays are fetched through createOverlay and emptied of markers.
     */
    protected fun clearOverlay() {
        mapView.map?.createOverlay(OVERLAY_NAME_BURST_RESULT)?.clearMarker()
        mapView.map?.createOverlay(OVERLAY_NAME_BURST_POINT)?.clearMarker()
    }

    /**
     * Both outcomes dismiss the progress dialog before calling back. Missing params or no pipe
     * near the point become exceptions with localized messages and reach the exception callback;
     * success runs only with a non-null feature.
     */
    internal fun queryPipeFeatureAsync(point: Point, success: (feature: Feature) -> Unit, exception: (e: Exception) -> Unit) {
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Feature?>() {
            override fun doInBackground(vararg params: Void): Feature? {
                val param = this@BurstAnalyseWidget.params ?: throw RuntimeException(
                        context.getString(R.string.base_map_hint_analyse_please_setting_params))
                val f = queryPipeFeature(point, param.pipeLayerName)
                return f ?: throw RuntimeException(
                        context.getString(R.string.base_map_hint_analyse_pipe_not_find))
            }
        }, { feature ->
            DialogUtils.cancelProgressDialog()
            feature?.let {
                success(feature)
            }
        }, { e ->
            e.printStackTrace()
            DialogUtils.cancelProgressDialog()
            exception(e)
        })
    }

    private fun queryPipeFeature(point: Point, pipeLayerName: String): Feature? {
        // Only features intersecting a 10.0 buffer around the point are candidates, so a point
        // farther than that from every pipe yields null.
        val buffer = GeometryUtils.buffer(point, 10.0) as Polygon
        val featureSet = mapView.query?.query(QueryParams(pipeLayerName, buffer))
                ?: return null
        if (featureSet.featureList.isEmpty()) {
            return null
        }
        // -1.0 marks "no distance yet". The first feature with geometry is taken, and later ones
        // replace it only when strictly closer: distances 5, 3, 3 keep the second feature.
        // Features without geometry are skipped; if all lack it, null is returned.
        var distance = -1.0
        var f: Feature? = null
        for (feat in featureSet.featureList) {
            feat.geometry?.let {
                val dis = GeometryUtils.distance(point, it)
                if (distance == -1.0 || distance > dis) {
                    distance = dis
                    f = feat
                }
            }
        }
        return f ?: return null
    }

    private var drawResultTask: HandlerAsyncTask<Void, Void, Void>? = null

    fun drawResultOverlayAsync(result: List<FeatureSet>) {
        // Cancels any draw still running so two tasks never fill the overlay at once.
        drawResultTask?.cancel()
        drawResultTask = object : HandlerAsyncTask<Void, Void, Void>() {
            override fun doInBackground(vararg params: Void): Void? {
                // Draw styling comes from the "analyse_burst_multi" widget's params, not this
                // widget's; if that widget is absent or of another type, nothing is drawn and the
                // task ends normally.
                val multiWidget = widgetManager?.getWidget("analyse_burst_multi")
                        as? MultiBurstAnalyseWidget ?: return null
                val param = multiWidget.params ?: throw RuntimeException(
                        context.getString(R.string.base_map_hint_analyse_please_setting_params))
                // The task's isCancel flag is passed as the stop check polled inside the draw
                // loop.
                drawResultOverlay(result, param) { isCancel }
                return null
            }

            override fun onResultOK(result: Void?) {
                drawResultTask = null
            }

            override fun onResultError(e: Exception?) {
                e?.printStackTrace()
                drawResultTask = null
            }
        }
        drawResultTask!!.execute()
    }

    /**
     * Stacking inside the overlay: polylines at 0, result icons at 2, title labels at 3; the
     * overlay itself sits at 98. Old markers are cleared first, so each call shows only the latest
     * result.
     */
    private fun drawResultOverlay(result: List<FeatureSet>, burstParams: BurstParams, finish: () -> Boolean) {
        val overlay = mapView.map?.createOverlay(OVERLAY_NAME_BURST_RESULT)
        overlay?.zIndex = 98
        overlay?.clearMarker()
        val showTitleLayerList = burstParams.showTitleLayerList

        //收集所有结果图形，用于最后定位地图显示范围
        val overlayLowResult = ArrayList<Geometry>()
        for (featureSet in result) {
            for (feature in featureSet.featureList) {
                val geometry = feature.geometry ?: continue
                // The geometry is collected before any filtering, so points without an icon still
                // count toward the final centering.
                overlayLowResult.add(geometry)
                // break leaves only the current feature set's loop; the check after the loops then
                // prevents centering on a cancelled draw.
                if (finish.invoke()) break

                if (geometry is Point) {
                    //显示爆管导致的结果点
                    val resid = burstParams.resultResMap[featureSet.alias] ?: continue

                    val marker = PointMarker(geometry, getPictureStyleByResId(resid))
                    marker.zIndex = 2
                    if (finish.invoke()) break
                    overlay?.addMarker(marker)
                    // A title label is added only for layers listed in showTitleLayerList and only
                    // when the feature's title is non-empty.
                    if (showTitleLayerList.contains(featureSet.alias) && !TextUtils.isEmpty(feature.title)) {
                        val titleMarker = PointMarker(geometry, getPictureStyleByTitle(feature.title!!))
                        titleMarker.zIndex = 3
                        if (finish.invoke()) break
                        overlay?.addMarker(titleMarker)
                    }
                } else if (geometry is Polyline) {
                    val marker = PolylineMarker(geometry, SimplePolylineStyle(SimplePolylineStyle.Type.SOLID,
                            Color.parseColor("#1A1AFF"), 4.0))
                    marker.zIndex = 0
                    if (finish.invoke()) break
                    overlay?.addMarker(marker)
                }
            }
        }
        if (finish.invoke()) return
        // Centers on every collected geometry, including lines and unstyled points.
        mapView.tools?.centerAt(*overlayLowResult.toTypedArray())
    }

    //将标题视图绘制成图片作为点样式
    private fun getPictureStyleByTitle(title: String): PicturePointStyle {
        // The title layout is inflated off-screen, measured unconstrained to get its natural size,
        // laid out at that size and drawn into a transparent ARGB bitmap used as the marker image.
        val binding = ViewBaseMapAnalyseBurstOverlayTitleBinding.inflate(LayoutInflater.from(context))
        val root = binding.root
        binding.tvShow.text = title
        root.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val measuredWidth = root.measuredWidth
        val measuredHeight = root.measuredHeight
        root.measure(measuredWidth, measuredHeight)
        val bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.TRANSPARENT)
        root.layout(0, 0, measuredWidth, measuredHeight)
        root.draw(canvas)
        PicturePointStyle(BitmapDrawable(context.resources, bitmap)).run {
            // Display size is the pixel size divided by 2.2: a 220×88 px label gives width 100 and
            // height 40, and offsetY = 40 / 2.2 + 28 ≈ 46.2. The 24.0 term equals the height given
            // to icon styles below.
            height = measuredHeight / 2.2
            width = measuredWidth / 2.2
            offsetY = height / 2.2 + 24.0 + 4.0
            return this
        }
    }

    /**
     * Cache keyed by drawable resource id; every marker using the same icon shares one style
     * instance.
     */
    private val pointStyleMap = HashMap<Int, PicturePointStyle>()
    private fun getPictureStyleByResId(resId: Int): PicturePointStyle {
        if (pointStyleMap.containsKey(resId)) return pointStyleMap[resId]!!
        // The drawable must be a BitmapDrawable; any other drawable type makes this cast throw.
        val bitmap = context.getDrawable(resId) as BitmapDrawable
        PicturePointStyle(bitmap).run {
            height = 24.0
            width = 24.0
            // An offset of half the 24.0 height.
            offsetY = 12.0
            pointStyleMap[resId] = this
            return this
        }
    }

    protected fun result2FeatureSet(jsonArray: ArrayNode, resultTitleField: String): List<FeatureSet> {
        // Without a dictionary on the map the result is an empty list and the organizer callback
        // is not run.
        val dict = mapView.dict ?: return emptyList()
        var result = AnalyseUtils.burstResult(jsonArray, resultTitleField, dict)
        if (organizationResult != null) {
            result = organizationResult!!.invoke(result)
        }
        return result
    }

    abstract fun isLow(): Boolean

    /**
     * Always true for every burst analysis widget.
     */
    override fun isCacheResult(): Boolean  = true
}
