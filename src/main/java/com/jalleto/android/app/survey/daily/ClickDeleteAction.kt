/*
 * Dialog callback that hands its task to the activity's clickDelete handler and then dismisses the
 * dialog.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class ClickDeleteAction(
    private val activity: DailyChangeListActivity,
    private val info: DailyChangeTask,
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        activity.clickDelete(info)
        it.dismiss()
    }
}
