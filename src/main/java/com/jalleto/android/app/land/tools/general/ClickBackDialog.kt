/*
 * Dialog callback that passes the captured task to the activity's clickBack. It does not dismiss
 * the dialog itself.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import kotlin.jvm.functions.Function1

// 退件
internal class ClickBackDialog(private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        activity.clickBack(info)
    }

}
