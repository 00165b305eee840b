/*
 * Redraws the activity's file list; passed to startUploadPrev when files are added.
 */
package com.jalleto.android.app.land.lib.tillage.fm

/**
 * 刷新文件列表
 */
class FillFAdapterRefresh(private val activity: FarmlandMonitorDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.fillFAdapter()
    }
}
