package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import kotlin.jvm.functions.Function1

// 勾选全部
internal class GetListBottomViewSelectAllFirst (private val activity: ToolsGeneralListActivity) : Function1<Dialog, Unit> {
    /**
     * Selects every task through the activity, then dismisses the dialog. Unlike the batch
     * actions, the dialog closes last here.
     */
    override fun invoke(it: Dialog) {
        activity.selectAllTask()
        it.dismiss()
    }

}
