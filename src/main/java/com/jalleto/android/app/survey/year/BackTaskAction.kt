/*
 * Dialog callback that hands its task to the activity's clickBack, then dismisses the dialog.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 处理退回
 */
internal class BackTaskAction(
    private val activity: YearChangeListActivity,
    private val task: YearChangeTask
) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) =
        activity.clickBack(task).run { it.dismiss() }
}
