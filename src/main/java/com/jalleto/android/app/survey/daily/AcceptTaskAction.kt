/*
 * Dialog callback that calls the activity's clickAccept for its task, passing true only when the
 * task isn't the user's and its local status is "2", then dismisses the dialog.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class AcceptTaskAction(
    private val activity: DailyChangeListActivity,
    private val info: DailyChangeTask,
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        activity.clickAccept(
            info, !info.isMyTask(
                activity.user
            ) && "2" == info.localStatus
        )
        it.dismiss()
    }
}
