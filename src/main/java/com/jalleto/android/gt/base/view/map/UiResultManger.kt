/*
 * Runs the row of result tabs in the map's result layout, backed by an ordered list of widgets and
 * one selected widget. add, remove, select and clear first change the list or the selection. Each
 * then calls refreshResultTab, which rebuilds every tab view from scratch, or closes the bottom
 * sheet when there is nothing to show. Each tab stores its widget in the view tag. The close icon
 * calls remove, and a title click runs closeMutexWidget and then start.
 */
package com.jalleto.android.gt.base.view.map

import android.view.LayoutInflater
import android.view.View
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseMapResultTitleItemBinding
import com.jalleto.android.gt.base.view.MapView

class UiResultManger(var mapView: MapView) {
    /**
     * This can still hold a removed widget once the list is empty, but refreshResultTab checks for
     * an empty list first, so it is never drawn.
     */
    private var selectWidget: UiWidget? = null
    private val resultList = ArrayList<UiWidget>()

    fun setTitleVisible(visible: Boolean) {
        mapView.binding.layoutBaseResult.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun add(uiWidget: UiWidget) {
        // A widget that is already listed returns early and does not become selected. A new widget
        // is selected but not started here.
        if (resultList.contains(uiWidget)) return
        resultList.add(uiWidget)
        selectWidget = uiWidget
        refreshResultTab()
    }

    fun remove(uiWidget: UiWidget) {
        // finish() runs only for a widget that was actually listed. The selection fallback below
        // still runs either way.
        if (resultList.remove(uiWidget)) {
            uiWidget.finish()
        }
        if (selectWidget == uiWidget) {
            // Example: with [A, B, C] and B selected, removing B leaves [A, C]. A is then selected
            // and started if it is inactive.
            if (!resultList.isEmpty()) {
                selectWidget = resultList[0]
                if (selectWidget?.isActive == false)
                    selectWidget?.start()
            }
        }
        refreshResultTab()
    }

    fun select(uiWidget: UiWidget) {
        if (!resultList.contains(uiWidget)) return
        // Only an active previous selection that differs from the new one is finished, using
        // finish(false).
        if (selectWidget != null && selectWidget != uiWidget && selectWidget!!.isActive) {
            selectWidget!!.finish(false)
        }
        selectWidget = uiWidget
        if (!uiWidget.isActive)
            uiWidget.start()
        refreshResultTab()
    }

    fun contains(uiWidget: UiWidget): Boolean {
        return resultList.contains(uiWidget)
    }

    fun clear() {
        val list = ArrayList<UiWidget>()
        // Matches are collected first and removed afterwards, because removing from resultList
        // inside its own forEach would throw ConcurrentModificationException.
        resultList.forEach {
            //过滤隐藏的和全局的
            if (!it.isActive && it !is GlobalWidget) {
                list.add(it)
            }
        }
        resultList.removeAll(list)
        list.forEach {
            it.finish(true)
        }
        refreshResultTab()
    }

    private fun refreshResultTab() {
        mapView.binding.layoutBaseResult.removeAllViews()
        if (resultList.isEmpty() || selectWidget == null) {
            mapView.uiManager.closeBottomSheet()
            return
        }
        resultList.forEach { widget ->
            val view = getItemView(widget) { v, isClose ->
                if (isClose) {
                    remove(widget)
                } else {
                    // A click on the tab that is already selected does nothing.
                    if (v.isSelected) return@getItemView
                    val tag = v.tag
                    // The tag is the widget set on the view below, so this resolves to the same
                    // widget the lambda captured.
                    val uiWidget = if (tag != null && tag is UiWidget) {
                        tag
                    } else {
                        null
                    }
                    uiWidget?.apply {
                        uiWidget.closeMutexWidget()
                        if (!uiWidget.isActive) {
                            widget.start()
                        }
                    }
                }
            }
            view.tag = widget
            mapView.binding.layoutBaseResult.addView(view)
            if (selectWidget == widget) {
                view.isSelected = true
            }
        }
    }

    private fun getItemView(
        widget: UiWidget,
        click: (View, Boolean) -> Unit
    ): View {
        val itemBinding =
            ViewBaseMapResultTitleItemBinding.inflate(LayoutInflater.from(mapView.context))
        val layoutBinding = itemBinding.root
        itemBinding.apply {
            // Global widgets show only their alias. Other widgets get the group appended unless
            // the alias already ends with it. For example, alias "Route" with group "Search" gives
            // "RouteSearch", while alias "RouteSearch" stays unchanged.
            tvShow.text =
                if (widget.context.getString(R.string.base_map_widget_group_global) == widget.group)
                    widget.alias
                else widget.alias + if (widget.alias.endsWith(widget.group)) "" else widget.group
            // Both listeners pass the root view, so the callback reads isSelected and the tag from
            // the whole tab and not from the clicked child.
            imgClose.setOnClickListener {
                click.invoke(layoutBinding, true)
            }
            tvShow.setOnClickListener {
                click.invoke(layoutBinding, false)
            }
        }
        return layoutBinding
    }
}
