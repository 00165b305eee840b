/*
 * Acts as the WebViewClient for a GWebHelper, choosing for each callback between the default
 * WebViewClient behavior, the optional delegate webHelper.webViewClient, and its own handling. For
 * most callbacks, isOverrideMethod checks whether the delegate overrides that method; if it does,
 * the call goes to the delegate, and otherwise super runs. For history updates, resource errors
 * and URL loading, the delegate is never called, and an override only produces a log line, because
 * this class owns the error view and navigation. Page start and finish notify
 * webHelper.loadingListenerList through webHelper.handler after fixed delays, and finish also
 * injects the bridge scripts. Navigation goes through loadUrl, and local-file requests may be
 * answered from urlCache.
 */
package com.jalleto.android.lib.web

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.RenderProcessGoneDetail
import android.webkit.SafeBrowsingResponse
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.jalleto.android.core.base.util.LogUtils
import com.jalleto.android.lib.web.bridge.BridgeWebView
import com.jalleto.android.lib.web.client.view.IIntentScheme
import com.jalleto.android.lib.web.client.view.IUrlCache
import com.jalleto.android.lib.web.client.view.IntentScheme
import com.jalleto.android.lib.web.client.view.UrlCache
import com.jalleto.android.lib.web.utils.BridgeUtils
import com.jalleto.android.lib.web.utils.GWebUtils.Companion.isOverrideMethod

/**
 * 实现WebView加载网页页面的类,只关心页面自身的事件
 */
class GWebViewClient(
    private var webHelper: GWebHelper
) : WebViewClient() {
    /**
     * Used only to resolve the log message strings.
     */
    private val context: Context = webHelper.webView.context
    /**
     * Consulted by loadUrl to recognise intent-scheme URLs and open them instead of loading them.
     */
    private val intentScheme: IIntentScheme = IntentScheme(webHelper)
    /**
     * Consulted by shouldInterceptRequest, and only when webHelper.isLocalFile is set.
     */
    private val urlCache: IUrlCache = UrlCache(webHelper)

    /**
     * The delegate is never called here; if it overrides this method it is only logged, and the
     * update goes to super and then to webHelper.visitedHistory.
     */
    override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
        // 当检测到重写次方法后打印警告信息
        if (isOverrideMethod(
                webHelper.webViewClient, "doUpdateVisitedHistory",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.doUpdateVisitedHistory", WebView::class.java,
                String::class.java, Boolean::class.java
            )
        ) {
            LogUtils.d(
                TAG,
                context.getString(
                    R.string.lib_web_log_can_not_overwrite,
                    TAG_WEB_VIEW_CLIENT, "doUpdateVisitedHistory"
                )
            )
        }
        super.doUpdateVisitedHistory(view, url, isReload)
        // When no visitedHistory is set, nothing beyond super runs.
        webHelper.visitedHistory?.doUpdateVisitedHistory(view, url, isReload)
    }

    override fun onFormResubmission(view: WebView?, dontResend: Message?, resend: Message?) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onFormResubmission",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onFormResubmission",
                WebView::class.java, Message::class.java, Message::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onFormResubmission(view, dontResend, resend)
        } else {
            webHelper.webViewClient?.onFormResubmission(view, dontResend, resend)
        }
    }

    override fun onLoadResource(view: WebView?, url: String?) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onLoadResource",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onLoadResource", WebView::class.java, String::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onLoadResource(view, url)
        } else {
            webHelper.webViewClient?.onLoadResource(view, url)
        }
    }
    
    /**
     * Below API 23 super always runs, even if the delegate overrides this callback, since the
     * platform added it in that version.
     */
    override fun onPageCommitVisible(view: WebView?, url: String?) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onPageCommitVisible",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onPageCommitVisible", WebView::class.java, String::class.java
            ) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onPageCommitVisible(view, url)
        } else {
            webHelper.webViewClient?.onPageCommitVisible(view, url)
        }
    }

    /**
     * The delegate, if it overrides this method, runs first; then the error view may be hidden;
     * then listeners are scheduled; super runs last.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        if (isOverrideMethod(
                webHelper.webViewClient, "onPageStarted",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onPageStarted",
                WebView::class.java, String::class.java, Bitmap::class.java
            )
        ) {
            webHelper.webViewClient?.onPageStarted(view, url, favicon)
        }
        // 开始加载的url与当前url一致时，隐藏错误提示界面
        if (url == view?.url) {
            webHelper.hideError()
        }
        // A null URL skips both the listener notification and super.
        if (url == null)
            return
        //开始加载修改加载状态
        webHelper.handler.postDelayed(
            {
                // This runs 100 ms later on webHelper.handler, so it iterates the listener list as
                // it is at that moment, not as it was when the page started.
                webHelper.loadingListenerList.forEach {
                    it.started(url, favicon)
                }
            }, 100
        )
        super.onPageStarted(view, url, favicon)
    }

    /**
     * The delegate and super run at once; script injection and the finished notification wait 800
     * ms on webHelper.handler.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        if (isOverrideMethod(
                webHelper.webViewClient, "onPageFinished",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onPageFinished",
                WebView::class.java, String::class.java
            )
        ) {
            webHelper.webViewClient?.onPageFinished(view, url)
        }
        super.onPageFinished(view, url)
        // Without a view or URL, no scripts are injected and listeners never receive finished.
        if (view == null || url == null)
            return
        webHelper.handler.postDelayed(
            {
                if (webHelper.isLoadEruda){
                    BridgeUtils.webViewLoadEruda(view, url.startsWith("https"))
                }
                // JsBridge, Sqlite and GWeb are injected in this order, and listeners are told
                // finished only after all three calls have been issued.
                BridgeUtils.webViewLoadJsBridge(view)
                BridgeUtils.webViewLoadSqlite(view)
                BridgeUtils.webViewLoadGWeb(view)
                webHelper.loadingListenerList.forEach {
                    it.finished(url)
                }
            }, 800
        )
    }

    override fun onReceivedClientCertRequest(view: WebView?, request: ClientCertRequest?) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onReceivedClientCertRequest",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onReceivedClientCertRequest",
                WebView::class.java, ClientCertRequest::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onReceivedClientCertRequest(view, request)
        } else {
            webHelper.webViewClient?.onReceivedClientCertRequest(view, request)
        }
    }

    /**
     * Only main-frame failures on the page currently shown (or on about:blank) bring up the error
     * view; the delegate is never called.
     */
    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // 当检测到重写此方法后打印警告信息
        if (isOverrideMethod(
                webHelper.webViewClient, "onReceivedError",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onReceivedError",
                WebView::class.java, WebResourceRequest::class.java, WebResourceError::class.java
            )
        ) {
            LogUtils.d(
                TAG,
                context.getString(
                    R.string.lib_web_log_can_not_overwrite,
                    TAG_WEB_VIEW_CLIENT, "onReceivedError"
                )
            )
        }
        // Failures of sub-resources such as images or scripts never show the error view.
        if (!request!!.isForMainFrame) {
            return
        }
        if (request.url.toString() != view?.url && view?.url != "about:blank") {
            return
        }
        webHelper.showError()
    }

    /**
     * This legacy overload takes effect only below API 23 and uses the same rule as the
     * request-based overload above.
     */
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        // 当检测到重写此方法后打印警告信息
        if (isOverrideMethod(
                webHelper.webViewClient, "onReceivedError",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onReceivedError",
                WebView::class.java, Int::class.java, String::class.java, String::class.java
            )
        ) {
            LogUtils.d(
                TAG,
                context.getString(
                    R.string.lib_web_log_can_not_overwrite,
                    TAG_WEB_VIEW_CLIENT, "onReceivedError"
                )
            )
        }
        // 大于等于23时由onReceivedError(WebView, WebResourceRequest, WebResourceError)处理
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        // A null failingUrl is ignored unless the view is on about:blank; otherwise the failing
        // URL must equal the view's URL.
        if (((failingUrl == null || failingUrl != view?.url) && view?.url != "about:blank")) {
            return
        }
        webHelper.showError()
    }

    override fun onReceivedHttpAuthRequest(
        view: WebView?,
        handler: HttpAuthHandler?,
        host: String?,
        realm: String?
    ) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onReceivedHttpAuthRequest",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onReceivedHttpAuthRequest",
                WebView::class.java, HttpAuthHandler::class.java, String::class.java,
                String::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onReceivedHttpAuthRequest(view, handler, host, realm)
        } else {
            webHelper.webViewClient?.onReceivedHttpAuthRequest(view, handler, host, realm)
        }
    }

    /**
     * HTTP error responses never show the error view here; the delegate hears of them only on API
     * 23 and above, and super always runs afterwards.
     */
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        if (isOverrideMethod(
                webHelper.webViewClient, "onReceivedHttpError",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onReceivedHttpError",
                WebView::class.java, WebResourceRequest::class.java,
                WebResourceResponse::class.java
            ) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        ) {
            webHelper.webViewClient?.onReceivedHttpError(view, request, errorResponse)
        }
        super.onReceivedHttpError(view, request, errorResponse)
    }

    override fun onReceivedLoginRequest(
        view: WebView?,
        realm: String?,
        account: String?,
        args: String?
    ) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onReceivedLoginRequest",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onReceivedLoginRequest",
                WebView::class.java, String::class.java, String::class.java,
                String::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onReceivedLoginRequest(view, realm, account, args)
        } else {
            webHelper.webViewClient?.onReceivedLoginRequest(view, realm, account, args)
        }
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onReceivedSslError",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onReceivedSslError",
                WebView::class.java, SslErrorHandler::class.java, SslError::class.java
            )
        ) {
            // 未重写此方法时，取消加载证书校验失败的页面
            handler?.cancel()
        } else {
            // The delegate then fully owns the decision and must proceed or cancel through handler
            // itself.
            webHelper.webViewClient?.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * Returning true tells WebView the crash is handled, so the app process survives; the crashed
     * view is detached and destroyed and cannot be used again.
     */
    @TargetApi(Build.VERSION_CODES.O)
    override fun onRenderProcessGone(
        view: WebView?,
        detail: RenderProcessGoneDetail?
    ): Boolean {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onRenderProcessGone",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onRenderProcessGone",
                WebView::class.java, RenderProcessGoneDetail::class.java
            ) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
        ) {
            // 未重写此方法时，移除并销毁WebView后返回true
            (view?.parent as? ViewGroup)?.removeView(view)
            view?.destroy()
            return true
        } else {
            // With a null delegate this still reports the crash as handled.
            return webHelper.webViewClient?.onRenderProcessGone(view, detail) ?: true
        }
    }

    /**
     * Below API 27 super always runs, since the platform added this callback in that version.
     */
    @TargetApi(Build.VERSION_CODES.O_MR1)
    override fun onSafeBrowsingHit(
        view: WebView?,
        request: WebResourceRequest?,
        threatType: Int,
        callback: SafeBrowsingResponse?
    ) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onSafeBrowsingHit",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onSafeBrowsingHit",
                WebView::class.java, WebResourceRequest::class.java, Int::class.java,
                SafeBrowsingResponse::class.java
            ) || Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onSafeBrowsingHit(view, request, threatType, callback)
        } else {
            webHelper.webViewClient?.onSafeBrowsingHit(view, request, threatType, callback)
        }
    }

    override fun onScaleChanged(view: WebView?, oldScale: Float, newScale: Float) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onScaleChanged",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onScaleChanged",
                WebView::class.java, Float::class.java, Float::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onScaleChanged(view, oldScale, newScale)
        } else {
            webHelper.webViewClient?.onScaleChanged(view, oldScale, newScale)
        }
    }

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        if (!isOverrideMethod(
                webHelper.webViewClient, "onUnhandledKeyEvent",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.onUnhandledKeyEvent",
                WebView::class.java, KeyEvent::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.onUnhandledKeyEvent(view, event)
        } else {
            webHelper.webViewClient?.onUnhandledKeyEvent(view, event)
        }
    }

    /**
     * An overriding delegate replaces this logic completely, including the cache lookup; a null
     * result from either path lets WebView fetch the resource normally.
     */
    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        return if (!isOverrideMethod(
                webHelper.webViewClient, "shouldInterceptRequest",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.shouldInterceptRequest",
                WebView::class.java, WebResourceRequest::class.java
            )
        ) {
            // The cache is tried only for non-null requests in local-file mode that
            // urlCache.isNeedCache accepts.
            if (request != null && webHelper.isLocalFile && urlCache.isNeedCache(request)) {
                urlCache.loadWithCache(request)
            } else {
                super.shouldInterceptRequest(view, request)
            }
        } else {
            webHelper.webViewClient?.shouldInterceptRequest(view, request)
        }
    }

    override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
        return if (!isOverrideMethod(
                webHelper.webViewClient, "shouldOverrideKeyEvent",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.shouldOverrideKeyEvent",
                WebView::class.java, KeyEvent::class.java
            )
        ) {
            // 父类未重写此方法时，执行父类方法
            super.shouldOverrideKeyEvent(view, event)
        } else {
            // A null delegate yields false, so WebView processes the key itself.
            webHelper.webViewClient?.shouldOverrideKeyEvent(view, event) ?: false
        }
    }

    /**
     * The delegate is never consulted; an override is only logged, and the decision comes from
     * loadUrl.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        if (isOverrideMethod(
                webHelper.webViewClient, "shouldOverrideUrlLoading",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.shouldOverrideUrlLoading",
                WebView::class.java, WebResourceRequest::class.java
            )
        ) {
            LogUtils.d(
                TAG,
                context.getString(
                    R.string.lib_web_log_can_not_overwrite,
                    TAG_WEB_VIEW_CLIENT, "shouldOverrideUrlLoading"
                )
            )
        }
        // Below API 21 this returns true, so the navigation is cancelled without loading.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return loadUrl(view, request?.url.toString())
        }
        return true
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (isOverrideMethod(
                webHelper.webViewClient, "shouldOverrideUrlLoading",
                "$ANDROID_PATH_WEB_VIEW_CLIENT.shouldOverrideUrlLoading",
                WebView::class.java, String::class.java
            )
        ) {
            LogUtils.d(
                TAG,
                context.getString(
                    R.string.lib_web_log_can_not_overwrite,
                    TAG_WEB_VIEW_CLIENT, "shouldOverrideUrlLoading"
                )
            )
        }
        return loadUrl(view, url)
    }

    /**
     * Returns true when this code has handled or blocked the URL so WebView must not load it, and
     * false to let WebView load it normally; the checks run in order: fixed prefix, intent scheme,
     * bridge URL, hit test.
     */
    private fun loadUrl(view: WebView?, url: String?): Boolean {
        // 拦截此wifi页面的跳转
        if (url != null && url.startsWith("http://wifi.shouji.360.cn/index.html")) {
            webHelper.hideError()
            return true
        }
        // Intent-scheme URLs are passed to intentScheme and never load in the WebView.
        if (url != null && intentScheme.isIntentScheme(url)) {
            // 处理外部跳转或特定跳转
            intentScheme.loadIntentScheme(url)
            return true
        } else if (view is BridgeWebView && !TextUtils.isEmpty(url) && url != null && url.startsWith(
                "bridge"
            )
        ) { // JsBridge调起java方法
            val uri = Uri.parse(url)
            val host = uri.host ?: ""
            val port = uri.port
            val path = uri.path ?: ""
            // Every slash is removed, so the path "/a/b" becomes "ab", and an empty path gives "".
            val className = if (path.isNullOrEmpty()) "" else path.replace("/", "")
            val param = uri.queryParameterNames
            val paramList = mutableListOf<String>()
            param.forEach {
                // getQueryParameter returns the first value for a repeated name, and a name with
                // no value contributes "".
                paramList.add(uri.getQueryParameter(it) ?: "")
            }
            // The call is dispatched to the BridgeWebView, and the bridge URL itself never loads.
            view.callJava(host, port, className, *paramList.toTypedArray())
            return true
        }
        // Without a view, WebView is left to load the URL itself.
        val hit = view?.hitTestResult ?: return false
        // A known hit-test type means the last touch was on a page element such as a link, so the
        // URL is loaded into this same view; UNKNOWN_TYPE returns false and leaves loading to
        // WebView.
        if (hit.type != WebView.HitTestResult.UNKNOWN_TYPE) {
            // webview内嵌的页面发生了页面跳转，也去除错误提示
            webHelper.hideError()
            // A null URL here loads the empty string.
            view.loadUrl(url ?: "")
            return true
        } else {
            return false
        }
    }

    companion object {
        private var TAG = "GWebViewClient"
        private var TAG_WEB_VIEW_CLIENT = "WebViewClient"
        /**
         * Joined with a method name to form the qualified name passed to isOverrideMethod, such as
         * "android.webkit.WebViewClient.onPageStarted".
         */
        private var ANDROID_PATH_WEB_VIEW_CLIENT = WebViewClient::class.java.name
    }
}
