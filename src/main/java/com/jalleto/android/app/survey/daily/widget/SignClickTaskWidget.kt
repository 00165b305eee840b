/*
 * Runs a map click query for the hosting DailyChangeListActivity: onCreate installs a handler that
 * buffers each clicked point into a polygon, passes it to the map tools, and looks up tasks inside
 * it on a background thread. The chosen task, or null, goes back through the activity's done
 * callback. onDestroy clears the handler, which otherwise keeps this widget captured. A progress
 * dialog spans each query and is cancelled on both success and error.
 */
package com.jalleto.android.app.survey.daily.widget

import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.daily.DailyChangeListActivity
import com.jalleto.android.app.survey.daily.DailyChangeRequest
import com.jalleto.android.app.survey.daily.DailyChangeTask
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

class SignClickTaskWidget(
    mapView: MapView,
    var exe: IExecuteManager,
    var request: DailyChangeRequest
) : UiWidget(
    mapView,
    WIDGET_NAME_SIGN_CLICK_TASK, "空间查询", "点查",
    "点击地图上进行任务查询和展示", R.mipmap.ic_base_map_right_query_click
) {
    companion object {
        const val WIDGET_NAME_SIGN_CLICK_TASK = "widget_name_sign_click_task"

    }

    override fun getType(): Type {
        return Type.NONE
    }

    override fun onCreate() {
        (exe.activity as? DailyChangeListActivity)?.customClickOpeCallback = { point, done ->
            val buffer = GeometryUtils.buffer(point, 3.0, true) as? Polygon
            if (buffer == null) {
                // A buffer that is null or not a Polygon ends the click at once with null, so the
                // caller still gets an answer.
                done(null)
            } else {
                mapView.tools?.momentGeometry(buffer)
                queryTask(point, buffer) { task ->
                    done(task)
                }
            }
        }
    }

    override fun onDestroy() {
        val activity = exe.activity
        (activity as? DailyChangeListActivity)?.customClickOpeCallback = null
    }

    override fun onClear() {
        // nothing
    }

    /**
     * If the host is not a DailyChangeListActivity or is finishing, nothing runs and callback is
     * never invoked.
     */
    private fun queryTask(point: Point, buffer: Polygon, callback: (DailyChangeTask?) -> Unit) {
        (exe.activity as? DailyChangeListActivity)?.let { activity ->
            if (!activity.isFinishing) {
                DialogUtils.showProgressDialog(activity, "正在查询任务信息...")

                ThreadRunUtils.doInThread(object :
                    ThreadRunUtils.DoInBackground<Void, Void, DailyChangeTask?>() {
                    override fun doInBackground(vararg params: Void?): DailyChangeTask? {
                        // Runs off the main thread; the lookup uses the buffer polygon, not the
                        // bare point.
                        val tasks = request.queryTaskByPolygon("3", buffer)
                        if (tasks.isEmpty()) {
                            return null
                        }

                        if (tasks.size == 1) {
                            return tasks[0]
                        }

                        // Several hits: take the task whose center is closest to the clicked point
                        var minTask: DailyChangeTask? = null
                        // Starts at Double.MAX_VALUE so the first measured distance always wins.
                        // With centers 12 and 5 units away, the second task ends up chosen.
                        var minDistance = Double.MAX_VALUE
                        // Tasks without a center, or checks made while mapView.tools is null, are
                        // skipped without a distance.
                        tasks.forEach { task ->
                            task.getCenter(mapView.tools)?.let { center ->
                                mapView.tools?.let { t ->
                                    val d = t.distance(point, center, SpatialReference(Constants.WKID))
                                    if (d < minDistance) {
                                        minDistance = d
                                        minTask = task
                                    }
                                }
                            }
                        }

                        // Falls back to the first hit when no task could be measured.
                        return minTask ?: tasks[0]
                    }
                }, { task ->
                    DialogUtils.cancelProgressDialog()
                    callback(task)
                }) {
                    // The error path only shows a toast and never calls callback, so done is not
                    // invoked after a failed query.
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(
                        context,
                        "查询出错"
                    )
                }
            }
        }
    }

}
