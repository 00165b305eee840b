package com.jalleto.android.app.land.base.task

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.gt.camera.CaptureInfo
import java.io.File
import java.util.Date

/**
 * Turns a captured photo into an annex entry with an empty annex type and hands it to callback.
 */
internal class ClickAddPictureCallback(val callback: (MultimediaAnnexInfo) -> Unit
): (File, CaptureInfo) -> Unit {
    override fun invoke(file: File, photoData: CaptureInfo) {
        //构建图片信息实体类
        val info = MultimediaAnnexInfo(
                filePath = file.path,
                previewUrl = file.path,
                type = "0",
                annexType = "",
                deflectionAngle = photoData.azimuth,
                pitchAngle = photoData.pitch,
                rollAngle = photoData.roll,
                shootAngle = photoData.shootAngle,
                longitude = photoData.longitude,
                latitude = photoData.latitude,
                shootTime = photoData.shootTime ?: Date(),
        )
        callback(info)
    }

}
