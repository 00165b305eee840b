/*
 * Describes remote media known only by a URL and a suffix supplied by the caller. The MIME type
 * comes from the suffix, downloads use the URL, and no local file is ever returned.
 */
package com.jalleto.android.app.land.base.multi

import android.webkit.MimeTypeMap
import com.jalleto.android.gt.base.system.entity.Multimedia
import java.io.File
import java.io.Serializable

/**
 * <br></br>类描述:    根据Url和后缀的 多媒体Info，不使用缓存
 */
class MultimediaUrlInfo(var url: String, private val suffix: String) : Multimedia(), Serializable {
    override fun getMimeType(): String? {
        // The suffix is looked up exactly as given, so it must not carry a leading dot.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix)
    }

    override fun getFile(): File? {
        return null
    }

    override fun getFileSuffix(): String? {
        return suffix
    }

    override fun getDownloadUrl(): String {
        return url
    }
}
