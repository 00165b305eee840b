/*
 * Runs in the background, reads the given URI as a media source through MediaMetadataRetriever and
 * returns one frame as a bitmap.
 */
package com.jalleto.android.app.land.zhej.patrol.add

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri

import com.jalleto.android.core.base.util.thread.ThreadRunUtils

/**
 * Description 获取在线视频的帧
 */
class OnlineMp4FrameTask2(private val uri: Uri) :
    ThreadRunUtils.DoInBackground<Void, Void, Bitmap?>() {
    override fun doInBackground(vararg voids: Void?): Bitmap? {
        val media = MediaMetadataRetriever()
        try {
            // The overload with a header map takes a URI string, here with no extra request
            // headers.
            media.setDataSource(uri.toString(), emptyMap())
            // The no-argument call lets the retriever pick the frame, and it may return null.
            return media.frameAtTime
        } finally {
            // Releasing in finally frees the retriever even when opening the source throws.
            media.release()
        }
    }

}
