/*
 * Hooks for H5 dialogs, with one method for each JavaScript dialog the page can raise. The page
 * waits until the JsResult is answered, so a handler that returns true must call confirm or cancel
 * exactly once.
 */
package com.jalleto.android.lib.web

import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebView

/**
 * 页面ui接口：H5的alert、confirm、prompt、离开页面提示等对话框
 * 返回true表示已自行处理（需最终调用 result 的 confirm 或 cancel），false交给WebView默认处理
 */
interface IGWebUiPages {
    fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean

    fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean

    fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean

    /**
     * For a handled prompt, the text typed by the user is returned through
     * JsPromptResult.confirm(String), or cancel is called when it is dismissed.
     */
    fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?,
                   result: JsPromptResult?): Boolean
}
