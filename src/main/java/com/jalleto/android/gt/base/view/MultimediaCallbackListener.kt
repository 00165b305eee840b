/*
 * Adapts a per-Uri callback to the multimedia listener: each added Uri reaches the callback in
 * order, and cancel does nothing.
 */
package com.jalleto.android.gt.base.view

import android.net.Uri
import com.jalleto.android.lib.widget.OnMultimediaOpeListener

class MultimediaCallbackListener(private val callback: (Uri) -> Unit) : OnMultimediaOpeListener {

    override fun multimediaAdd(vararg uris: Uri) {
        uris.forEach {
            callback(it)
        }
    }

    override fun multimediaCancel() {
    }
}
