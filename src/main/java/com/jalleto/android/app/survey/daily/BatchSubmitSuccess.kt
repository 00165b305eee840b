/*
 * Runs after a batch submit succeeds: resyncs the activity's spot list, shows a short toast and
 * sets the result to OK.
 */
package com.jalleto.android.app.survey.daily

import android.app.Activity
import com.jalleto.android.core.base.util.ToastUtils

/**
 * 批量提交成功后的回调
 */
private class BatchSubmitSuccess(private val activity: DailySpotListActivity) :
    () -> Unit {
    override fun invoke() {
        activity.syncSpotList()
        ToastUtils.showShortToast(activity.mContext, "批量提交成功")
        activity.setResult(Activity.RESULT_OK)
    }
}
