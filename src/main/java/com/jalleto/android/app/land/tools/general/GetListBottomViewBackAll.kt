/*
 * Dismisses the dialog first, then asks the activity to return all tasks through backAllTask.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import kotlin.jvm.functions.Function1

// 批量退回
internal class GetListBottomViewBackAll(private val activity: ToolsGeneralListActivity) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.backAllTask()
    }

}
