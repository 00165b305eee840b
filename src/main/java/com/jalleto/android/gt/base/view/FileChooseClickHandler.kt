/*
 * Handles a file-type choice made in a dialog: the dialog is dismissed first, then the chooser
 * opens, and each picked Uri reaches the callback.
 */
package com.jalleto.android.gt.base.view

import android.app.Dialog
import android.net.Uri

class FileChooseClickHandler(private val dialog: Dialog, private val view: UploaderView, private val callback: (Uri) -> Unit) : (UploaderView.FileChooseType) -> Unit {
    override fun invoke(p1: UploaderView.FileChooseType) {
        dialog.dismiss()
        view.openFileChoosePage(p1, DialogMultimediaCallbackListener(callback))
    }
}
