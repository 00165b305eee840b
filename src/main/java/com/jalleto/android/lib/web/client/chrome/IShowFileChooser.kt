/*
 * Contract for opening a file chooser for a WebView, delivering the chosen Uris through the
 * callback and returning a Boolean.
 */
package com.jalleto.android.lib.web.client.chrome

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

interface IShowFileChooser {
    fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: WebChromeClient.FileChooserParams
    ): Boolean
}
