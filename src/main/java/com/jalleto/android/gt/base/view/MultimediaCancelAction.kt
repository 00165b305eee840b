/*
 * Wraps listener cancellation as a no-argument function; invoking it calls multimediaCancel.
 */
package com.jalleto.android.gt.base.view

import com.jalleto.android.lib.widget.OnMultimediaOpeListener

class MultimediaCancelAction(private val listener: OnMultimediaOpeListener) : () -> Unit {
    override fun invoke() {
        listener.multimediaCancel()
    }
}
