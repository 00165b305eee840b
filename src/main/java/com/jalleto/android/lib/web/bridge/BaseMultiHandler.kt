/*
 * Base class for one handler registered under several names of the form name-method. BridgeWebView
 * passes the registered name to the three-argument handler, which keeps the part after the last
 * dash and invokes the public method of that name by reflection. Injection and the context
 * fallback work as in BaseBridge.
 */
package com.jalleto.android.lib.web.bridge

import android.content.Context

import com.jalleto.android.core.base.AppData
import com.jalleto.android.lib.base.IExecuteManager
import com.jalleto.android.lib.web.GWebHelper
import com.jalleto.android.lib.web.R

/**
 * 多功能处理类：同一对象以"名称-方法名"注册多次（见 GWebView.register），
 * 调用时按名称中"-"后的方法名分发到签名为 (data: String, function: HandlerCallback) 的公开方法
 */
abstract class BaseMultiHandler : IBridgeHandler {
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
     * 未带名称的调用无从分发
     */
    override fun handler(data: String, function: HandlerCallback) {
        // Reached only when a caller skips the name, so the error reports an empty method name.
        callbackError(function, context.getString(R.string.lib_web_bridge_no_method, ""))
    }

    override fun handler(handlerName: String, data: String, function: HandlerCallback) {
        // "temp-get" gives "get", "a-b-c" gives "c", and a name with no dash is used whole, since
        // substringAfterLast then returns the full string.
        BridgeWebView.callMethod(this, handlerName.substringAfterLast('-'), data, function)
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
