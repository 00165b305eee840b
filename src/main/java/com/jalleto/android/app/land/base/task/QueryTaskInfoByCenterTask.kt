/*
 * Background job that resolves a TaskCenterInfo into a full TaskInfo. It reuses a TaskInfo already
 * stored in the info's tag, and otherwise asks the fragment's hosting BaseTaskActivity to look it
 * up.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.core.base.util.thread.ThreadRunUtils

/**
 * 根据质点查询任务信息
 * <p>
 */

internal class QueryTaskInfoByCenterTask(private val info: TaskCenterInfo, private val fragment: TaskMapFragment<*>)
    : ThreadRunUtils.DoInBackground<Void, Void, TaskInfo>() {
    override fun doInBackground(vararg params: Void?): TaskInfo? {
        if (info.tag is TaskInfo) {
            return info.tag as TaskInfo
        }
        // Gives null when the fragment has no activity or its activity is not a BaseTaskActivity.
        return (fragment.activity as? BaseTaskActivity<*, *>)?.queryDetailByCenterInfo(info)
    }
}
