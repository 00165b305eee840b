/*
 * Redraws the picture adapter; given to startUploadPrev for added pictures.
 */
package com.jalleto.android.app.land.lib.tillage.fm

class FillPAdapterRefresh(private val activity: FarmlandMonitorDetailActivity):(() -> Unit) {
    override fun invoke() {
        activity.fillPAdapter()
    }
}
