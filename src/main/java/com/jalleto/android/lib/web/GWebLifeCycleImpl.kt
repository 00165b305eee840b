/*
 * Ties a WebView to its host's lifecycle. onCreate applies the helper's settings and installs the
 * chrome client, view client and optional download listener. onResume and onPause resume or pause
 * the view and its timers, and onDestroy tears the view down. goBack delegates to the chrome
 * client kept from onCreate, so before onCreate it returns false.
 */
package com.jalleto.android.lib.web

import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView

/**
 * Function:生命周期回调
 */
internal class GWebLifeCycleImpl(private val webHelper: GWebHelper) : IGWebLifeCycle {

    private val webView: WebView = webHelper.webView
    private var webChromeClient: GWebChromeClient? = null

    override fun goBack(): Boolean {
        return webChromeClient?.goBack() == true
    }

    override fun onCreate() {
        // 使页面自适应
        webView.setInitialScale(1)
        webHelper.webSettings?.settings(webView)
        // Kept in a field because goBack needs this same instance later.
        webChromeClient = GWebChromeClient(webHelper)
        webHelper.webSettings?.setWebChromeClient(webView, webChromeClient!!)
        webHelper.webSettings?.setWebViewClient(webView, GWebViewClient(webHelper))
        if (webHelper.downloadListener != null) {
            webHelper.webSettings?.setDownloadListener(webView, webHelper.downloadListener!!)
        }
    }

    override fun onResume() {
        webView.onResume()
        webView.resumeTimers()
    }

    override fun onPause() {
        webView.onPause()
        webView.pauseTimers()
    }

    override fun onDestroy() {
        // Runs before the thread check, so timers paused in onPause restart even when the teardown
        // below is skipped.
        webView.resumeTimers()
        // Off the main thread the view is left alive and undestroyed.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return
        }
        webView.loadUrl("about:blank")
        webView.stopLoading()
        // Drops any pending posts on the view's handler before the view is destroyed.
        if (webView.handler != null) {
            webView.handler.removeCallbacksAndMessages(null)
        }
        webView.removeAllViews()
        // The view is detached from its parent before destroy() is called.
        if (webView.parent != null && webView.parent is ViewGroup) {
            (webView.parent as ViewGroup).removeView(webView)
        }
        webView.setWebChromeClient(null)
        webView.tag = null
        webView.clearHistory()
        webView.destroy()
    }
}
