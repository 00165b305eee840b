package com.jalleto.android.lib.web.bridge

/**
 * 桥接调用的回调：成功或失败各回复一次
 */
interface HandlerCallback {
    /**
     * 调用成功
     * @param data 返回的数据
     */
    fun onSuccess(data: String?)

    /**
     * 调用失败
     * @param error 错误信息
     */
    fun onError(error: String?)
}
