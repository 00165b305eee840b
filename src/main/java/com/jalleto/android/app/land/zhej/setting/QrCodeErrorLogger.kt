/*
 * Error callback for the QR code background task: logs the exception and its message under the QR
 * activity's tag.
 */
package com.jalleto.android.app.land.zhej.setting

import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils

/**
 * 错误结果处理
 */
internal object QrCodeErrorLogger : ThreadRunUtils.OnResultError {
    override fun onResultError(e: Exception) {
        LogUtils.e(ServerQRCodeActivity.TAG, e.message, e)
    }
}
