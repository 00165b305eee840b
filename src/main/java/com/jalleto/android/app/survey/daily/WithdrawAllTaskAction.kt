/*
 * Dialog callback that dismisses the dialog first and then has the activity run withdrawAllTask.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class WithdrawAllTaskAction(
    private val activity: DailyChangeListActivity,
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.withdrawAllTask()
    }
}
