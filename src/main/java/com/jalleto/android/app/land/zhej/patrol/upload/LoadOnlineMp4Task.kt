/*
 * Reads a frame of a remote video on a background thread, for use as its thumbnail.
 */
package com.jalleto.android.app.land.zhej.patrol.upload

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

import com.jalleto.android.core.base.util.thread.ThreadRunUtils

/**
 * 读取在线视频的首帧图片
 */
internal class LoadOnlineMp4Task(private val uri: Uri) : ThreadRunUtils.DoInBackground<Void, Void, Bitmap>() {
    override fun doInBackground(vararg params: Void): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(uri.toString(), emptyMap<String, String>())
            return retriever.frameAtTime
        } finally {
            // Released in finally so the retriever is freed even when setDataSource or frame
            // extraction throws.
            retriever.release()
        }
    }
}
