/*
 * Drawer-type widget for business layers whose life follows the side drawer. onCreate opens the
 * drawer and listens to it, a drawer close calls finish(), and onDestroy stops listening before
 * closing it. The selected layer tree and the per-layer flag maps live on the widget, while
 * getFragmentList builds a new BusinessLayerFragment on each call.
 */
package com.jalleto.android.gt.base.view.map

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.layer.LayerNode
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.BusinessLayerFragment
import com.jalleto.android.gt.base.view.fragment.GMapFragment

/**
 * 业务图层开关
 */
class BusinessLayerWidget(mapView: MapView) : UiWidget(
        mapView,
        "layer_control_business",
        mapView.context.getString(R.string.base_map_widget_group_base),
        mapView.context.getString(R.string.base_map_widget_alias_business_layer),
        mapView.context.getString(R.string.base_map_widget_description_business_layer),
        R.mipmap.ic_base_map_right_business_layers,
        R.mipmap.ic_base_map_box_business_layer), DrawerLayout.DrawerListener {
    // 已选择的图层信息
    internal var selectRoot: LayerNode? = null
    // 每个图层选择时的状态，选中或者未选中
    internal var statusSelect = HashMap<String, Boolean>()
    // 每个图层信息展开或折叠状态
    internal var statusExpanded = HashMap<String, Boolean>()
    /**
     * A third string-to-boolean map, kept separate from the selection and expansion maps.
     */
    internal var statusDetail = HashMap<String, Boolean>()

    override fun getType(): Type =
            Type.DRAWER

    override fun onClear() {
    }

    override fun getFragmentList() = arrayListOf<GMapFragment>(BusinessLayerFragment())

    override fun onCreate() {
        mapView.uiManager.openDrawer()
        mapView.uiManager.addDrawerListener(this)
    }

    override fun onDestroy() {
        // Removing the listener first keeps the close done here from reaching onDrawerClosed and
        // calling finish() again.
        mapView.uiManager.removeDrawerListener(this)
        mapView.uiManager.closeDrawer()
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onDrawerClosed(drawerView: View) {
        // Any close while this listener is registered ends the widget.
        finish()
    }

    override fun onDrawerOpened(drawerView: View) {
    }
}
