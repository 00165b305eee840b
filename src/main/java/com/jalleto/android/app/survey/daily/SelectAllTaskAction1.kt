/*
 * Dialog callback that asks the activity to select all tasks and then dismisses the dialog.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class SelectAllTaskAction1(
    private val activity: DailyChangeListActivity,
) :
    (Dialog) -> Unit {

    override fun invoke(it: Dialog) {
        activity.selectAllTask()
        it.dismiss()
    }
}
