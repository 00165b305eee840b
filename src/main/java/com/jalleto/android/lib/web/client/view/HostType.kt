package com.jalleto.android.lib.web.client.view

/**
 * Host类型
 */
enum class HostType(var host: String) {
    /**
     * 浏览器
     */
    BROWSER("browser"),

    /**
     * WPS阅读模式
     */
    WPS("wps")
}
