/*
 * Dialog callback that passes the captured task to the activity's clickAccept. It does not dismiss
 * the dialog itself.
 */
package com.jalleto.android.app.land.tools.general

import android.app.Dialog
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import kotlin.jvm.functions.Function1

// 接件
internal class ClickAcceptDialog (private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo) : Function1<Dialog, Unit> {
    override fun invoke(it: Dialog) {
        activity.clickAccept(info)
    }

}
