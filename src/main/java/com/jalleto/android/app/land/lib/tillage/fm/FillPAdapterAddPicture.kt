/*
 * Handles a photo taken or picked locally by appending it to pictureList, redrawing the picture
 * adapter and starting its upload.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.request.GeneralRequest

//摄影及本地选择回调处理
class FillPAdapterAddPicture(private val activity: FarmlandMonitorDetailActivity):((MultimediaAnnexInfo) -> Unit) {
    override fun invoke(it: MultimediaAnnexInfo) {
        activity.pictureList.add(it)
        activity.fillPAdapter()
        it.startUploadPrev(activity.user, activity.getModelObject(GeneralRequest::class.java), FillPAdapterRefresh(activity))
        // Runs last and receives the whole list, including the new item.
        activity.refreshMapPicture(activity.pictureList)
    }
}
