/*
 * Opens the history screen for the current task, passing the task id as the "taskId" extra (null
 * if info is unset) and starting it through executeIntent.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import android.content.Intent

import com.jalleto.android.app.land.zhej.patrol.history.History2Activity

/**
 * 打开当前任务的历史记录
 */
internal class OpenTaskHistoryAction(private val activity: RecordUploadActivity) : () -> Unit {
    override fun invoke() {
        val executeIntent = activity.executeIntent
        val intent = Intent(activity.mContext, History2Activity::class.java)
        intent.putExtra("taskId", activity.info?.id)
        executeIntent.startActivity(intent)
    }
}
