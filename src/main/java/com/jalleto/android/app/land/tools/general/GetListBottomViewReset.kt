/*
 * Dismisses the dialog, then drops the activity's selection mode and its selected tasks.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import kotlin.jvm.functions.Function1

// 重置
internal class GetListBottomViewReset(private val activity: ToolsGeneralListActivity) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.toolsGeneralSelectType = ToolsGeneralSelectType.NONE
        activity.selectDataList.clear()
        // The list and bottom view are redrawn only after the state is cleared, so they show no
        // selections.
        activity.fillData()
        activity.refreshBottomView()
    }

}
