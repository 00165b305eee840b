/*
 * Drives GWebHelper's optional progress bar from WebView load progress.
 */
package com.jalleto.android.lib.web.client.chrome

import android.view.View
import android.webkit.WebView
import com.jalleto.android.lib.web.GWebHelper

class ProgressChanged(var webHelper: GWebHelper) : IProgressChanged {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // At 100 the bar is hidden, and any other value, such as 40, shows the bar at that value.
        // A null bar does nothing.
        if (newProgress == 100) {
            webHelper.progressBar?.visibility = View.GONE
        } else {
            webHelper.progressBar?.visibility = View.VISIBLE
            webHelper.progressBar?.progress = newProgress
        }
    }
}
