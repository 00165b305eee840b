/*
 * Multi-point burst widget registered as "analyse_burst_multi" with localized group, alias and
 * description. Because isLow returns false, server requests go to the "/analyse/multiPointBurst"
 * endpoint.
 */
package com.jalleto.android.gt.base.view.map.analyse.burst

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView

/**
 * 多点爆管分析插件
 */
class MultiDefaultBurstAnalyseWidget(mapView: MapView) : MultiBurstAnalyseWidget(
    mapView,
    "analyse_burst_multi",
    mapView.context.getString(R.string.base_map_widget_group_analyse_burst),
    mapView.context.getString(R.string.base_map_widget_alias_analyse_burst_multi),
    mapView.context.getString(R.string.base_map_widget_description_analyse_burst_multi),
    R.mipmap.ic_base_map_right_more,
    R.mipmap.ic_base_map_box_analyse_burst_multi
) {
    override fun isLow() = false
}
