/*
 * Builds a MultimediaAnnexInfo from a captured photo file and its capture data, then passes it to
 * the callback. Beyond the angles, coordinates and shoot time, it also records the given annex
 * type plus the address and altitude taken from a GPS location.
 */
package com.jalleto.android.app.land.base.task

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.gt.camera.CaptureInfo
import java.io.File
import java.util.Date

internal class ClickAddPictureNonFram3Callback(private val annexType: String?,
                                               private val gpsLocation: GpsLocation,
                                               val callback: (MultimediaAnnexInfo) -> Unit
): (File, CaptureInfo) -> Unit {
    /**
     * A missing address becomes an empty string, while a missing GPS point leaves altitude null.
     * With no shoot time, the current time is used.
     */
    override fun invoke(file: File, photoData: CaptureInfo) {
        //构建图片信息实体类
        val info = MultimediaAnnexInfo(
                filePath = file.path,
                fileOss = file.path,
                fileType = "0",
                annexType = annexType,
                heading = photoData.azimuth,
                tilt = photoData.pitch,
                roll = photoData.roll,
                angle = photoData.shootAngle,
                x = photoData.longitude,
                y = photoData.latitude,
                shootingTime = photoData.shootTime ?: Date(),
                location = gpsLocation.address?.address ?: "",
                altitude = gpsLocation.gpsPoint?.altitude?.toString()
        )
        callback(info)
    }

}
