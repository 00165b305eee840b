/*
 * Drawer-type widget for base map layers whose life follows the side drawer. onCreate opens the
 * drawer and registers this widget as its listener, and any close of the drawer calls finish().
 * onDestroy removes the listener before closing the drawer. getFragmentList builds a new
 * BaseLayerFragment on each call.
 */
package com.jalleto.android.gt.base.view.map

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.BaseLayerFragment
import com.jalleto.android.gt.base.view.fragment.GMapFragment

/**
 * 底图图层开关
 */
class BaseLayerWidget(mapView: MapView) : UiWidget(
        mapView,
        "layer_control_base",
        mapView.context.getString(R.string.base_map_widget_group_base),
        mapView.context.getString(R.string.base_map_widget_alias_base_layer),
        mapView.context.getString(R.string.base_map_widget_description_base_layer),
        R.mipmap.ic_base_map_right_base_layers,
        R.mipmap.ic_base_map_box_business_layer), DrawerLayout.DrawerListener {
    /**
     * String-keyed flags kept on the widget, so they outlive each fresh fragment that
     * getFragmentList builds.
     */
    internal val status: HashMap<String, Boolean> = HashMap()

    override fun getType(): Type =
            Type.DRAWER

    override fun onClear() {
    }

    override fun getFragmentList() = arrayListOf<GMapFragment>(BaseLayerFragment())

    override fun onCreate() {
        mapView.uiManager.openDrawer()
        mapView.uiManager.addDrawerListener(this)
    }

    override fun onDestroy() {
        // The listener is removed first, so the close done on the next line never reaches
        // onDrawerClosed and never calls finish() a second time.
        mapView.uiManager.removeDrawerListener(this)
        mapView.uiManager.closeDrawer()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    /**
     * Any close while this listener is registered ends the widget, keeping it in step with the
     * drawer.
     */
    override fun onDrawerClosed(drawerView: View) {
        finish()
    }

    override fun onDrawerOpened(drawerView: View) {
    }
}
