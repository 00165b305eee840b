/*
 * Handles the bridge call getFilePath. It parses the JSON request and reads the file type, name,
 * size and last-modified time. A request with no file name is rejected through callbackError with
 * a string resource, and any other request receives an empty string.
 */
package com.jalleto.android.lib.web.gweb

import android.text.TextUtils

import com.jalleto.android.lib.web.R
import com.jalleto.android.lib.web.bridge.BaseMultiHandler
import com.jalleto.android.lib.web.bridge.HandlerCallback

import org.json.JSONObject

/**
 * <pre>
 * 描    述：文件
 * 实现方法列表：
 * 1、getFilePath
 *</pre>
 */
class FileHandler : BaseMultiHandler() {
    /**
     * Key names read from the getFilePath request, together with the two file type strings.
     */
    companion object {
        /** 文件类型：图片 json名 */
        const val TYPE_IMAGE = "image"
        /** 文件类型：视频 json名 */
        const val TYPE_VIDEO = "video"

        /** 文件类型 json名 */
        const val FILE_TYPE = "file_type"
        /** 文件名 json名 */
        const val FILE_NAME = "file_name"
        /** 文件最后修改时间 json名 */
        const val FILE_LAST_MODIFIED = "last_modified"
        /** 文件大小 json名 */
        const val FILE_SIZE = "file_size"
    }

    /**
     * 获取文件路径
     *
     * @param data JSONString
     * {
    }
     * @param function 返回值：空字符串；缺少文件名时返回错误
     */
    fun getFilePath(data: String, function: HandlerCallback) {
        // Malformed JSON throws here before any callback; a missing file_name reads as empty, and
        // a missing size or time reads as 0.
        val json = JSONObject(data)
        val fileType = json.optString(FILE_TYPE)
        val fileName = json.optString(FILE_NAME)
        val fileSize = json.optLong(FILE_SIZE)
        val fileLastModified = json.optLong(FILE_LAST_MODIFIED)

        // The name is the only field checked; type, size and time are read but do not affect the
        // reply.
        if (TextUtils.isEmpty(fileName)) {
            val error = context.getString(R.string.lib_web_error_no_file_name)
            callbackError(function, error)
            return
        }
        context.contentResolver
        callbackSuccess(function,"")
    }



}
