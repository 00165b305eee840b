/*
 * Dismisses the dialog first, then asks the activity to sign all tasks through signAllTask.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import kotlin.jvm.functions.Function1

// 批量签收
internal class GetListBottomViewSignAll(private val activity: ToolsGeneralListActivity) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.signAllTask()
    }

}
