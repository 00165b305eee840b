/*
 * Shows JavaScript alert, confirm, prompt and before-unload requests as native AlertDialogs on the
 * helper's activity. Each method returns false when no activity is attached, leaving the request
 * unhandled. Otherwise it shows a dialog and returns true, and the dialog's buttons and cancel
 * listener settle the page's JsResult.
 */
package com.jalleto.android.lib.web

import android.app.AlertDialog
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebView
import android.widget.EditText

/**
 * UI默认执行体
 */
class DefaultGWebUiPagesImpl(var webHelper: GWebHelper) : IGWebUiPages {

    /**
     * js方法实现Alert
     */
    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // With no activity, no dialog can be built, so false is returned and result is left
        // untouched.
        if (webHelper.activity == null) {
            return false
        }
        // An alert has only a confirm button, and dismissing it with back or an outside tap
        // cancels the result instead.
        AlertDialog.Builder(webHelper.activity)
            .setTitle(R.string.lib_web_ui_message)
            .setMessage(message)
            .setPositiveButton(
                R.string.lib_web_ui_confirm
            ) { dialog, which -> result?.confirm() }
            .setOnCancelListener { result?.cancel() }
            .show()
        // Returning true claims the result, so one of the dialog handlers must call confirm or
        // cancel for the page to continue.
        return true
    }

    /**
     * js方法实现确认取消
     */
    override fun onJsBeforeUnload(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // Confirm lets the navigation away proceed, while cancel, the negative button or dismissal
        // keeps the current page.
        if (webHelper.activity == null) {
            return false
        }
        //是否确认要离开当前页的提示
        AlertDialog.Builder(webHelper.activity)
            .setTitle(R.string.lib_web_ui_message)
            .setMessage(message)
            .setPositiveButton(
                R.string.lib_web_ui_confirm
            ) { dialog, which -> result?.confirm() }
            .setNegativeButton(
                R.string.lib_web_ui_cancel
            ) { dialog, which -> result?.cancel() }
            .setOnCancelListener { result?.cancel() }
            .show()
        return true
    }

    /**
     * js方法实现confirm
     */
    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        // This maps JavaScript confirm(): the positive button gives the page true, and cancel or
        // dismissal gives false.
        if (webHelper.activity == null) {
            return false
        }
        //confirm确认框
        AlertDialog.Builder(webHelper.activity)
            .setTitle(R.string.lib_web_ui_message)
            .setMessage(message)
            .setPositiveButton(
                R.string.lib_web_ui_confirm
            ) { dialog, which -> result?.confirm() }
            .setNegativeButton(
                R.string.lib_web_ui_cancel
            ) { dialog, which -> result?.cancel() }
            .setOnCancelListener { result?.cancel() }
            .show()
        return true
    }

    /**
     * js方法实现prompt
     */
    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        if (webHelper.activity == null) {
            return false
        }
        //prompt确认框
        val text = EditText(webHelper.activity!!.applicationContext)
        // The field is prefilled with the page's default value, so accepting it unchanged returns
        // that value.
        text.setText(defaultValue)
        AlertDialog.Builder(webHelper.activity)
            .setTitle(R.string.lib_web_ui_message)
            .setMessage(message)
            .setView(text)
            .setPositiveButton(
                R.string.lib_web_ui_confirm
            ) { dialog, which -> result?.confirm(text.text.toString()) }
            .setNegativeButton(
                R.string.lib_web_ui_cancel
            ) { dialog, which -> result?.cancel() }
            .setOnCancelListener { result?.cancel() }
            .show()
        return true
    }
}
