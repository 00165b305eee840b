/*
 * Area measuring tool. onCreate starts area measurement on the map tools, onDestroy stops it and
 * onClear removes the results, and each call is skipped when tools is null. It differs from the
 * length and coordinate widgets only in its measure type, name, texts and box icon.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.tools.MeasureType
import com.jalleto.android.gt.base.view.MapView

class MeasureAreaWidget constructor(mapView: MapView) : MeasureWidget(
    mapView,
    "measure_area",
    mapView.context.getString(R.string.base_map_widget_group_measure),
    mapView.context.getString(R.string.base_map_widget_alias_measure_area),
    mapView.context.getString(R.string.base_map_widget_description_measure_area),
    R.mipmap.ic_base_map_right_measure,
    R.mipmap.ic_base_map_box_measure_area
) {
    override fun onCreate() {
        mapView.tools?.startMeasure(MeasureType.AREA)
    }

    override fun onDestroy() {
        mapView.tools?.stopMeasure()
    }

    public override fun onClear() {
        mapView.tools?.clearMeasure()
    }
}
