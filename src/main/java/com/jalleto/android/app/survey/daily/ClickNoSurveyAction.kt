/*
 * Dialog callback that calls the activity's clickNoSurvey for its task with an empty string as the
 * second argument, then dismisses the dialog.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class ClickNoSurveyAction(
    private val activity: DailyChangeListActivity,
    private val info: DailyChangeTask,
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        activity.clickNoSurvey(info, "")
        it.dismiss()
    }
}
