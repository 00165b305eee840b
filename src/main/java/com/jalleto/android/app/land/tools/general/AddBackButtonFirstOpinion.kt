/*
 * Forwards the entered audit opinion, converted to a String, together with the captured task to
 * the activity's returnTask.
 */
package com.jalleto.android.app.land.tools.general

import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo

// 填写审核意见后退回任务
internal class AddBackButtonFirstOpinion(private val activity: ToolsGeneralListActivity, private val info: GeneralTaskInfo) : Function1<CharSequence, Unit> {
    override fun invoke(auditOpinion: CharSequence) {
        activity.returnTask(info, auditOpinion.toString())
    }
}
