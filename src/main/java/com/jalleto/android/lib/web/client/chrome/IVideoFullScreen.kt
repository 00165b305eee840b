/*
 * Contract for entering and leaving WebView custom-view (fullscreen) mode, also acting as an
 * IGoBackInterceptor.
 */
package com.jalleto.android.lib.web.client.chrome

import android.view.View
import android.webkit.WebChromeClient
import com.jalleto.android.lib.web.IGoBackInterceptor

interface IVideoFullScreen : IGoBackInterceptor {
    fun onShowCustomView(view: View?, callback: WebChromeClient.CustomViewCallback?)
    fun onHideCustomView()
}
