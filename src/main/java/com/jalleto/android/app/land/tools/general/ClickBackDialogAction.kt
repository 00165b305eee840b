/*
 * Dialog callback that hands one task to the activity's clickBack, then dismisses the dialog.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog

import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo

/**
 * As a Function1<Dialog, Unit>, it fits wherever a (Dialog) -> Unit lambda is expected.
 */
class ClickBackDialogAction(private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        activity.clickBack(info)
        it.dismiss()
    }
}
