/*
 * Dialog callback that dismisses, sets the selection type to NONE, empties selectDataList, then
 * redraws the list and bottom bar from that cleared state.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 清空选择
 */
internal class ClearSelectionAction(private val activity: YearChangeListActivity) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) = it.dismiss().run {
        activity.yearSelectType = YearSelectType.NONE
        activity.selectDataList.clear()
        activity.fillData()
        activity.refreshBottomView()
    }
}
