/*
 * Handles a recorded video by appending it to videoList, redrawing the video adapter, then
 * starting its upload with FillVAdapterRefresh as the callback that redraws the list.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.request.GeneralRequest

//视频录制回调处理
class  FillVAdapterAddVideo(private val activity: FarmlandMonitorDetailActivity): (MultimediaAnnexInfo) -> Unit {
    override fun invoke(it: MultimediaAnnexInfo) {
        activity.videoList.add(it)
        activity.fillVAdapter()
        it.startUploadPrev(activity.user, activity.getModelObject(GeneralRequest::class.java), FillVAdapterRefresh(activity))
    }
}
