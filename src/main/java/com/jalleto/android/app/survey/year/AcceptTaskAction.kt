/*
 * Dialog callback that accepts its task via the activity, forced only when the task is not
 * isMyTask and has localStatus "2", then dismisses.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 处理接收
 */
internal class AcceptTaskAction(
    private val activity: YearChangeListActivity,
    private val task: YearChangeTask
) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) =
        activity.clickAccept(task, !task.isMyTask(activity.user) && task.localStatus == "2").run {
            it.dismiss()
        }
}
