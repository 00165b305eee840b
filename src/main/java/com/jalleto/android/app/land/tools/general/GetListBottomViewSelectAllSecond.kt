package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import kotlin.jvm.functions.Function1

// 选择全部
internal class GetListBottomViewSelectAllSecond(private val activity: ToolsGeneralListActivity) : Function1<Dialog, Unit> {
    /**
     * Selects every task through the activity, then dismisses the dialog. It takes the same steps
     * as the other select-all callbacks.
     */
    override fun invoke(it: Dialog) {
        activity.selectAllTask()
        it.dismiss()
    }

}
