/*
 * Registers the low-pressure variant under the key analyse_burst_single_low. It uses the same
 * burst group string as the default variant but has its own alias, description and box icon.
 */
package com.jalleto.android.gt.base.view.map.analyse.burst

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView

/**
 * Low pressure single point burst analysis.
 */
class SingleLowBurstAnalyseWidget(mapView: MapView) : SingleBurstAnalyseWidget(mapView,
        "analyse_burst_single_low",
        mapView.context.getString(R.string.base_map_widget_group_analyse_burst),
        mapView.context.getString(R.string.base_map_widget_alias_analyse_burst_single_low),
        mapView.context.getString(R.string.base_map_widget_description_analyse_burst_single_low),
        R.mipmap.ic_base_map_right_more,
        R.mipmap.ic_base_map_box_analyse_low_single
) {
    /**
     * Returning true switches the first-pass request to /analyse/lowPressure/singlePoint, while
     * the second pass uses the same endpoint as the default variant.
     */
    override fun isLow() = true
}
