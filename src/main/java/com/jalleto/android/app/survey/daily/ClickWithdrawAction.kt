/*
 * Dialog callback that hands its task to the activity's clickWithdraw handler and then dismisses
 * the dialog.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class ClickWithdrawAction(
    private val activity: DailyChangeListActivity,
    private val info: DailyChangeTask,
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        activity.clickWithdraw(info)
        it.dismiss()
    }
}
