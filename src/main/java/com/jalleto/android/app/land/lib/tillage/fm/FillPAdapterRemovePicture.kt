/*
 * Removes the bound picture from pictureList and redraws the picture adapter.
 */
package com.jalleto.android.app.land.lib.tillage.fm

import com.jalleto.android.app.land.base.multi.MultimediaAnnexInfo

//删除图片
class FillPAdapterRemovePicture(private val activity: FarmlandMonitorDetailActivity,private val info: MultimediaAnnexInfo):(() -> Unit) {
    override fun invoke() {
        activity.pictureList.remove(info)
        // Redrawing after removal makes the adapter show the shortened list.
        activity.fillPAdapter()
    }
}
