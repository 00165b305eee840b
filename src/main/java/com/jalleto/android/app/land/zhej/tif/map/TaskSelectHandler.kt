/*
 * Passes a chosen task to the fragment, then selects its geometry unless it is null, using an
 * empty record id when none is set.
 */
package com.jalleto.android.app.land.zhej.tif.map

import com.jalleto.android.app.land.zhej.tif.TifTaskInfo

class TaskSelectHandler(private val fragment: PatrolTifMap2Fragment) : (TifTaskInfo) -> Unit {
    override fun invoke(info: TifTaskInfo) {
        fragment.initBottomInclude(info)
        fragment.selectPolygon(info.geometry ?: return, info.recordId ?: "")
    }

}
