/*
 * A full-screen map widget lets the user paint an area and loads the daily change tasks inside it
 * into BatchAcceptTaskFragment. onCreate hides the other widgets, starts a painting sketch with
 * BatchAcceptGonRender and registers geometryChangedCallback. When the sketch yields a Polygon,
 * drawing stops, the outline is pinned on tmpOverlay, and its convex hull is passed to
 * queryTaskByPolygon. That method runs the request on a background thread, keeps only the tasks
 * that intersect the drawn shape, and hands them to the fragment, or offers a retry dialog if the
 * query fails. onClear restarts drawing, and onDestroy undoes everything onCreate set up.
 */
package com.jalleto.android.app.survey.daily.widget

import android.content.DialogInterface

import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.daily.DailyChangeListActivity
import com.jalleto.android.app.survey.daily.DailyChangeRequest
import com.jalleto.android.app.survey.daily.DailyChangeTask
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.PolygonStyle
import com.jalleto.android.gt.base.map.sketch.DrawType
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

class BatchAcceptTaskWidget(mapView: MapView, var exe: IExecuteManager, var request: DailyChangeRequest) :
    UiWidget(
        mapView, WIDGET_NAME_BATCH_ACCEPT_TASK, "签收", "批量签收",
        "地图绘制范围，并对范围内任务进行批量签收",
        R.mipmap.ic_map_tools_right_batch
    ) {

    companion object {
        const val WIDGET_NAME_BATCH_ACCEPT_TASK = "widget_name_batch_accept_task"
    }

    /**
     * This is null when the map is null. It holds the finished outline and is cleared before each
     * new outline is added, so it shows at most one polygon marker.
     */
    val tmpOverlay = mapView.map?.createOverlay(WIDGET_NAME_BATCH_ACCEPT_TASK)
    /**
     * The sketch and the pinned marker share one render, so the outline looks the same while it is
     * drawn and after it is fixed.
     */
    val render = BatchAcceptGonRender()

    override fun getType(): Type {
        return Type.FULL
    }

    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(BatchAcceptTaskFragment())
    }

    override fun onCreate() {
        // If the map scale is above 20000, the widget shows a hint and finishes at once, before it
        // hides any widget or starts a sketch.
        if (mapView.scale > 20000.0) {
            ToastUtils.showShortToast(context, "请放大地图再进行批量签收")
            finish()
            return
        }
        ToastUtils.showShortToast(context, "请绘制要批量签收的范围")
        (exe.getActivity() as? DailyChangeListActivity)?.clearSelectMarker()
        widgetManager?.setAllVisible(false, getExcludeList())
        mapView.sketch?.setPaintingDefaultDraw(true)
        mapView.sketch?.startDraw(DrawType.PAINTING_GON, null, render)
        // The callback is registered after drawing starts and removed in onDestroy, so it stops
        // firing once the widget is gone.
        mapView.sketch?.setGeometryChangedCallback(geometryChangedCallback)
    }

    override fun onClear() {
        tmpOverlay?.clearMarker()
        mapView.sketch?.stopDraw()
        // The fragment gets null rather than a task list. Drawing then restarts, because the
        // callback stopped it.
        showFragment(BatchAcceptTaskFragment::class.java, null)
        mapView.sketch?.startDraw(DrawType.PAINTING_GON, null, render)
    }

    override fun onDestroy() {
        tmpOverlay?.clearMarker()
        mapView.sketch?.setGeometryChangedCallback(null)
        widgetManager?.setAllVisible(true, getExcludeList())
        mapView.sketch?.stopDraw()
        // This fetches the overlay by its name through createOverlay and clears its markers.
        mapView.map?.createOverlay("overlay_name_accept_task")?.clearMarker()
    }

    /**
     * The widgets named here keep their visibility when all the others are hidden and later shown
     * again.
     */
    private fun getExcludeList(): List<String> {
        return arrayListOf(
            "global_search",
            "global_next_prev"
        )
    }

    // Once a polygon is drawn, show it and query the tasks inside its convex hull
    private val geometryChangedCallback = { geometry: Geometry? ->
        if (geometry != null) {
            // The callback reads the sketch result rather than its argument. If the result is not
            // a Polygon, nothing happens and drawing continues.
            val polygon = mapView.sketch?.result as? Polygon
            if (polygon != null) {
                mapView.sketch?.stopDraw()
                tmpOverlay?.clearMarker()
                tmpOverlay?.addMarker(PolygonMarker(polygon, render.defaultGon as PolygonStyle))

                // The hull only widens the server query. For example, a U-shaped drawing yields a
                // hull that also covers the gap, and any tasks in the gap are dropped later by the
                // intersects test against the original polygon.
                val convexHull =
                    mapView.tools?.convexHull(polygon, SpatialReference(Constants.WKID))
                if (convexHull != null) {
                    if (convexHull is Polygon) {
                        queryTaskByPolygon(polygon, convexHull)
                    } else if (convexHull is MultiPolygon) {
                        val polygonList = convexHull.polygonList
                        val mergeRaw = mapView.tools?.union(
                            polygonList, SpatialReference(Constants.WKID)
                        ) as? Polygon
                        if (mergeRaw != null) {
                            queryTaskByPolygon(polygon, mergeRaw)
                        }
                    }
                }
            }
        }
    }

    internal fun queryTaskByPolygon(original: Polygon, polygon: Polygon) {
        DialogUtils.showProgressDialog(exe.getActivity(), "正在查询任务...")
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<DailyChangeTask>>() {
                override fun doInBackground(vararg param: Void?): List<DailyChangeTask> {
                    // The server is queried with the hull, not with the hand-drawn polygon.
                    val tasks = request.queryTaskByPolygon("1", polygon)
                    // When the map tools are missing, the unfiltered server result is returned.
                    val tools = mapView.tools ?: return tasks
                    val tmpTasks = ArrayList<DailyChangeTask>()
                    for (task in tasks) {
                        // A task with a null geometry makes the let return null, which is not
                        // true, so that task is skipped.
                        if (task.getTaskGeometry()?.let {
                                tools.intersects(
                                    it, original
                                )
                            } == true) {
                            tmpTasks.add(task)
                        }
                    }
                    return tmpTasks
                }
            }, {
                DialogUtils.cancelProgressDialog()
                // An empty result still opens the fragment, with an empty list, after the hint is
                // shown.
                if (it.isEmpty()) {
                    ToastUtils.showShortToast(context, "范围内未查询到待办数据，请重新绘制")
                }
                showFragment(BatchAcceptTaskFragment::class.java, it)
            }, { e ->
                DialogUtils.cancelProgressDialog()
                e.printStackTrace()
                // Confirm repeats the query with the same two polygons. Cancel shows the fragment
                // with an empty list.
                DialogUtils.showTitleMessageDialog(
                    exe.getActivity(),
                    "消息",
                    "查询失败，是否重新查询？" + e.message,
                    arrayOf(
                        context.getString(R.string.core_base_confirm),
                        context.getString(R.string.core_base_cancel)
                    ),
                    arrayOf(
                        DialogInterface.OnClickListener { _, _ ->
                            queryTaskByPolygon(original, polygon)
                        },
                        DialogInterface.OnClickListener { _, _ ->
                            showFragment(BatchAcceptTaskFragment::class.java, emptyList<DailyChangeTask>())
                        })
                )
            })
    }

}
