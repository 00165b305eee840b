/*
 * Applies the default WebView configuration and attaches the client, chrome client and download
 * listener directly to the WebView.
 */
package com.jalleto.android.lib.web

import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 默认WebView设置：开启JS、本地存储、文件访问、定位，页面自适应屏幕，UA后附加[GWebConfig.VERSION]
 */
class GWebSettingsImpl : IGWebSettings {

    override fun settings(webView: WebView) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.allowFileAccess = true
        settings.setGeolocationEnabled(true)
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        // Zoom is turned off while the wide viewport and overview mode lay the page out to the
        // screen width.
        settings.setSupportZoom(false)
        // Lets audio and video start without a user tap.
        settings.mediaPlaybackRequiresUserGesture = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        // Pages loaded over HTTPS never load HTTP subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Appends to the stock user agent instead of replacing it, so pages still see the normal
        // browser string plus the version suffix.
        settings.userAgentString = settings.userAgentString + " " + GWebConfig.VERSION
    }

    override fun setWebViewClient(webView: WebView, webViewClient: WebViewClient) {
        webView.webViewClient = webViewClient
    }

    override fun setWebChromeClient(webView: WebView, webChromeClient: WebChromeClient) {
        webView.webChromeClient = webChromeClient
    }

    override fun setDownloadListener(webView: WebView, downloadListener: DownloadListener) {
        webView.setDownloadListener(downloadListener)
    }
}
