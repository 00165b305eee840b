/*
 * Turns a map tap into a lookup of the nearest year-change task for YearChangeListActivity.
 * onCreate registers a click callback on that activity: the tapped point is buffered into a
 * polygon, drawn on the map, and passed to queryTask. queryTask runs the polygon query on a
 * background thread behind a progress dialog, then hands back the task whose centre lies closest
 * to the tap. onDestroy removes the callback, so taps stop reaching this widget once it is gone.
 */
package com.jalleto.android.app.survey.year.widget

import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.year.YearChangeListActivity
import com.jalleto.android.app.survey.year.YearChangeRequest
import com.jalleto.android.app.survey.year.YearChangeTask
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * <pre>
 *     desc  : 地图空间任务查询
 * </pre>
 */
class SignClickTaskWidget(
    mapView: MapView,
    var exe: IExecuteManager,
    var request: YearChangeRequest
) :
    UiWidget(
        mapView,
        WIDGET_NAME_SIGN_CLICK_TASK,
        "空间查询",
        "点查",
        "点击地图上进行任务查询和展示",
        R.mipmap.ic_base_map_right_query_click
    ) {

    override fun getType(): Type = Type.NONE

    /**
     * Registers only when the host is a YearChangeListActivity; with any other host the widget
     * does nothing. The callback answers through done; if the buffer is not a Polygon, done(null)
     * is called at once.
     */
    override fun onCreate() {
        (exe.activity as? YearChangeListActivity)
            ?.setCustomClickOpeCallback { point: Point, done: (YearChangeTask?) -> Unit ->
                //加一定范围缓冲区
                val geometry = GeometryUtils.buffer(point, 3.0, true)
                if (geometry is Polygon) {
                    mapView.tools?.momentGeometry(geometry)
                    // done is called only from queryTask's success path; if the activity is
                    // finishing or the query fails, it is never called.
                    queryTask(point, geometry) {
                        done(it)
                    }
                } else {
                    done(null)
                }
            }
    }

    override fun onDestroy() {
        (exe.activity as? YearChangeListActivity)?.setCustomClickOpeCallback(null)
    }

    override fun onClear() {
    }

    /**
     * 查询点击位置附近的任务
     */
    private fun queryTask(point: Point, buffer: Polygon, callback: (YearChangeTask?) -> Unit) {
        (exe.activity as? YearChangeListActivity)?.also {
            // Skips the dialog and the query entirely on a finishing activity, so no dialog is
            // attached to a window that is going away.
            if (!it.isFinishing) {
                DialogUtils.showProgressDialog(it, "正在查询任务信息...")
                // Both follow-up lambdas close the progress dialog first; only the success lambda
                // passes a result on, while the error lambda shows a toast and leaves callback
                // uncalled.
                ThreadRunUtils.doInThread(object :
                    ThreadRunUtils.DoInBackground<Void?, Void?, YearChangeTask?>() {
                    override fun doInBackground(vararg params: Void?): YearChangeTask? {
                        val list = request.queryTaskByPolygon("3", buffer)
                        //返回离点击位置最近的任务
                        return if (list.isEmpty()) null else
                            if (list.size == 1) list[0] else {
                                // Picks the nearest task by centre distance; for example, centres
                                // at distances 5, 2 and 9 yield the second task.
                                var task: YearChangeTask? = null
                                var distance = Double.MAX_VALUE
                                for (t in list) {
                                    val center = t.getCenter(mapView.tools)
                                    // Tasks without a centre are skipped, and no distance is
                                    // computed when mapView.tools is null.
                                    center ?: continue
                                    mapView.tools?.let {
                                        val d =
                                            it.distance(point, center, SpatialReference(Constants.WKID))
                                        if (d < distance) {
                                            task = t
                                            distance = d
                                        }
                                    }
                                }
                                // If no task produced a distance, the first result is returned, so
                                // any non-empty list yields a task.
                                task ?: list[0]
                            }
                    }
                }, { result ->
                    DialogUtils.cancelProgressDialog()
                    callback(result)
                }, {
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(context, "查询出错")
                })
            }
        }
    }

    companion object {
        /**
         * Passed to UiWidget as this widget's name.
         */
        const val WIDGET_NAME_SIGN_CLICK_TASK: String = "widget_name_sign_click_task"
    }
}
