/*
 * Removes the bound file from the activity's fileSelectList and redraws the file adapter.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

//删除文件
class FillFAdapterRemoveFile(private val activity: FarmlandMonitorDetailActivity, private val info: MultimediaAnnexInfo):(() -> Unit) {
    override fun invoke() {
        activity.fileSelectList.remove(info)
        // Redrawing after removal keeps the shown list in step with fileSelectList.
        activity.fillFAdapter()
    }
}
