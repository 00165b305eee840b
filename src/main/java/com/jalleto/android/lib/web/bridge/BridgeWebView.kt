/*
 * JsBridge WebView holding three registries: named IBridgeHandlers with an optional default for
 * calls without a method name, named BaseBridges for calls with one, and pending native-to-H5
 * callbacks keyed by an increasing id. callJava routes every H5 request. callHandler and send
 * store a callback and push a JSON message through dispatchMessage, and callJava removes that
 * callback when the H5 reply arrives. Replies to H5 go through JsCallback. The registries are
 * plain HashMaps, and only the callback map is locked.
 */
package com.jalleto.android.lib.web.bridge

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.webkit.WebView

import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.lib.web.R

import java.lang.reflect.InvocationTargetException

import org.json.JSONObject

/**
 * 带JsBridge的WebView（H5一侧见 assets gweb/core/GWebJsBridge.js）
 *
 * H5调用原生：加载地址 bridge://名称:回调编号/方法名?data=数据（由 GWebViewClient 拦截后交给[callJava]）
 * - 方法名为空：交给以该名称注册的[IBridgeHandler]，没有时交给默认处理器
 * - 方法名不为空：调用以该名称注册的[BaseBridge]的同名方法
 * - 名称为[RESPONSE_NAME]：H5对原生调用（[send]/[callHandler]）的回复，方法名为 success 或 error
 *
 * 原生发给H5：执行 GWebJsBridge._handleMessageFromNative(消息)，消息为JSON：
 * - 回复H5的调用：{"responseId":回调编号,"status":"success"|"error","responseData":数据}
 * - 调用H5的处理器：{"callbackId":回调编号,"handlerName":名称,"data":数据}
 */
open class BridgeWebView : WebView {

    companion object {
        private const val TAG = "BridgeWebView"

        /** H5回复原生调用时使用的名称 */
        const val RESPONSE_NAME = "_response_"

        /** [send]发给H5默认处理器时使用的名称 */
        const val DEFAULT_HANDLER_NAME = "_default_"

        const val STATUS_SUCCESS = "success"
        const val STATUS_ERROR = "error"

        /**
         * 反射调用 target 中签名为 (String, HandlerCallback) 的公开方法，找不到或抛出异常时以失败回调
         */
        @JvmStatic
        fun callMethod(target: Any, methodName: String, data: String, function: HandlerCallback) {
            // getMethod finds only public methods, inherited ones included, whose parameters are
            // exactly String and HandlerCallback; other overloads are not found.
            val method = try {
                target.javaClass.getMethod(methodName, String::class.java, HandlerCallback::class.java)
            } catch (e: NoSuchMethodException) {
                // Uses the application context because the target need not be tied to any view.
                function.onError(AppData.getContext().getString(R.string.lib_web_bridge_no_method, methodName))
                return
            }
            // Only exceptions thrown inside the invoked method become error replies. The cause is
            // unwrapped so H5 sees the real message, with toString used when the message is null.
            try {
                method.invoke(target, data, function)
            } catch (e: InvocationTargetException) {
                val cause = e.targetException
                LogUtils.e(TAG, cause.message, cause)
                function.onError(cause.message ?: cause.toString())
            }
        }
    }

    /** 名称 -> 处理器 */
    private val messageHandlers = HashMap<String, IBridgeHandler>()

    /** 名称 -> 执行器 */
    private val bridges = HashMap<String, BaseBridge>()

    /** 原生发起调用的回调编号 -> 回调 */
    private val responseCallbacks = HashMap<Int, HandlerCallback>()

    /** 默认处理器 */
    private var defaultHandler: IBridgeHandler? = null

    /** 原生发起调用的回调编号 */
    private var uniqueId = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 注册处理器
     * @param name 名称
     * @param handler 处理器
     */
    fun registerHandler(name: String, handler: IBridgeHandler) {
        // Registering the same name again replaces the earlier handler.
        messageHandlers[name] = handler
    }

    /**
     * 注册默认处理器，处理没有对应名称的调用
     */
    fun registerDefaultHandler(handler: IBridgeHandler) {
        defaultHandler = handler
    }

    /**
     * 注册执行器
     * @param name 名称
     * @param bridge 执行器
     */
    fun register(name: String, bridge: BaseBridge) {
        // Registering the same name again replaces the earlier bridge; bridges and handlers live
        // in separate maps, so one name can be used in both.
        bridges[name] = bridge
    }

    /**
     * 发送数据给H5的默认处理器
     */
    fun send(data: String, function: HandlerCallback) {
        callHandler(DEFAULT_HANDLER_NAME, data, function)
    }

    /**
     * 调用H5中注册的处理器
     * @param name H5处理器名称
     * @param data 数据
     * @param function H5回复时的回调
     */
    fun callHandler(name: String, data: String, function: HandlerCallback) {
        // The increment and the store happen under one lock, so concurrent callers never share an
        // id or lose a callback. The first id is 1.
        val callbackId = synchronized(responseCallbacks) {
            val id = ++uniqueId
            responseCallbacks[id] = function
            id
        }
        val message = JSONObject()
        message.put("callbackId", callbackId)
        message.put("handlerName", name)
        message.put("data", data)
        dispatchMessage(message)
    }

    /**
     * 处理H5发起的调用（bridge://host:port/className?params）
     * @param host 名称
     * @param port 回调编号（小于0时不回复）
     * @param className 方法名，可为空
     * @param params 参数，第一个为数据
     */
    fun callJava(host: String, port: Int, className: String, vararg params: String) {
        // Only the first parameter is used as data, and a call with no parameters gets an empty
        // string.
        val data = if (params.isEmpty()) "" else params[0]
        if (RESPONSE_NAME == host) {
            // Removing the callback lets each native call be answered at most once, and replies
            // for unknown or already answered ids are dropped silently.
            val callback = synchronized(responseCallbacks) { responseCallbacks.remove(port) } ?: return
            // Any method name other than "error", an empty one included, counts as success.
            if (STATUS_ERROR == className) callback.onError(data) else callback.onSuccess(data)
            return
        }
        // Replies go back under the id that H5 sent; with a negative id JsCallback drops every
        // reply.
        val function = JsCallback(port)
        // A call that names a method only looks in the bridge registry and never falls back to the
        // handlers or the default handler.
        if (className.isNotEmpty()) {
            val bridge = bridges[host]
            if (bridge == null) {
                function.onError(context.getString(R.string.lib_web_bridge_no_handler, host))
                return
            }
            callMethod(bridge, className, data, function)
            return
        }
        // The handler receives the host name, which lets a BaseMultiHandler registered as
        // "temp-get" dispatch; the default handler also receives the unmatched name.
        val handler = messageHandlers[host] ?: defaultHandler
        if (handler == null) {
            function.onError(context.getString(R.string.lib_web_bridge_no_handler, host))
            return
        }
        handler.handler(host, data, function)
    }

    /**
     * 把消息交给H5（主线程执行）
     */
    private fun dispatchMessage(message: JSONObject) {
        // The JSON text is embedded as a JavaScript object literal. The guard means that messages
        // sent before the H5 bridge script has loaded do nothing instead of raising a script
        // error.
        val script = "window.GWebJsBridge && GWebJsBridge._handleMessageFromNative($message);"
        // evaluateJavascript must run on the UI thread, so calls from other threads are posted to
        // the view's queue, which keeps them in order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null)
        } else {
            post { evaluateJavascript(script, null) }
        }
    }

    /**
     * 回复H5调用的回调，只回复一次
     */
    private inner class JsCallback(private val callbackId: Int) : HandlerCallback {
        private var isAnswered = false

        override fun onSuccess(data: String?) {
            response(STATUS_SUCCESS, data)
        }

        override fun onError(error: String?) {
            response(STATUS_ERROR, error)
        }

        private fun response(status: String, data: String?) {
            // Example: the first onSuccess sends a reply and a later onError is ignored.
            if (callbackId < 0 || isAnswered) return
            isAnswered = true
            val message = JSONObject()
            message.put("responseId", callbackId)
            message.put("status", status)
            // A null result is sent as an empty string.
            message.put("responseData", data ?: "")
            dispatchMessage(message)
        }
    }
}
