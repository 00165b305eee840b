/*
 * Receives the loaded region options and shows a top popup under the anchor view. The popup
 * preselects the option whose code matches select, or nothing if select is null. A pick sends its
 * region code, or null, to done and then updates the activity's region label.
 */
package com.jalleto.android.app.survey.daily

import android.view.View
import com.jalleto.android.app.land.base.task.RegionOptionInfo
import com.jalleto.android.gt.base.pop.RegionInfo
import com.jalleto.android.gt.base.pop.RegionSelectTopPopup

class CustomRegionSelectCallback(
    private val activity: DailyChangeListActivity,
    private val select: String?,
    private val anchor: View,
    private val done: (String?) -> Unit,
) :
    (List<RegionOptionInfo>) -> Unit {

    override fun invoke(it: List<RegionOptionInfo>) {
        // With no options, no popup is shown and done is never called.
        if (it.isEmpty()) return
        RegionSelectTopPopup(
            activity,
            it,
            if (select == null) null else RegionOptionInfo.getRegionByCode(it, select)
        ) { info: RegionInfo? ->
            done(info?.regionCode)
            // No pick, or picking the first option, puts back the fixed label text, and any other
            // pick shows that region's name.
            activity.setRegionAlias(if (info == null || info == it[0]) {
                "区域"
            } else {
                info.regionName
            })
        }.showAsDropDown(anchor)
    }
}
