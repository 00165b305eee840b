/*
 * Wraps a listener as a Uri function, forwarding each Uri as a one-item multimediaAdd call.
 */
package com.jalleto.android.gt.base.view

import android.net.Uri
import com.jalleto.android.lib.widget.OnMultimediaOpeListener

class SingleUriAddAction(private val listener: OnMultimediaOpeListener) : (Uri) -> Unit {
    override fun invoke(p1: Uri) {
        listener.multimediaAdd(p1)
    }
}
