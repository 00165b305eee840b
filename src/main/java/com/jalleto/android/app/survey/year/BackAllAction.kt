/*
 * Dialog callback that dismisses the dialog first, then starts the activity's batch back of tasks.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 批量退回
 */
internal class BackAllAction(private val activity: YearChangeListActivity) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.backAllTask()
    }
}
