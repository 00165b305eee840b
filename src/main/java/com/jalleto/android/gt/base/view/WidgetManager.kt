/*
 * Builds and owns the map screen's widgets and drives its side drawer and bottom sheet. On
 * construction it registers three global widgets, which are initialised at once, six button
 * widgets, and a tools widget that holds six more and is kept last in the list. The refreshWidget
 * callback receives the top-level list after every removal and after an add that asks for a
 * refresh. Name lookups search global widgets, then top-level widgets, then the tools widget's
 * children, and attach this manager to whatever they return. A fixed list of mutually exclusive
 * names lets closeAllMutexWidget finish every active one, and a label under the bottom sheet
 * reopens the sheet when tapped.
 */
package com.jalleto.android.gt.base.view

import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.ViewBaseMapBinding
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.BaseLayerWidget
import com.jalleto.android.gt.base.view.map.BrowseClearScreenWidget
import com.jalleto.android.gt.base.view.map.BrowseFullScreenWidget
import com.jalleto.android.gt.base.view.map.BusinessLayerWidget
import com.jalleto.android.gt.base.view.map.GlobalGpsLocationWidget
import com.jalleto.android.gt.base.view.map.GlobalPrevNextWidget
import com.jalleto.android.gt.base.view.map.GlobalSearchWidget
import com.jalleto.android.gt.base.view.map.GlobalWidget
import com.jalleto.android.gt.base.view.map.MeasureAreaWidget
import com.jalleto.android.gt.base.view.map.MeasureCoordinateWidget
import com.jalleto.android.gt.base.view.map.MeasureLengthWidget
import com.jalleto.android.gt.base.view.map.QueryClickMultiWidget
import com.jalleto.android.gt.base.view.map.QueryClickSingleWidget
import com.jalleto.android.gt.base.view.map.QueryDropBoxWidget
import com.jalleto.android.gt.base.view.map.QueryNearbyWidget
import com.jalleto.android.gt.base.view.map.QueryPolygonWidget
import com.jalleto.android.gt.base.view.map.ToolsWidget
import com.jalleto.android.gt.base.view.map.UiResultManger
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.fragment.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.CustomBottomSheetBehavior

/**
 * 组件管理类
 */
class WidgetManager(private val mapView: MapView, private val uiView: ViewBaseMapBinding, private val refreshWidget: (widgetList: List<UiWidget>) -> Unit) {

    /**
     * Widget names are the lookup keys for getWidget, removeWidget and the mutex list. The four
     * analyse-burst names get no widget here, so lookups for them return null unless such widgets
     * are added later.
     */
    companion object {
        const val WIDGET_LAYER_CONTROL_BASE = "layer_control_base"
        const val WIDGET_LAYER_CONTROL_BUSINESS = "layer_control_business"
        const val WIDGET_MEASURE_LENGTH = "measure_length"
        const val WIDGET_MEASURE_AREA = "measure_area"
        const val WIDGET_MEASURE_COORDINATE = "measure_coordinate"
        const val WIDGET_QUERY_CLICK_SINGLE = "query_click_single"
        const val WIDGET_QUERY_CLICK_MULTI = "query_click_multi"
        const val WIDGET_QUERY_NEARBY = "query_nearby"
        const val WIDGET_QUERY_DROP_BOX = "query_drop_box"
        const val WIDGET_QUERY_POLYGON = "query_polygon"
        const val WIDGET_BROWSE_FULL = "browse_full"
        const val WIDGET_BROWSE_CLEAR = "browse_clear"
        const val WIDGET_ANALYSE_BURST_SINGLE = "analyse_burst_single"
        const val WIDGET_ANALYSE_BURST_MULTI = "analyse_burst_multi"
        const val WIDGET_ANALYSE_BURST_SINGLE_LOW = "analyse_burst_single_low"
        const val WIDGET_ANALYSE_BURST_MULTI_LOW = "analyse_burst_multi_low"
        const val WIDGET_GLOBAL_GPS_LOCATION = "global_gps_location"
        const val WIDGET_GLOBAL_SEARCH = "global_search"
        const val WIDGET_GLOBAL_NEXT_PREV = "global_next_prev"
        const val WIDGET_TOOLS = "tools"
    }

    /**
     * These four hooks are only stored; nothing in this class invokes them.
     */
    internal var beforeWidgetCreate: ((widget: UiWidget) -> Boolean)? = null
    internal var afterWidgetCreate: ((widget: UiWidget) -> Unit)? = null
    internal var beforeWidgetDestroy: ((widget: UiWidget) -> Boolean)? = null
    internal var afterWidgetDestroy: ((widget: UiWidget) -> Unit)? = null
    /**
     * The top-level button widgets, in the order handed to refreshWidget; a ToolsWidget, when
     * present, is held at the last index by addWidget.
     */
    private val widgetList = arrayListOf<UiWidget>()
    private val globalWidgetList = arrayListOf<GlobalWidget>()
    /**
     * The empty initial value is replaced in init; getMutexWidget hands out this same list, so a
     * caller that edits it changes what closeAllMutexWidget closes.
     */
    private var mutexWidgetNameList = arrayListOf<String>()
    internal var resultManger = UiResultManger(mapView)
    /**
     * BottomSheetBehavior.from throws IllegalArgumentException unless layoutBaseBottomSheet is a
     * CoordinatorLayout child with a BottomSheetBehavior, so construction depends on that layout.
     */
    private val behavior: BottomSheetBehavior<LinearLayout> = BottomSheetBehavior.from(uiView.layoutBaseBottomSheet)
    /**
     * When set, this replaces the default show and hide handling of the bottom label entirely
     * rather than adding to it.
     */
    private var customBottomSheetStateChanged: ((state: Int, tvTitle: TextView) -> Unit)? = null

    init {
        // The global search widget is also listed, and getWidget checks global widgets first, so
        // closeAllMutexWidget reaches it as well.
        mutexWidgetNameList = arrayListOf(
            WIDGET_MEASURE_COORDINATE,
            WIDGET_MEASURE_LENGTH,
            WIDGET_MEASURE_AREA,
            WIDGET_QUERY_CLICK_SINGLE,
            WIDGET_QUERY_NEARBY,
            WIDGET_QUERY_CLICK_MULTI,
            WIDGET_QUERY_POLYGON,
            WIDGET_QUERY_DROP_BOX,
            WIDGET_ANALYSE_BURST_SINGLE,
            WIDGET_ANALYSE_BURST_MULTI,
            WIDGET_ANALYSE_BURST_SINGLE_LOW,
            WIDGET_ANALYSE_BURST_MULTI_LOW,
            WIDGET_GLOBAL_SEARCH
        )
        //初始化全局组件
        addGlobalWidget(GlobalGpsLocationWidget(mapView, uiView.imgBaseGps))
        // addGlobalWidget calls initWidget right away, unlike the button widgets, which are only
        // registered.
        addGlobalWidget(GlobalSearchWidget(mapView, uiView.includeBaseSearch, uiView.includeBaseSearchHis))
        addGlobalWidget(GlobalPrevNextWidget(mapView, uiView.includeBasePrevNext))
        //初始化按钮组件
        var temp: UiWidget = BrowseFullScreenWidget(mapView)
        // isRefresh is left false throughout init, so refreshWidget is not called during
        // construction.
        addWidget(temp)
        temp = BaseLayerWidget(mapView)
        addWidget(temp)
        temp = BusinessLayerWidget(mapView)
        addWidget(temp)
        temp = MeasureLengthWidget(mapView)
        addWidget(temp)
        temp = QueryClickMultiWidget(mapView)
        addWidget(temp)
        temp = BrowseClearScreenWidget(mapView)
        addWidget(temp)
        //初始化工具组件
        temp = ToolsWidget(mapView)
        // The children go into the tools widget before it joins the manager's list; getWidget and
        // removeWidget still reach them one level down through it.
        temp.addWidget(QueryClickSingleWidget(temp.mapView), this)
        temp.addWidget(QueryNearbyWidget(temp.mapView), this)
        temp.addWidget(QueryDropBoxWidget(temp.mapView), this)
        temp.addWidget(QueryPolygonWidget(temp.mapView), this)
        temp.addWidget(MeasureAreaWidget(temp.mapView), this)
        temp.addWidget(MeasureCoordinateWidget(temp.mapView), this)
        // Added last, when the list does not end in a ToolsWidget, so it is appended and ends up
        // at the final index.
        addWidget(temp)
        //设置底栏滑动
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // A custom handler receives every state and the label view, and the default branch
                // below is skipped.
                if (customBottomSheetStateChanged != null) {
                    customBottomSheetStateChanged?.invoke(newState, uiView.tvBaseBottom)
                } else {
                    //newState    int: 底部面板的新状态。 取 STATE_DRAGGING 和 STATE_SETTLING 之间的 之一，或者 STATE_EXPANDED, STATE_COLLAPSED, STATE_HIDDEN 之间的,或者 STATE_HALF_EXPANDED
                    when (newState) {
                        // Expanded and collapsed hide the label; hidden shows it so the user can
                        // tap it to bring the sheet back. Dragging, settling and half-expanded
                        // leave it unchanged.
                        BottomSheetBehavior.STATE_EXPANDED -> uiView.tvBaseBottom.visibility = View.GONE        //底部标签隐藏
                        BottomSheetBehavior.STATE_COLLAPSED -> uiView.tvBaseBottom.visibility = View.GONE       //底部标签隐藏
                        BottomSheetBehavior.STATE_HIDDEN -> uiView.tvBaseBottom.visibility = View.VISIBLE       //底部标签显示
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        //设置底部标签点击事件
        uiView.tvBaseBottom.setOnClickListener {
            // Tapping the label takes the sheet from hidden to collapsed, and the state callback
            // then hides the label again.
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    fun setCustomBottomSheetStateChanged(stateChanged: ((state: Int, tvTitle: TextView) -> Unit)?) {
        customBottomSheetStateChanged = stateChanged
    }

    fun setBeforeWidgetCreate(callback: ((widget: UiWidget) -> Boolean)?) {
        beforeWidgetCreate = callback
    }

    fun setAfterWidgetCreate(callback: ((widget: UiWidget) -> Unit)?) {
        afterWidgetCreate = callback
    }

    fun setBeforeWidgetDestroy(callback: ((widget: UiWidget) -> Boolean)?) {
        beforeWidgetDestroy = callback
    }

    fun setAfterWidgetDestroy(callback: ((widget: UiWidget) -> Unit)?) {
        afterWidgetDestroy = callback
    }

    /**
     * Returns the live list itself, so later adds and removes show through the reference the
     * caller holds.
     */
    internal fun getWidgetList(): List<UiWidget> {
        return widgetList
    }

    fun getMutexWidget(): ArrayList<String> {
        return mutexWidgetNameList
    }

    /**
     * 设置所有组件可见性(包括全局组件)
     * @param visible Boolean
     * @param excludeList List<String>  排除在外的组件集合
     */
    fun setAllVisible(visible: Boolean, excludeList: List<String> = arrayListOf()) {
        // Names are matched exactly. Children inside the tools widget are not visited here, so
        // only the tools widget's own setVisible runs for them.
        globalWidgetList.forEach {
            if (!excludeList.contains(it.name)) {
                it.setVisible(visible)
            }
        }
        widgetList.forEach {
            if (!excludeList.contains(it.name)) {
                it.setVisible(visible)
            }
        }
    }

    /**
     * 获取指定名称的组件
     * 注意，不会有嵌套，没有必要再进行递归获取了
     * @param name String
     * @return UiWidget?
     */
    fun getWidget(name: String): UiWidget? {
        // The search order is global, then top-level, then tools children. A name shared across
        // these levels therefore resolves to the first match, and every hit has this manager
        // written into its widgetManager before it is returned.
        globalWidgetList.forEach {
            if (name == it.name) {
                it.widgetManager = this
                return it
            }
        }
        widgetList.forEach {
            if (name == it.name) {
                it.widgetManager = this
                return it
            } else if (it is ToolsWidget) {
                // Only the direct children of a ToolsWidget are searched; deeper nesting is not
                // followed.
                it.widgetList.forEach { widget ->
                    if (name == widget.name) {
                        widget.widgetManager = this
                        return widget
                    }
                }
            }
        }
        return null
    }

    fun getToolsWidget(): ToolsWidget? {
        // The type checks in these getters turn a widget registered under the expected name but of
        // another class into null rather than a cast failure.
        val widget = getWidget(WIDGET_TOOLS)
        return if (widget is ToolsWidget) widget else null
    }

    fun getGpsWidget(): GlobalGpsLocationWidget? {
        val widget = getWidget(WIDGET_GLOBAL_GPS_LOCATION)
        return if (widget is GlobalGpsLocationWidget) widget else null
    }

    fun getSearchWidget(): GlobalSearchWidget? {
        val widget = getWidget(WIDGET_GLOBAL_SEARCH)
        return if (widget is GlobalSearchWidget) widget else null
    }

    fun getPrevNextWidget(): GlobalPrevNextWidget? {
        val widget = getWidget(WIDGET_GLOBAL_NEXT_PREV)
        return if (widget is GlobalPrevNextWidget) widget else null
    }

    /**
     * 设置Gps是否显示
     * @param visible Boolean
     */
    @Deprecated("请获取到GPS组件后，再调用组件相应方法")
    fun setGpsWidgetVisible(visible: Boolean) {
        (getWidget(WIDGET_GLOBAL_GPS_LOCATION) as? GlobalGpsLocationWidget)?.setVisible(visible)
    }

    /**
     * 设置搜索工具条是否显示
     * @param visible Boolean
     */
    @Deprecated("请获取到搜索组件后，再调用组件相应方法")
    fun setSearchWidgetVisible(visible: Boolean) {
        (getWidget(WIDGET_GLOBAL_SEARCH) as? GlobalSearchWidget)?.setVisible(visible)
    }

    /**
     * 移除所有组件
     */
    fun removeAllWidget() {
        // Only top-level widgets are dropped, tools children included with their parent; global
        // widgets stay and are still found by getWidget.
        widgetList.clear()
        refreshWidget.invoke(widgetList)
    }

    /**
     * 添加组件
     * @param widget UiWidget
     * @param isRefresh Boolean 是否立即刷新组件列表，默认false
     */
    fun addWidget(widget: UiWidget, isRefresh: Boolean = false) {
        widget.widgetManager = this
        //工具组件始终保持在列表末尾
        when {
            widgetList.isEmpty() -> {
                widgetList.add(widget)
            }
            widgetList[widgetList.size - 1] !is ToolsWidget -> {
                widgetList.add(widget)
            }
            else -> {
                widgetList.add(widgetList.size - 1, widget)
            }
        }
        // Without a refresh the host only sees the new widget at the next callback or through
        // getWidgetList.
        if (isRefresh) {
            refreshWidget.invoke(widgetList)
        }
    }

    /**
     * 添加全局组件
     * @param widget GlobalWidget
     */
    fun addGlobalWidget(widget: GlobalWidget) {
        widget.widgetManager = this
        widget.initWidget()
        globalWidgetList.add(widget)
    }

    /**
     * 移除指定名称的组件
     * 注意，不会有嵌套，没有必要再进行递归删除了
     * @param name String 组件名称
     * @return UiWidget? 删除的组件
     */
    fun removeWidget(name: String): UiWidget? {
        // The top-level list is searched first, and the search then continues in the tools
        // widget's children even after a match. A child with the same name therefore also goes,
        // and it becomes the returned result.
        var result: UiWidget? = null
        val it = widgetList.listIterator()
        while (it.hasNext()) {
            val temp = it.next()
            if (name == temp.name) {
                result = temp
                it.remove()
                break
            }
        }
        // Inside apply, widgetList resolves to the tools widget's own list. Once a call has
        // removed WIDGET_TOOLS, getToolsWidget returns null and this step is skipped.
        getToolsWidget()?.apply {
            val it2 = widgetList.listIterator()
            while (it2.hasNext()) {
                val temp = it2.next()
                if (name == temp.name) {
                    result = temp
                    it2.remove()
                    break
                }
            }
        }
        // Refresh happens even when nothing matched, with the manager's top-level list.
        refreshWidget.invoke(widgetList)
        return result
    }

    /**
     * 移除指定名称的组件
     * 注意，不会有嵌套，没有必要再进行递归删除了
     * @param nameArr String 组件名称
     */
    fun removeWidgets(vararg nameArr: String) {
        val nameList = arrayListOf<String>()
        // Every widget whose name is in nameArr is removed from both levels. Names that match
        // nothing are ignored, and duplicates in nameArr change nothing.
        nameList.addAll(nameArr)
        val it = widgetList.listIterator()
        while (it.hasNext()) {
            if (nameList.contains(it.next().name)) {
                it.remove()
            }
        }
        getToolsWidget()?.apply {
            val it2 = widgetList.listIterator()
            while (it2.hasNext()) {
                if (nameList.contains(it2.next().name)) {
                    it2.remove()
                }
            }
        }
        refreshWidget.invoke(widgetList)
    }

    /**
     * 获取Fragment管理类
     * @return FragmentManager
     */
    fun getFragmentManager(): FragmentManager {
        // The non-null assertion throws NullPointerException when the map view has no fragment
        // manager.
        return mapView.getFragmentManager()!!
    }

    /**
     * 初始化全屏Fragment
     * @param fragmentManager FragmentManager
     * @param fragmentList List<GMapFragment>
     * @param data Any?
     */
    fun initFullFragment(fragmentManager: FragmentManager, fragmentList: List<GMapFragment>, data: Any? = null) {
        // Each fragment gets the map view and this manager before it is handed to the fragment
        // manager, so they are set before the fragments are added to the full-screen container.
        fragmentList.forEach {
            it.mapView = mapView
            it.widgetManager = this
        }
        fragmentManager.addList(fragmentList, R.id.frameBaseFull, null, data)
    }

    /**
     * 打开抽屉
     */
    fun openDrawer() {
        // Unlocking first undoes the LOCKED_CLOSED state set by closeDrawer, so the user can swipe
        // the drawer once it is open.
        uiView.drawerBaseLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        if (!uiView.drawerBaseLayout.isDrawerOpen(GravityCompat.START)) {
            uiView.drawerBaseLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * 关闭抽屉并锁定，如果要隐藏抽屉，可使用 addDrawerListener 方法，这里保证抽屉默认是关闭的
     */
    fun closeDrawer() {
        // Locking closed stops the user from swiping the drawer open until openDrawer unlocks it
        // again.
        uiView.drawerBaseLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (uiView.drawerBaseLayout.isDrawerOpen(GravityCompat.START)) {
            uiView.drawerBaseLayout.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * 添加抽屉状态变化监听器
     * @param listener DrawerLayout.DrawerListener
     */
    fun addDrawerListener(listener: DrawerLayout.DrawerListener) {
        uiView.drawerBaseLayout.addDrawerListener(listener)
    }

    /**
     * 移除抽屉状态变化监听器
     * @param listener DrawerLayout.DrawerListener
     */
    fun removeDrawerListener(listener: DrawerLayout.DrawerListener) {
        uiView.drawerBaseLayout.removeDrawerListener(listener)
    }

    /**
     * 设置底栏标题
     * @param content CharSequence
     */
    fun setBottomText(content: CharSequence) {
        uiView.tvBaseBottom.text = content
    }

    /**
     * 打开底栏
     * @param isShowBottomText Boolean 是否显示底部标签
     * @param isExpanded Boolean 当 isShowBottomText=false 时，是否完全展开 底部面板
     */
    fun openBottomSheet(isShowBottomText: Boolean = false, isExpanded: Boolean = false) {
        // The container is made visible first because closeBottomSheet sets it to GONE.
        uiView.layoutBaseBottomSheet.visibility = View.VISIBLE
        if (isShowBottomText) {
            uiView.tvBaseBottom.visibility = View.VISIBLE
            // Label mode hides the sheet and leaves only the label; tapping the label then
            // collapses the sheet.
            behavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            uiView.tvBaseBottom.visibility = View.GONE
            behavior.state = if (isExpanded) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * 关闭底栏
     */
    fun closeBottomSheet() {
        // Collapsed is set before the container goes GONE, so the next openBottomSheet starts from
        // a known state.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        uiView.layoutBaseBottomSheet.visibility = View.GONE
        uiView.tvBaseBottom.visibility = View.GONE
    }

    /**
     * 关闭所有互斥调的组件
     */
    fun closeAllMutexWidget() {
        // Names with no registered widget give null and are skipped; only widgets whose isActive
        // is true receive finish(false, false).
        val mutexWidget = getMutexWidget()
        if (mutexWidget.isEmpty()) {
            return
        }
        mutexWidget.forEach {
            getWidget(it)?.apply {
                if (isActive) {
                    finish(false, false)
                }
            }
        }
    }

    /**
     * One shared listener is added to every RecyclerView passed to initBottomSheet. Returning
     * false never claims the gesture, so the list keeps scrolling normally.
     */
    private val touchListener = object : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            // Each intercepted touch makes the touched list the sheet's nested-scrolling child, so
            // the sheet follows whichever list was touched last.
            setScrollable(uiView.layoutBaseBottomSheet, rv)
            return false
        }

        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}
        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
    }

    /**
     * 底部面板初始化
     * @param recyclerView RecyclerView BottomSheetBehavior持有recyclerView对象，并设置所持有对象的OnTouchListener，以此实现面板的滑动功能
     */
    fun initBottomSheet(recyclerView: RecyclerView) {
        recyclerView.addOnItemTouchListener(touchListener)
    }

    /**
     * The local behavior shadows the field and is read from the sheet's layout params on each
     * call.
     */
    private fun setScrollable(bottomSheet: View, recyclerView: RecyclerView) {
        //在滑动触碰监听中，让底栏行为持有当前的可滑动列表
        val params = bottomSheet.layoutParams
        // This does nothing unless the sheet sits in a CoordinatorLayout and its behavior is a
        // CustomBottomSheetBehavior, since setNestedScrollingChildRef is only available there.
        if (params !is CoordinatorLayout.LayoutParams) return
        val behavior: CoordinatorLayout.Behavior<*>? = params.behavior
        if (behavior == null || behavior !is CustomBottomSheetBehavior<*>) return
        behavior.setNestedScrollingChildRef(recyclerView)
    }
}
