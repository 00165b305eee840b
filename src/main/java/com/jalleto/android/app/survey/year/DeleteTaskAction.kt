/*
 * Dialog callback that passes its task to the activity's clickDelete, then dismisses the dialog.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 删除任务
 */
internal class DeleteTaskAction(
    private val activity: YearChangeListActivity,
    private val task: YearChangeTask
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) = activity.clickDelete(task).run { it.dismiss() }
}
