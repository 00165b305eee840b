/*
 * Handles a chosen file by adding it to fileSelectList and redrawing the file adapter.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo
import com.jalleto.android.app.land.base.request.GeneralRequest

//选择文件回调处理
class FillFAdapterAddFile(private val activity: FarmlandMonitorDetailActivity):((MultimediaAnnexInfo) -> Unit) {
    override fun invoke(it: MultimediaAnnexInfo) {
        activity.fileSelectList.add(it)
        activity.fillFAdapter()
        // The upload starts after the redraw, and FillFAdapterRefresh is passed as the callback
        // that redraws the list.
        it.startUploadPrev(activity.user, activity.getModelObject(GeneralRequest::class.java), FillFAdapterRefresh(activity))
    }
}
