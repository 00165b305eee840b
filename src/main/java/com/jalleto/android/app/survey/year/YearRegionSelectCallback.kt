/*
 * Once region options arrive, shows a drop-down under the view with the option matching select
 * preselected, then reports the picked code to done and updates the activity's region label.
 */
package com.jalleto.android.app.survey.year

import android.view.View
import com.jalleto.android.app.land.base.task.RegionOptionInfo
import com.jalleto.android.gt.base.pop.RegionInfo
import com.jalleto.android.gt.base.pop.RegionSelectTopPopup

/**
 * 描述: 区域选择回调
 */
internal class YearRegionSelectCallback(
    private val activity: YearChangeListActivity,
    private val select: String?,
    private val view: View,
    private val done: (String?) -> Unit
) : (List<RegionOptionInfo>) -> Unit {
    override fun invoke(options: List<RegionOptionInfo>) {
        // Empty options show nothing, which also keeps options[0] below in range.
        if (options.isEmpty()) return
        RegionSelectTopPopup(
            activity,
            options,
            select?.let { RegionOptionInfo.getRegionByCode(options, it) }) {
            done(it?.regionCode)
            // No pick or the first option shows the default "区域" label; any other pick shows its
            // regionName.
            activity.setRegionAlias(if (it != null && it != options[0]) it.regionName else "区域")
        }.showAsDropDown(view)
    }
}
