/*
 * Dialog callback that passes its task to the activity's clickWithdraw, then dismisses the dialog.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 撤回
 */
internal class WithdrawTaskAction(
    private val activity: YearChangeListActivity,
    private val task: YearChangeTask
) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) =
        activity.clickWithdraw(task).run { it.dismiss() }
}
