/*
 * Base for widgets in the global group; it sets the group label from a resource and requires
 * subclasses to implement initWidget.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView

abstract class GlobalWidget(
    mapView: MapView,
    name: String,
    alias: String
) : UiWidget(
    mapView,
    name,
    mapView.context.getString(R.string.base_map_widget_group_global),
    alias
) {
    abstract fun initWidget()
}
