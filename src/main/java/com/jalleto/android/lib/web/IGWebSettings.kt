/*
 * Defines how a WebView is configured: one entry point applies all settings, and three setters
 * attach the page client, chrome client and download listener, so implementations can wrap or
 * replace each object before it is set.
 */
package com.jalleto.android.lib.web

import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

interface IGWebSettings {
    /**
     * 在此方法内进行[WebView.getSettings]、[WebView.setWebViewClient]、[WebView.setWebChromeClient]、[WebView.setDownloadListener]等方法设置
     */
    fun settings(webView: WebView)

    /**
     * 为WebView设置WebViewClient对象
     */
    fun setWebViewClient(webView: WebView, webViewClient: WebViewClient)

    /**
     * 为WebView设置WebChromeClient对象
     */
    fun setWebChromeClient(webView: WebView, webChromeClient: WebChromeClient)

    /**
     * 为WebView设置DownloadListener对象
     */
    fun setDownloadListener(webView: WebView, downloadListener: DownloadListener)
}
