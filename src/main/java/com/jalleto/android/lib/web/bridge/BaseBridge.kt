/*
 * Base class for native objects that H5 calls by method name. The helper and the execute manager
 * are injected through the setters after construction, so handler methods must accept null for
 * both before registration; until then context falls back to the application context.
 * callbackSuccess and callbackError only forward to the given callback.
 */
package com.jalleto.android.lib.web.bridge

import android.content.Context

import com.jalleto.android.core.base.AppData
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.web.GWebHelper

/**
 * 桥接执行器：以[BridgeWebView.register]注册，H5按"注册名 + 方法名"调用其中
 * 签名为 (data: String, function: HandlerCallback) 的公开方法
 */
abstract class BaseBridge {
    private var mWebHelper: GWebHelper? = null
    private var mExecuteManager: IExecuteManager? = null

    /** WebView 辅助类（注册后才有） */
    val webHelper: GWebHelper?
        get() = mWebHelper

    /** 启动页面、申请权限的管理类（注册后才有） */
    val executeManager: IExecuteManager?
        get() = mExecuteManager

    /** 上下文：注册前为应用Context */
    val context: Context
        get() = mWebHelper?.context ?: AppData.getContext()

    fun setWebHelper(webHelper: GWebHelper?) {
        mWebHelper = webHelper
    }

    fun setExecuteManager(executeManager: IExecuteManager?) {
        mExecuteManager = executeManager
    }

    /**
     * 成功回调
     */
    fun callbackSuccess(function: HandlerCallback, data: String?) {
        function.onSuccess(data)
    }

    /**
     * 失败回调
     */
    fun callbackError(function: HandlerCallback, error: String?) {
        function.onError(error)
    }
}
