/*
 * Converts chosen files to Uris and delivers all of them to the listener in a single multimediaAdd
 * call.
 */
package com.jalleto.android.gt.base.view

import android.net.Uri
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.lib.widget.OnMultimediaOpeListener
import java.io.File

class FilesToUriListHandler(private val view: UploaderView, private val listener: OnMultimediaOpeListener) : (List<File>) -> Unit {

    override fun invoke(p1: List<File>) {
        val uriList = arrayListOf<Uri>()
        p1.forEach {
            // Files for which file2Uri returns null are skipped; an empty result still calls
            // multimediaAdd with no Uris.
            uriList.add(FileUtils.file2Uri(view.context, it) ?: return@forEach)
        }
        listener.multimediaAdd(*uriList.toTypedArray())
    }
}
