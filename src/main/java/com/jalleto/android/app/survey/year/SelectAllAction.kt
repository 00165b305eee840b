/*
 * Dialog callback that selects all tasks through the activity, then dismisses the dialog.
 */
package com.jalleto.android.app.survey.year

import android.app.Dialog

/**
 * 描述: 全选
 */
internal class SelectAllAction(private val activity: YearChangeListActivity) : (Dialog) -> Unit {
    override fun invoke(it: Dialog) = activity.selectAllTask().run { it.dismiss() }
}
