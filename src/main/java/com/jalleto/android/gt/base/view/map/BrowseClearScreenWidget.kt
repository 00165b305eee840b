/*
 * Clear-screen action that does all its work in onCreate and finishes at once, since isAutoFinish
 * is true. With a loaded map it cancels temporary tool operations, clears temporary overlays and
 * analysis results, then calls onClear on each active widget from the widget manager and on the
 * active children of each ToolsWidget. Last, it runs the optional callback set through
 * setClearCallback.
 */
package com.jalleto.android.gt.base.view.map

import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.view.MapView

/**
 * 清理屏幕上的所有临时符号、操作，并关闭图层面板、属性面板、工具栏等窗体
 */
class BrowseClearScreenWidget(mapView: MapView) : UiWidget(
        mapView,
        "browse_clear",
        mapView.context.getString(R.string.base_map_widget_group_browse),
        mapView.context.getString(R.string.base_map_widget_alias_browse_clear),
        mapView.context.getString(R.string.base_map_widget_description_browse_clear),
        R.mipmap.ic_base_map_right_brush,
        R.mipmap.ic_base_map_box_clear) {

    /** 清理全屏后的回调函数 */
    private var clearCallback: (() -> Unit)? = null

    override fun onClear() {
    }

    override fun onCreate() {
        // Before the map has loaded nothing is cleared and the callback is not run.
        if (!mapView.isLoaded) return
        // 取消制图、测量等操作
        mapView.tools?.clearTempOperation()
        // 清空所有符号、属性等临时图层
        mapView.map?.clearAllOverlayTmp()
        // 清空所有分析结果
        mapView.uiManager.resultManger.clear()
        // 关闭所有的测量工具、制图工具、图层面板等窗口（同时关闭子工具）
        widgetManager?.getWidgetList()?.let { list ->
            list.forEach {
                // 关闭图层面板等单独窗口
                clearWidget(it)
                // Children of a ToolsWidget are cleared one level deep; deeper nesting is not
                // walked.
                if (it is ToolsWidget) {
                    // 关闭分组内的子UI窗口，如制图、测量等
                    it.widgetList.forEach { itChild ->
                        clearWidget(itChild)
                    }
                }
            }
            // 执行清除结束后的回调
            clearCallback?.invoke()
        }
    }

    /**
     * 设置清除结束后的回调函数
     */
    fun setClearCallback(callback: () -> Unit) {
        // Only one callback is kept; a later call replaces the earlier one.
        clearCallback = callback
    }

    /**
     * 如果指定UI窗口处于激活状态，则进行清除操作
     */
    private fun clearWidget(widget: UiWidget) {
        // Inactive widgets are skipped, so onClear only runs on widgets that are currently active.
        if (widget.isActive)
            widget.onClear()
    }

    override fun onDestroy() {
    }

    /**
     * 按钮点击后会直接执行涂抹、清空操作，不需要显示按钮栏。
     */
    override fun isAutoFinish() = true
}
