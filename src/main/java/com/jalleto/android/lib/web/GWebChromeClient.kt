/*
 * Sits between a WebView and the webChromeClient stored on GWebHelper, and picks for each chrome
 * callback whether that client or built-in behaviour handles it. Most methods pass
 * isOverrideMethod the client, the method name, the qualified WebChromeClient name and the
 * parameter types, and forward to webHelper.webChromeClient when it returns true. Otherwise they
 * use a helper object, webUiPages or the platform default. For visited history, the video progress
 * view, custom view show and hide, and the file chooser, a found override is only logged and the
 * built-in path still runs. Progress and title events also go to listener lists on webHelper,
 * whichever branch runs.
 */
package com.jalleto.android.lib.web

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Message
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.lib.web.client.chrome.ConsoleMessage
import com.jalleto.android.lib.web.client.chrome.IConsoleMessage
import com.jalleto.android.lib.web.client.chrome.IPermissionRequest
import com.jalleto.android.lib.web.client.chrome.IProgressChanged
import com.jalleto.android.lib.web.client.chrome.IShowFileChooser
import com.jalleto.android.lib.web.client.chrome.IVideoFullScreen
import com.jalleto.android.lib.web.client.chrome.PermissionRequest
import com.jalleto.android.lib.web.client.chrome.ProgressChanged
import com.jalleto.android.lib.web.client.chrome.ShowFileChooser
import com.jalleto.android.lib.web.client.chrome.VideoFullScreen
import com.jalleto.android.lib.web.utils.GWebUtils.Companion.isOverrideMethod

class GWebChromeClient(private val webHelper: GWebHelper) : WebChromeClient(), IGoBackInterceptor {
    companion object {
        /**
         * Log tag for this class; TAG_WEB_CHROME_CLIENT below is the name placed in the
         * can't-overwrite log message.
         */
        private var TAG = "GWebChromeClient"
        private var TAG_WEB_CHROME_CLIENT = "WebChromeClient"

        /**
         * Fully qualified platform class name, android.webkit.WebChromeClient, used to build the
         * qualified method string passed to isOverrideMethod.
         */
        private var ANDROID_PATH_WEB_CHROME_CLIENT = WebChromeClient::class.java.name
    }

    /**
     * Taken from the WebView once at construction and used for resources, log strings and toasts.
     */
    internal val context: Context = webHelper.webView.context

    /**
     * Each helper is built once per client from the same GWebHelper, so its state lasts as long as
     * this client; ConsoleMessage needs no helper.
     */
    private val videoFullScreen: IVideoFullScreen = VideoFullScreen(webHelper)
    private val consoleMessage: IConsoleMessage = ConsoleMessage()
    private val permissionRequest: IPermissionRequest = PermissionRequest(webHelper)
    private val progressChanged: IProgressChanged = ProgressChanged(webHelper)
    private val showFileChooser: IShowFileChooser = ShowFileChooser(webHelper)

    /**
     * The back-press answer comes only from videoFullScreen, the same object that receives the
     * custom view show and hide calls below.
     */
    override fun goBack(): Boolean = videoFullScreen.goBack()

    /**
     * 视频播放相关，视频播放前显示的位图
     */
    override fun getDefaultVideoPoster(): Bitmap? {
        // If the check passes but webChromeClient is null, the safe call yields null and no poster
        // is shown; otherwise the bundled mipmap is decoded again on every call.
        return if (isOverrideMethod(webHelper.webChromeClient, "getDefaultVideoPoster",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.getDefaultVideoPoster")) {
            webHelper.webChromeClient?.defaultVideoPoster
        } else BitmapFactory.decodeResource(context.resources, R.mipmap.lib_web_default_video_poster_jalleto)
    }

    override fun getVisitedHistory(callback: ValueCallback<Array<String>>?) {
        // The client's own getVisitedHistory is never called: a found override is only logged,
        // then both super and webHelper.visitedHistory receive the same callback.
        if (isOverrideMethod(webHelper.webChromeClient, "getVisitedHistory",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.getVisitedHistory",
                        ValueCallback::class.java)) {
            LogUtils.d(TAG, context.getString(R.string.lib_web_log_can_not_overwrite, TAG_WEB_CHROME_CLIENT, "getVisitedHistory"))
        }
        super.getVisitedHistory(callback)
        webHelper.visitedHistory?.getVisitedHistory(callback)
    }

    /**
     * 控制台信息
     */
    override fun onConsoleMessage(consoleMessage: android.webkit.ConsoleMessage?): Boolean {
        // Handlers are tried in order (external client, built-in ConsoleMessage, super) and the
        // first one returning true stops the chain; a null client counts as false.
        val result = webHelper.webChromeClient?.onConsoleMessage(consoleMessage) == true
        if (result) {
            return result
        }
        if (this.consoleMessage.onConsoleMessage(consoleMessage)) {
            return true
        }
        return super.onConsoleMessage(consoleMessage)
    }

    override fun onCloseWindow(window: WebView?) {
        // When the check passes but the client is null, nothing runs, not even super.
        if (isOverrideMethod(webHelper.webChromeClient, "onCloseWindow",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onCloseWindow",
                        WebView::class.java)) {
            webHelper.webChromeClient?.onCloseWindow(window);
        } else super.onCloseWindow(window)
    }

    override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
        // The Elvis fallback covers a null client, so super decides whether a new window is
        // created.
        return if (isOverrideMethod(webHelper.webChromeClient, "onCreateWindow",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onCreateWindow",
                        WebView::class.java, Boolean::class.java, Boolean::class.java, Message::class.java)) {
            webHelper.webChromeClient?.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
                    ?: super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
        } else super.onCreateWindow(view, isDialog, isUserGesture, resultMsg)
    }

    override fun onGeolocationPermissionsHidePrompt() {
        if (isOverrideMethod(webHelper.webChromeClient, "onGeolocationPermissionsHidePrompt",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onGeolocationPermissionsHidePrompt")) {
            webHelper.webChromeClient?.onGeolocationPermissionsHidePrompt()
        } else super.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
        // The built-in branch asks the app for both fine and coarse location; the callback gets
        // allow and retain as true on success, or false with a toast of the error message on
        // failure.
        if (isOverrideMethod(webHelper.webChromeClient, "onGeolocationPermissionsShowPrompt",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onGeolocationPermissionsShowPrompt",
                        String::class.java, GeolocationPermissions.Callback::class.java)) {
            webHelper.webChromeClient?.onGeolocationPermissionsShowPrompt(origin, callback)
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback)
            webHelper.requestPermissions(arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION), success = {
                callback?.invoke(origin, true, true)
            }, error = {
                callback?.invoke(origin, false, false)
                ToastUtils.showShortToast(context, it)
            })
        }
    }

    /**
     * 视频播放相关，播放过程中显示的View
     */
    override fun getVideoLoadingProgressView(): View? {
        // Only logs a found override; the returned view always comes from super.
        if (isOverrideMethod(webHelper.webChromeClient, "getVideoLoadingProgressView",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.getVideoLoadingProgressView")) {
            LogUtils.d(TAG, context.getString(R.string.lib_web_log_can_not_overwrite, TAG_WEB_CHROME_CLIENT, "getVideoLoadingProgressView"))
        }
        return super.getVideoLoadingProgressView()
    }

    override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
        // Logs a found override, then runs super before videoFullScreen so the platform default
        // acts first.
        if (isOverrideMethod(webHelper.webChromeClient, "onShowCustomView",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onShowCustomView",
                        WebView::class.java, CustomViewCallback::class.java)) {
            LogUtils.d(TAG, context.getString(R.string.lib_web_log_can_not_overwrite, TAG_WEB_CHROME_CLIENT, "onShowCustomView"))
        }
        super.onShowCustomView(view, callback)
        videoFullScreen.onShowCustomView(view, callback)
    }

    override fun onHideCustomView() {
        // Same order as onShowCustomView: log, super, then videoFullScreen restores the normal
        // view.
        if (isOverrideMethod(webHelper.webChromeClient, "onHideCustomView",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onHideCustomView")) {
            LogUtils.d(TAG, context.getString(R.string.lib_web_log_can_not_overwrite, TAG_WEB_CHROME_CLIENT, "onHideCustomView"))
        }
        super.onHideCustomView()
        videoFullScreen.onHideCustomView()
    }

    /**
     * 显示默认的Js提示框，如果需要自己实现，则重写相关方法
     */
    override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // Dialogs go either to the external client or to webUiPages; when the chosen target is
        // null, a superclass default supplies the result.
        return if (isOverrideMethod(webHelper.webChromeClient, "onJsAlert",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onJsAlert",
                        WebView::class.java, String::class.java, String::class.java, JsResult::class.java)) {
            webHelper.webChromeClient?.onJsAlert(view, url, message, result)
                    ?: super.onJsBeforeUnload(view, url, message, result)
        } else {
            webHelper.webUiPages?.onJsAlert(view, url, message, result)
                    ?: super.onJsBeforeUnload(view, url, message, result)
        }
    }

    override fun onJsBeforeUnload(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // Same routing as the other JS dialogs: an overriding client first, otherwise webUiPages,
        // with super when the target is null.
        return if (isOverrideMethod(webHelper.webChromeClient, "onJsBeforeUnload",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onJsBeforeUnload",
                        WebView::class.java, String::class.java, String::class.java, JsResult::class.java)) {
            webHelper.webChromeClient?.onJsBeforeUnload(view, url, message, result)
                    ?: super.onJsBeforeUnload(view, url, message, result)
        } else {
            webHelper.webUiPages?.onJsBeforeUnload(view, url, message, result)
                    ?: super.onJsBeforeUnload(view, url, message, result)
        }
    }

    override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
        // A true result means the handler took over the dialog and must complete the JsResult
        // itself.
        return if (isOverrideMethod(webHelper.webChromeClient, "onJsConfirm",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onJsConfirm",
                        WebView::class.java, String::class.java, String::class.java, JsResult::class.java)) {
            webHelper.webChromeClient?.onJsConfirm(view, url, message, result)
                    ?: super.onJsConfirm(view, url, message, result)
        } else {
            webHelper.webUiPages?.onJsConfirm(view, url, message, result)
                    ?: super.onJsConfirm(view, url, message, result)
        }
    }

    override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
        // Same routing as onJsConfirm, with defaultValue passed so a prompt UI can prefill its
        // input.
        return if (isOverrideMethod(webHelper.webChromeClient, "onJsPrompt",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onJsPrompt",
                        WebView::class.java, String::class.java, String::class.java, String::class.java, JsPromptResult::class.java)) {
            webHelper.webChromeClient?.onJsPrompt(view, url, message, defaultValue, result)
                    ?: super.onJsPrompt(view, url, message, defaultValue, result)
        } else {
            webHelper.webUiPages?.onJsPrompt(view, url, message, defaultValue, result)
                    ?: super.onJsPrompt(view, url, message, defaultValue, result)
        }
    }

    override fun onPermissionRequest(request: android.webkit.PermissionRequest?) {
        // Either the external client or the PermissionRequest helper handles the request; super is
        // never called here.
        if (isOverrideMethod(webHelper.webChromeClient, "onPermissionRequest",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onPermissionRequest",
                        android.webkit.PermissionRequest::class.java)) {
            webHelper.webChromeClient?.onPermissionRequest(request)
        } else permissionRequest.onPermissionRequest(request)
    }

    override fun onPermissionRequestCanceled(request: android.webkit.PermissionRequest?) {
        // Kept on the same branch as onPermissionRequest, so a cancellation reaches whichever side
        // got the request.
        if (isOverrideMethod(webHelper.webChromeClient, "onPermissionRequestCanceled",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onPermissionRequestCanceled",
                        android.webkit.PermissionRequest::class.java)) {
            webHelper.webChromeClient?.onPermissionRequestCanceled(request)
        } else permissionRequest.onPermissionRequestCanceled(request)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // The external client replaces the ProgressChanged helper entirely when it overrides this
        // method.
        if (isOverrideMethod(webHelper.webChromeClient, "onProgressChanged",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onProgressChanged",
                        WebView::class.java, Int::class.java)) {
            webHelper.webChromeClient?.onProgressChanged(view, newProgress)
        } else progressChanged.onProgressChanged(view, newProgress)

        // Runs on both branches but only when the WebView reports a URL; url and newProgress are
        // captured now, so listeners later get these values, not newer ones.
        view?.url?.let { url ->
            webHelper.handler.postDelayed({
                webHelper.loadingListenerList.forEach {
                    it.loading(url, newProgress)
                }
            }, 100)
        }
    }

    override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
        if (isOverrideMethod(webHelper.webChromeClient, "onReceivedIcon",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onReceivedIcon",
                        WebView::class.java, Bitmap::class.java)) {
            webHelper.webChromeClient?.onReceivedIcon(view, icon)
        } else super.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        // Title listeners run before the client; each one is wrapped in try/catch so one failing
        // listener doesn't stop the rest or the call below.
        webHelper.titleChangedListenerList.forEach {
            try {
                it.receivedTitle(title)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The title goes to the overriding client or to super, after the listeners.
        if (isOverrideMethod(webHelper.webChromeClient, "onReceivedTitle",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onReceivedTitle",
                        WebView::class.java, String::class.java)) {
            webHelper.webChromeClient?.onReceivedTitle(view, title)
        } else super.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(view: WebView?, url: String?, precomposed: Boolean) {
        // A touch icon URL goes to the client only if it overrides this, otherwise to the platform
        // default.
        if (isOverrideMethod(webHelper.webChromeClient, "onReceivedTouchIconUrl",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onReceivedTouchIconUrl",
                        WebView::class.java, String::class.java, Boolean::class.java)) {
            webHelper.webChromeClient?.onReceivedTouchIconUrl(view, url, precomposed)
        } else super.onReceivedTouchIconUrl(view, url, precomposed)
    }

    override fun onRequestFocus(view: WebView?) {
        // As with onCloseWindow, a null client on the override branch means no call at all.
        if (isOverrideMethod(webHelper.webChromeClient, "onRequestFocus",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onRequestFocus",
                        WebView::class.java)) {
            webHelper.webChromeClient?.onRequestFocus(view)
        } else super.onRequestFocus(view)
    }

    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // A found override is only logged; the client's file chooser is never called.
        if (isOverrideMethod(webHelper.webChromeClient, "onShowFileChooser",
                        "${ANDROID_PATH_WEB_CHROME_CLIENT}.onShowFileChooser",
                        WebView::class.java, ValueCallback::class.java, FileChooserParams::class.java)) {
            LogUtils.d(TAG, context.getString(R.string.lib_web_log_can_not_overwrite, TAG_WEB_CHROME_CLIENT, "onShowFileChooser"))
        }
        // Below Lollipop the platform default answers, so the ShowFileChooser helper only runs on
        // Lollipop and above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        // The helper needs all three arguments; if any is null the platform default decides
        // instead.
        return if (fileChooserParams == null || filePathCallback == null || webView == null) {
            super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        } else showFileChooser.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

}
