/*
 * Common base for the measuring widgets; it passes the name, group, texts and icon ids on to
 * UiWidget, defaulting to empty or zero.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.gt.base.view.MapView

abstract class MeasureWidget constructor(
    mapView: MapView,
    name: String,
    group: String,
    alias: String = "",
    description: String = "",
    resId: Int = 0,
    resBoxId: Int = 0,
) : UiWidget(
    mapView,
    name,
    group,
    alias,
    description,
    resId,
    resBoxId,
)
