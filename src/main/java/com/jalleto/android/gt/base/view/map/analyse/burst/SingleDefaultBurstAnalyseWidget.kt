/*
 * Registers the default-pressure variant of the single-pipe burst analysis under the key
 * analyse_burst_single. Its group, alias and description come from string resources, and it passes
 * two mipmap icons.
 */
package com.jalleto.android.gt.base.view.map.analyse.burst

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView

/**
 * Default single point burst analysis.
 */
class SingleDefaultBurstAnalyseWidget(mapView: MapView) : SingleBurstAnalyseWidget(mapView,
        "analyse_burst_single",
        mapView.context.getString(R.string.base_map_widget_group_analyse_burst),
        mapView.context.getString(R.string.base_map_widget_alias_analyse_burst_single),
        mapView.context.getString(R.string.base_map_widget_description_analyse_burst_single),
        R.mipmap.ic_base_map_right_more,
        R.mipmap.ic_base_map_box_globe
) {
    /**
     * Returning false makes burstForSingle call /analyse/singlePointBurst for the first pass.
     */
    override fun isLow() = false
}
