package com.jalleto.android.lib.web.client.view

/**
 * 自定义协议处理接口
 */
interface IIntentScheme {

    /**
     * 是否是intent 协议url
     */
    fun isIntentScheme(url: String): Boolean

    /**
     * 加载intent 协议URL
     */
    fun loadIntentScheme(url: String)

}
