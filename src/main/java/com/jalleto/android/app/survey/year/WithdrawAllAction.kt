/*
 * Dialog callback that dismisses the dialog first, then starts the activity's batch withdraw of
 * tasks.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 批量撤回
 */
internal class WithdrawAllAction(private val activity: YearChangeListActivity) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.withdrawAllTask()
    }
}
