/*
 * Redraws the video adapter; given to startUploadPrev for added videos.
 */
package com.jalleto.android.app.land.lib.tillage.fm

class FillVAdapterRefresh(private val activity: FarmlandMonitorDetailActivity) : (() -> Unit) {
    override fun invoke() {
        activity.fillVAdapter()
    }
}
