/*
 * Dialog callback that marks its task no-survey via the activity with an empty reason, then
 * dismisses.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 无需调查
 */
internal class NoSurveyTaskAction(
    private val activity: YearChangeListActivity,
    private val task: YearChangeTask
) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) =
        activity.clickNoSurvey(task, "").run { it.dismiss() }
}
