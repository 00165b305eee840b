/*
 * Downloads a Multimedia item's downloadUrl into the app download folder on a background thread,
 * publishing percent progress, then passes the download result and the target file to
 * FileUtils.rename and returns that target file.
 */
package com.jalleto.android.gt.base.view

import com.jalleto.android.core.base.AppPath
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.DownloadUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import java.io.File

class DownloadAndOpenTask(
        private val info: Multimedia,
        private val view: UploaderView,
        private val file: File
) : ThreadRunUtils.DoInBackground<Void, Int, File>() {

    override fun doInBackground(vararg p0: Void?): File {
        val downUrl = info.downloadUrl
        val fileFolder = AppPath.getAppDownloadFolder(view.context)
        FileUtils.rename(DownloadUtils.downLoadFile(downUrl, fileFolder, false) { totalSize, currentSize ->
            var total: Long = totalSize
            // If the download reports a total of zero, the item's fileSize is used instead; if
            // both are zero, no progress is published.
            if (0L == total) {
                total = info.fileSize
            }
            if (total == 0L) {
                return@downLoadFile
            }
            // Example: 512 of 2048 bytes gives 25.
            val progress = (currentSize * 1.0 / total * 100).toInt()
            // 通知主线程更新进度
            publishProgress(progress)
        }, file)
        return file
    }
}
