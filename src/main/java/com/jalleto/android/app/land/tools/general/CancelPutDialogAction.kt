/*
 * Dialog callback that hands one task to the activity's cancelPutTask, then dismisses the dialog.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog

import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo

class CancelPutDialogAction(private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        activity.cancelPutTask(info)
        // Dismissal happens only after the activity call returns.
        it.dismiss()
    }
}
