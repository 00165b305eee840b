/*
 * Receives H5 calls that give no method name. The named overload ignores the name by default and
 * calls the two-argument form, so simple handlers implement only that form, while BaseMultiHandler
 * overrides the named form to dispatch by name.
 */
package com.jalleto.android.lib.web.bridge

/**
 * 处理H5通过JsBridge发起的调用
 */
interface IBridgeHandler {
    /**
     * 处理调用
     * @param data H5传入的数据
     * @param function 回调
     */
    fun handler(data: String, function: HandlerCallback)

    /**
     * 处理调用，带上注册时的名称（一个处理类注册在多个名称下时据此分发）
     * @param handlerName 注册的名称
     * @param data H5传入的数据
     * @param function 回调
     */
    fun handler(handlerName: String, data: String, function: HandlerCallback) {
        handler(data, function)
    }
}
