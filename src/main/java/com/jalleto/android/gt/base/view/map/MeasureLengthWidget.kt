/*
 * Length measuring tool. onCreate starts length measurement on the map tools, onDestroy stops it
 * and onClear removes the results, and each call is skipped when tools is null. It has the same
 * group and right-side icon as the area and coordinate widgets.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.tools.MeasureType
import com.jalleto.android.gt.base.view.MapView

class MeasureLengthWidget constructor(mapView: MapView) : MeasureWidget(
    mapView,
    "measure_length",
    mapView.context.getString(R.string.base_map_widget_group_measure),
    mapView.context.getString(R.string.base_map_widget_alias_measure_length),
    mapView.context.getString(R.string.base_map_widget_description_measure_length),
    R.mipmap.ic_base_map_right_measure,
    R.mipmap.ic_base_map_box_measure_length
) {
    override fun onCreate() {
        mapView.tools?.startMeasure(MeasureType.LENGTH)
    }

    override fun onDestroy() {
        mapView.tools?.stopMeasure()
    }

    public override fun onClear() {
        mapView.tools?.clearMeasure()
    }
}
