/*
 * Dismisses the dialog first, then asks the activity to withdraw all tasks through
 * withdrawAllTask.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import kotlin.jvm.functions.Function1

// 批量撤回
internal class GetListBottomViewWithdrawAll(private val activity: ToolsGeneralListActivity) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.withdrawAllTask()
    }

}
