/*
 * Contract for reacting to a WebView's page-load progress value.
 */
package com.jalleto.android.lib.web.client.chrome

import android.webkit.WebView

interface IProgressChanged {
    fun onProgressChanged(view: WebView?, newProgress: Int)
}
