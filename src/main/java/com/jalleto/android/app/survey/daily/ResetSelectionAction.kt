/*
 * Dialog callback that dismisses the dialog, resets the selection type to NONE and clears the
 * selected tasks. It then refills the list and redraws the bottom view in that order.
 */
package com.jalleto.android.app.survey.daily

import android.app.Dialog

class ResetSelectionAction(
    private val activity: DailyChangeListActivity,
) :
    (Dialog) -> Unit {
    override fun invoke(it: Dialog) {
        it.dismiss()
        activity.dailySelectType = DailySelectType.NONE
        activity.selectDataList.clear()
        activity.fillData()
        activity.refreshBottomView()
    }
}
