/*
 * Lets the user hand-draw a map area, finds the tasks inside it and passes them to
 * BatchAcceptTaskFragment for batch acceptance. onCreate stops early when the map scale is above
 * 20000; otherwise it hides other widgets and starts polygon painting. When painting ends, the
 * sketch callback draws the shape on a temporary overlay, reduces it to a single convex-hull
 * polygon and calls queryTaskByPolygon. The query runs on a background thread, keeps only tasks
 * whose geometry intersects the drawn shape, and hands the list to the fragment. On failure a
 * dialog offers a retry or an empty list; onClear restarts drawing and onDestroy undoes the setup.
 */
package com.jalleto.android.app.survey.year.widget

import android.content.DialogInterface

import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.year.YearChangeListActivity
import com.jalleto.android.app.survey.year.YearChangeRequest
import com.jalleto.android.app.survey.year.YearChangeTask
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.Overlay
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.overlay.PolygonStyle
import com.jalleto.android.gt.base.map.sketch.DrawType
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * 批量签收UiWidget
 */

class BatchAcceptTaskWidget(mapView: MapView,
                            var exe: IExecuteManager,
                            var request: YearChangeRequest)
    : UiWidget(mapView, WIDGET_NAME_BATCH_ACCEPT_TASK, group = "签收", alias = "批量签收",
        description = "地图绘制范围，并对范围内任务进行批量签收",
        resId = R.mipmap.ic_map_tools_right_batch) {
    companion object {
        const val WIDGET_NAME_BATCH_ACCEPT_TASK = "widget_name_batch_accept_task"
    }

    /**
     * Holds the marker for the drawn shape; it is null when the map is null, and every use is
     * null-safe.
     */
    private val tmpOverlay: Overlay? = mapView.map?.createOverlay(WIDGET_NAME_BATCH_ACCEPT_TASK)

    /**
     * The same render is used for every startDraw call and supplies the marker style, so the drawn
     * outline and the marker match.
     */
    private val render = BatchAcceptGonRender()

    /*内部类**********************************************************************************/

    /**绘制多边形完成后的回调**/
    private val geometryChangedCallback: (Geometry?) -> Unit = geometryChangedCallback@{
        // Acts only when the sketch's result is a Polygon; the shape comes from the sketch, not
        // from the callback argument.
        if (it != null && mapView.sketch?.result != null && mapView.sketch?.result is Polygon) {
            val polygon = mapView.sketch?.result as Polygon
            // Drawing stops before the query; onClear is what restarts it.
            mapView.sketch?.stopDraw()
            tmpOverlay?.clearMarker()
            tmpOverlay?.addMarker(PolygonMarker(polygon, render.defaultGon as PolygonStyle))
            // The hull is computed in Constants.WKID and only bounds the server query; the
            // original shape is kept for the exact intersects filter.
            val convexHull = mapView.tools?.convexHull(polygon, SpatialReference(Constants.WKID))
            if (convexHull != null) {
                if (convexHull is Polygon) {
                    queryTaskByPolygon(polygon,convexHull)
                } else if (convexHull is MultiPolygon) {
                    // A MultiPolygon hull is merged with union; if the union is null or not a
                    // Polygon, the callback returns with no query and no message.
                    val geometryList = convexHull.polygonList
                    val tmp = mapView.tools?.union(geometryList, SpatialReference(Constants.WKID))
                            ?: return@geometryChangedCallback
                    if (tmp !is Polygon) {
                        return@geometryChangedCallback
                    }
                    queryTaskByPolygon(polygon,tmp)
                }
            }
        }
    }

    /*重写方法******************************************************************************/

    override fun getType(): Type = Type.FULL

    override fun getFragmentList(): ArrayList<GMapFragment> = arrayListOf(
            BatchAcceptTaskFragment()
    )

    override fun onCreate() {
        // For example, a scale of 50000 shows the toast and finishes the widget, while exactly
        // 20000 goes on to drawing.
        if (mapView.scale > 20000) {
            ToastUtils.showShortToast(context, "请放大地图再进行批量签收")
            finish()
            return
        }

        ToastUtils.showShortToast(context, "请绘制要批量签收的范围")
        (exe.activity as? YearChangeListActivity)?.clearSelectMarker()//清除点图层选中状态
        // The same exclude list is passed again in onDestroy, so those two widgets stay visible
        // throughout.
        widgetManager?.setAllVisible(false, getExcludeList())
        mapView.sketch?.setPaintingDefaultDraw(true)
        // The callback is registered right after drawing starts; onDestroy clears it so later
        // sketches don't trigger a query.
        mapView.sketch?.startDraw(DrawType.PAINTING_GON, null, render)
        mapView.sketch?.setGeometryChangedCallback(geometryChangedCallback)
    }

    /**
     * Clears the old shape, resets the fragment with null data and starts a new painting session.
     */
    override fun onClear() {
        tmpOverlay?.clearMarker()
        mapView.sketch?.stopDraw()
        showFragment(BatchAcceptTaskFragment::class.java, null)
        mapView.sketch?.startDraw(DrawType.PAINTING_GON, null, render)
    }

    override fun onDestroy() {
        tmpOverlay?.clearMarker()
        mapView.sketch?.setGeometryChangedCallback(null)
        widgetManager?.setAllVisible(true, getExcludeList())
        mapView.sketch?.stopDraw()
        // Also clears the markers of the overlay named "overlay_name_accept_task", obtained
        // through createOverlay.
        mapView.map?.createOverlay("overlay_name_accept_task")?.clearMarker()
    }

    /*自定义方法**********************************************************************************/

    private fun getExcludeList(): List<String> = arrayListOf(
            "global_search",
            "global_next_prev"
    )

    /**
     * original is the hand-drawn shape and polygon is its hull; both are kept so a retry repeats
     * the same query.
     */
    private fun queryTaskByPolygon(original: Polygon,polygon: Polygon) {
        DialogUtils.showProgressDialog(exe.activity, "正在查询任务...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils
        .DoInBackground<Void, Void, List<YearChangeTask>>() {
            override fun doInBackground(vararg p: Void?): List<YearChangeTask> {
                val taskList = request.queryTaskByPolygon("1", polygon)
                // Without map tools, the unfiltered server list is returned as is.
                val tools = mapView.tools ?: return taskList
                // A task inside the hull but outside a concave drawn shape is dropped here; tasks
                // with no geometry are always dropped.
                return  taskList.filter {
                    val taskGeometry = it.getTaskGeometry()
                    //过滤范围框与任务面重叠的任务
                    if (taskGeometry != null && tools.intersects(taskGeometry, original)) {
                        true
                    } else {
                        false
                    }
                }
            }
        }, { task ->
            DialogUtils.cancelProgressDialog()
            // An empty result still goes to the fragment after the toast, which clears any earlier
            // list.
            if (task.isEmpty()) {
                ToastUtils.showShortToast(context, "范围内未查询到待办数据，请重新绘制")
            }
            showFragment(BatchAcceptTaskFragment::class.java, task)
        }, { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            // Confirm retries with the same two polygons; cancel shows an empty list in the
            // fragment.
            DialogUtils.showTitleMessageDialog(exe.activity, "消息", "查询失败，是否重新查询？",
                    arrayOf(context.getString(R.string.core_base_confirm), context.getString(R.string.core_base_cancel)),
                    arrayOf(DialogInterface.OnClickListener { _, _ ->
                        //重新查询
                        queryTaskByPolygon(original,polygon)
                    }, DialogInterface.OnClickListener { _, _ ->
                        // 清除界面
                        showFragment(BatchAcceptTaskFragment::class.java,emptyList<YearChangeTask>())
                    }))
        })
    }
}
