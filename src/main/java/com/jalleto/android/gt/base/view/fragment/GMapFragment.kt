package com.jalleto.android.gt.base.view.fragment

import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.WidgetManager
import com.jalleto.android.lib.jalleto.GFragment

/**
 * 所有provider界面取得MapView与WidgetManager
 */
open class GMapFragment : GFragment() {
    /**
     * Both start null and must be set by the owner before the fragment uses them; subclasses treat
     * null as nothing to show.
     */
    var mapView: MapView? = null
    var widgetManager:WidgetManager? = null

    // Java-style getters that the fragments call (the property getters have these JVM names).
    @JvmName("mapViewOrNull") fun getMapView(): MapView? = mapView
    @JvmName("widgetManagerOrNull") fun getWidgetManager(): WidgetManager? = widgetManager
}
