/*
 * Callback run once a task is loaded. It fills the fragment's bottom panel with the task, then
 * selects the task's geometry on the map under its id. Selection is skipped when the task has no
 * geometry.
 */
package com.jalleto.android.app.land.base.task

/**
 * 展示选中的任务信息
 * <p>
 */

private class TaskLoadedCallback<T : TaskInfo>(private val fragment: TaskMapFragment<T>) : (TaskInfo) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(task: TaskInfo) {
        // 初始化底部面板
        fragment.initBottomInclude(task as T)
        // 选中
        val taskGeometry = task.getTaskGeometry() ?: return
        fragment.selectPolygon(taskGeometry, task.getTaskId())
    }
}
