/*
 * Works the same way as the first opinion callback: the entered opinion is converted to a String
 * and sent with the captured task to returnTask.
 */
package com.jalleto.android.app.land.tools.general

import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo

// 填写审核意见后退回任务
internal class AddBackButtonSecondOpinion(private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo) : Function1<CharSequence, Unit> {
    override fun invoke(auditOpinion: CharSequence) {
        activity.returnTask(info, auditOpinion.toString())
    }
}
