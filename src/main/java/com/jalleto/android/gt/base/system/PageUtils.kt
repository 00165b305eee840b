/*
 * Opens the file picker screen through an IExecuteManager result callback and turns the returned
 * path list into File objects for the caller.
 */
package com.jalleto.android.gt.base.system

import android.app.Activity
import android.content.Intent

import com.jalleto.android.gt.base.page.FileSelectActivity
import com.jalleto.android.lib.base.IExecuteManager

import java.io.File

object PageUtils {
    /**
     * 打开文件选择页
     */
    fun openFileSelect(exe: IExecuteManager, callback: (List<File>) -> Unit, cancel: (() -> Unit)? = null) {
        exe.startActivity(Intent(exe.applicationContext, FileSelectActivity::class.java)) { resultCode, data ->
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Paths come from the "data" string list extra, and a missing extra counts as
                // empty.
                val filePathList = data.getStringArrayListExtra("data") ?: emptyList()
                if (filePathList.isEmpty()) {
                    callback.invoke(emptyList())
                    return@startActivity
                }
                val fileList = ArrayList<File>()
                // Paths whose file does not exist are dropped, so the callback can receive an
                // empty list even when paths came back.
                for (filePath in filePathList) {
                    val file = File(filePath)
                    if (file.exists()) {
                        fileList.add(file)
                    }
                }

                callback.invoke(fileList)
            } else {
                // Any result other than RESULT_OK, or a null intent, goes to cancel, which may be
                // absent.
                cancel?.invoke()
            }
        }
    }
}
