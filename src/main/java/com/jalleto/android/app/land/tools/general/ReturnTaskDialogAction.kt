/*
 * Dialog callback that forwards one task and its captured audit opinion to the activity's
 * returnTask.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog

import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo

class ReturnTaskDialogAction(private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo,
                             private val auditOpinion: String): Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        // Unlike the other two actions, this one does not dismiss the dialog.
        activity.returnTask(info, auditOpinion)
    }
}
