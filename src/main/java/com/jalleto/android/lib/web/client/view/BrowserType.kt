/*
 * Maps a browser code string to one of four entries, each holding that code and a localized error
 * message. The messages are read through AppData.getContext() when the enum class is first
 * initialized, so that context must already be available before BrowserType is first used.
 */
package com.jalleto.android.lib.web.client.view

import com.jalleto.android.core.base.AppData
import com.jalleto.android.lib.web.R

/**
 * 浏览器类型
 */
enum class BrowserType(var code: String, var errorMessage: String) {
    /**
     * 系统浏览器
     */
    SYSTEM(
        "system",
        AppData.getContext().getString(R.string.lib_web_browser_system_url_error)
    ),

    /**
     * UC浏览器
     */
    UC(
        "uc",
        AppData.getContext().getString(R.string.lib_web_browser_uc_url_error)
    ),

    /**
     * QQ浏览器
     */
    TENCENT(
        "tencent",
        AppData.getContext().getString(R.string.lib_web_browser_tencent_url_error)
    ),

    /**
     * 未指定浏览器
     */
    NONE(
        "none",
        AppData.getContext().getString(R.string.lib_web_browser_url_error)
    );

    companion object {
        /**
         * 获取实体
         */
        fun getType(code: String?): BrowserType {
            for (value in values()) {
                if (code == value.code) {
                    return value
                }
            }
            // Null, unknown or differently cased codes all fall back to NONE.
            return NONE
        }
    }
}
