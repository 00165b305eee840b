/*
 * Dialog callback that dismisses the dialog first and then has the activity run backAllTask.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class BackAllTaskAction(
    private val activity: DailyChangeListActivity,
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.backAllTask()
    }
}
