/*
 * Wraps a File as a list entry and records its name, path, suffix, last-modified date and length
 * when the object is created. The second public constructor makes a "back" entry with an empty
 * path and suffix, the current date, size 0 and isBack set. The type checks get a MIME type from
 * the name's last extension through Android's MimeTypeMap, with a fresh lookup on each call. A
 * name without a dot yields no MIME type, so every type check is false.
 */
package com.jalleto.android.gt.base.page

import android.webkit.MimeTypeMap
import java.io.File
import java.util.Date

class FileSelectInfo private constructor(
    var name: String,
    var path: String,
    var suffix: String,
    var time: Date,
    var size: Long,
    var file: File
) {

    var isBack = false

    constructor(file: File) : this(
        file.name,
        file.path,
        fileSuffix(file.name),
        Date(file.lastModified()),
        file.length(),
        file
    )

    /**
     * For a back entry, only the name and the given file are real; the other fields hold
     * placeholders.
     */
    constructor(name: String, backFile: File) : this(name, "", "", Date(), 0, backFile) {
        isBack = true
    }

    val isGoBack: Boolean get() {
        return isBack
    }

    /**
     * Asks the file system on every call, unlike the fields recorded at construction.
     */
    val isFolder: Boolean get() {
        return file.isDirectory
    }

    fun getMimeType(): String? {
        // The last dot decides the extension, so "a.tar.gz" is looked up as "gz".
        val index = name.lastIndexOf(".")
        if (index != -1) {
            val extension = name.substring(index + 1)
            val webKit = MimeTypeMap.getSingleton()
            return webKit.getMimeTypeFromExtension(extension)
        }
        return null
    }

    val isImage: Boolean get() {
        return getMimeType()?.startsWith("image") ?: false
    }

    val isAudio: Boolean get() {
        return getMimeType()?.startsWith("audio") ?: false
    }

    val isVideo: Boolean get() {
        return getMimeType()?.startsWith("video") ?: false
    }

    val isWord: Boolean get() {
        return getMimeType()?.contains("word") ?: false
    }

    val isExcel: Boolean get() {
        // Elvis binds tighter than ||, so either MIME check can make this true; for example,
        // spreadsheet types that contain ".sheet" count as Excel.
        return getMimeType()?.contains("excel") ?: false
                || getMimeType()?.contains(".sheet") ?: false
    }

    val isPdf: Boolean get() {
        return getMimeType()?.contains("pdf") ?: false
    }
}

private fun fileSuffix(name: String): String {
    // "photo.jpg" gives "jpg", and ".nomedia" gives "nomedia"; a name with no dot gives an empty
    // string.
    return if (name.contains(".")) name.substring(name.lastIndexOf(".") + 1) else ""
}
