/*
 * Turns a captured photo file and its capture data into a MultimediaAnnexInfo and hands it to the
 * given callback.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.gt.camera.CaptureInfo
import java.io.File
import java.util.Date

internal class ClickAddPictureCallback(val callback: (MultimediaAnnexInfo) -> Unit
): (File, CaptureInfo) -> Unit {
    /**
     * The local path fills both filePath and fileOss, and annexType stays empty. A missing shoot
     * time falls back to the time of the call.
     */
    override fun invoke(file: File, photoData: CaptureInfo) {
        //构建图片信息实体类
        val info = MultimediaAnnexInfo(
                filePath = file.path,
                fileOss = file.path,
                fileType = "0",
                annexType = "",
                heading = photoData.azimuth,
                tilt = photoData.pitch,
                roll = photoData.roll,
                angle = photoData.shootAngle,
                x = photoData.longitude,
                y = photoData.latitude,
                shootingTime = photoData.shootTime ?: Date(),
        )
        callback(info)
    }

}
