/*
 * Cancels the captured task through the activity's cancelPutTask, then dismisses the dialog that
 * offered the action.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import kotlin.jvm.functions.Function1

// 取消接件
internal class OnCustomDataFillCancel(private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        activity.cancelPutTask(info)
        it.dismiss()
    }

}
