/*
 * Multi-point low-pressure widget registered as "analyse_burst_multi_low". Because isLow returns
 * true, server requests go to "/analyse/lowPressure/multiPoint"; everything else comes from
 * MultiBurstAnalyseWidget.
 */
package com.jalleto.android.gt.base.view.map.analyse.burst

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView

/**
 * 多点低压分析插件
 */
class MultiLowBurstAnalyseWidget(mapView: MapView) : MultiBurstAnalyseWidget(
    mapView,
    "analyse_burst_multi_low",
    mapView.context.getString(R.string.base_map_widget_group_analyse_burst),
    mapView.context.getString(R.string.base_map_widget_alias_analyse_burst_multi_low),
    mapView.context.getString(R.string.base_map_widget_description_analyse_burst_multi_low),
    R.mipmap.ic_base_map_right_more,
    R.mipmap.ic_base_map_box_analyse_low_multi
) {
    override fun isLow() = true
}
