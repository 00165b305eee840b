/*
 * A drawer-type map widget that shows ToolsFragment and holds a list of child UiWidgets. onCreate
 * opens the UI manager's drawer and registers this widget as its listener. Any later close of the
 * drawer calls finish(), so closing the drawer ends the widget. onDestroy undoes onCreate in
 * reverse order.
 */
package com.jalleto.android.gt.base.view.map

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.WidgetManager
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.fragment.ToolsFragment

class ToolsWidget(mapView: MapView) :
    UiWidget(
        mapView,
        "tools",
        mapView.context.getString(R.string.base_map_widget_group_base),
        mapView.context.getString(R.string.base_map_widget_alias_tools),
        mapView.context.getString(R.string.base_map_widget_description_tools),
        R.mipmap.ic_base_map_right_more
    ), DrawerLayout.DrawerListener {
    /**
     * Duplicates are not checked, and removeWidget drops only the first matching entry.
     */
    internal val widgetList = ArrayList<UiWidget>()

    override fun getType(): Type {
        return Type.DRAWER
    }

    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(ToolsFragment())
    }

    override fun onCreate() {
        mapView.uiManager.openDrawer()
        mapView.uiManager.addDrawerListener(this)
    }

    /**
     * The listener is removed before the drawer is closed, so this close does not reach
     * onDrawerClosed and call finish() again during destroy.
     */
    override fun onDestroy() {
        mapView.uiManager.removeDrawerListener(this)
        mapView.uiManager.closeDrawer()
    }

    override fun onClear() {
    }

    /**
     * The manager is set on the child before it is listed, so every listed child already has a
     * manager.
     */
    fun addWidget(widget: UiWidget, manager: WidgetManager) {
        widget.widgetManager = manager
        widgetList.add(widget)
    }

    fun removeWidget(widget: UiWidget) {
        widgetList.remove(widget)
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    /**
     * A swipe or a programmatic close both end the widget.
     */
    override fun onDrawerClosed(drawerView: View) {
        finish()
    }
}
