/*
 * Coordinate measuring tool. onCreate starts coordinate measurement on the map tools, onDestroy
 * stops it and onClear removes the results, and each call is skipped when tools is null. It shares
 * its group and right-side icon with the area and length widgets.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.tools.MeasureType
import com.jalleto.android.gt.base.view.MapView

class MeasureCoordinateWidget constructor(mapView: MapView) : MeasureWidget(
    mapView,
    "measure_coordinate",
    mapView.context.getString(R.string.base_map_widget_group_measure),
    mapView.context.getString(R.string.base_map_widget_alias_measure_coordinate),
    mapView.context.getString(R.string.base_map_widget_description_measure_coordinate),
    R.mipmap.ic_base_map_right_measure,
    R.mipmap.ic_base_map_box_measure_coordinate
) {
    override fun onCreate() {
        mapView.tools?.startMeasure(MeasureType.COORDINATE)
    }

    override fun onDestroy() {
        mapView.tools?.stopMeasure()
    }

    public override fun onClear() {
        mapView.tools?.clearMeasure()
    }
}
