/*
 * Keeps one shared storage folder and offers one-call landscape photo and video capture. Each call
 * builds a CameraCapture with that folder and the given config, then forwards the file and info to
 * the caller's callback.
 */
package com.jalleto.android.gt.camera

import com.jalleto.android.lib.base.IExecuteManager
import java.io.File

object CameraUtils {

    /**
     * Null until setFolder is called. Each capture reads the value current at that moment.
     */
    private var folder: File? = null

    /**
     * 设置存储文件夹
     */
    fun setFolder(folder: File) {
        this.folder = folder
    }

    /**
     * 横向拍照
     */
    fun capturePhotoLandscape(
        exe: IExecuteManager,
        config: CaptureImageConfig? = null,
        callback: (File, CaptureInfo) -> Unit
    ) {
        CameraCapture.create(CaptureType.IMAGE_LANDSCAPE)
            .setFolder(folder)
            .setPhotoConfig(config)
            .execute(exe) { file, info -> callback(file, info) }
    }

    /**
     * 横向录像
     */
    fun captureVideoLandscape(
        exe: IExecuteManager,
        config: CaptureVideoConfig? = null,
        callback: (File, CaptureInfo) -> Unit
    ) {
        CameraCapture.create(CaptureType.VIDEO_LANDSCAPE)
            .setFolder(folder)
            .setVideoConfig(config)
            .execute(exe) { file, info -> callback(file, info) }
    }
}
