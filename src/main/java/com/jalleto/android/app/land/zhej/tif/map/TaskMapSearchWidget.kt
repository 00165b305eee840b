/*
 * Drives task search on a map screen as a bottom-sheet widget, wiring the search box, back button
 * and sort and filter controls of a view binding to state kept on the hosting
 * PatrolTifList2Activity. Search text, order type, order status and the task list all live on that
 * activity, so the widget re-reads them on create and resume and redraws the sort icons from them.
 * A search shows a progress dialog and refreshes page data through the activity. It then either
 * toasts an empty result or calls start(), opens the bottom sheet and shows the list fragment.
 * Pausing while inactive, or destroying, clears temporary map highlights and deletes the result
 * overlay.
 */
package com.jalleto.android.app.land.zhej.tif.map

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import com.jalleto.android.app.land.base.task.OrderStatus
import com.jalleto.android.app.land.base.task.OrderType
import com.jalleto.android.app.land.lib.image.R
import com.jalleto.android.app.land.lib.image.databinding.ViewHomeMapCustomMapBinding
import com.jalleto.android.app.land.zhej.tif.PatrolTifList2Activity
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.KeyboardUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.GlobalWidget
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * Every hard cast of exe.getActivity() to PatrolTifList2Activity throws ClassCastException if the
 * host is another activity, so this widget must be hosted there.
 */
class TaskMapSearchWidget(
    mapView: MapView, mapFragment: PatrolTifMap2Fragment, private var exe: IExecuteManager,
    private var includeSearch: ViewHomeMapCustomMapBinding
) : GlobalWidget(mapView, TaskMapSearchWidget.WIDGET_GLOBAL_CUSTOM_SEARCH, "任务搜索") {


    companion object {
        //小部件唯-ID
        const val WIDGET_GLOBAL_CUSTOM_SEARCH = "global_custom_search"

        //覆盖物
        const val OVERLAY_NAME_CUSTOM_SEARCH_RESULT = "overlay_name_custom_search_result"

    }

    //小部件显示类型
    override fun getType(): UiWidget.Type {
        return UiWidget.Type.BOTTOM
    }

    private var searchListFragment: TaskSearchListFragment? = null

    //底部框数据
    override fun getFragmentList(): ArrayList<GMapFragment> {
        // A new list fragment is built on each call and linked back to this widget, and the latest
        // one is kept for getSearchListFragment.
        val fragment = TaskSearchListFragment()
        fragment.widget = this
        searchListFragment = fragment
        return arrayListOf(fragment)
    }

    fun getSearchListFragment(): TaskSearchListFragment {
        // Throws NullPointerException if called before getFragmentList has run at least once.
        return searchListFragment!!
    }

    //是否不用缓存结果
    override fun isCacheResult(): Boolean {
        return false
    }

    var mapFragment: PatrolTifMap2Fragment = mapFragment

    override fun initWidget() {
        // Only the IME search action runs a search and hides the keyboard, and returning true
        // consumes it; other actions return false so their default handling still happens.
        includeSearch.etSearchShow.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchContent()
                exe.getActivity()?.let { KeyboardUtils.hideSoftInput(it) }
                true
            } else false
        }

        includeSearch.etSearchShow.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // The text is mirrored into the activity on every edit, because initSearchViews
            // rewrites the field from that copy; that setText also fires this watcher, writing the
            // same value back.
            override fun afterTextChanged(s: Editable?) {
                (exe.getActivity() as PatrolTifList2Activity).searchContent = s?.toString()
            }
        })

        includeSearch.imgBack.setOnClickListener {
            (exe.getActivity() as PatrolTifList2Activity).goBack()
        }
    }

    var initIndex=-1

    override fun onCreate() {
        widgetManager?.setBottomText(alias)
        initSearchViews()
        // The sheet opens only when the activity already holds tasks, so an empty first load shows
        // no empty list.
        if ((exe.getActivity() as PatrolTifList2Activity).taskList.isEmpty()) {
            widgetManager?.closeBottomSheet()
        } else {
            widgetManager?.openBottomSheet(false, false)
        }
        showFragment(TaskSearchListFragment::class.java)
    }

    override fun onResume() {
        super.onResume()
        // This repeats the onCreate sequence so the field, icons and sheet state are rebuilt from
        // the activity on every resume.
        initSearchViews()
        if ((exe.getActivity() as PatrolTifList2Activity).taskList.isEmpty()) {
            widgetManager?.closeBottomSheet()
        } else {
            widgetManager?.openBottomSheet(false, false)
        }
        showFragment(TaskSearchListFragment::class.java)

    }

    override fun onPause() {
        super.onPause()
        // While the widget is still active, the highlights and result overlay are left on the map.
        if (!isActive) {
            //高亮面
            mapView.tools?.clearTempOperation()
            //删除搜索结果覆盖物
            mapView.map?.deleteOverlay(OVERLAY_NAME_CUSTOM_SEARCH_RESULT)
        }
    }

    override fun onDestroy() {
        //高亮面
        mapView.tools?.clearTempOperation()
        //删除搜索结果覆盖物
        mapView.map?.deleteOverlay(OVERLAY_NAME_CUSTOM_SEARCH_RESULT)
        widgetManager?.closeBottomSheet()
    }

    override fun onClear() {
    }


    private fun initSearchViews() {
        // 初始化排序状态
        refreshOrderViews()

        includeSearch.etSearchShow.setText((exe.getActivity() as PatrolTifList2Activity).searchContent ?: "")

        includeSearch.layoutSelectTime.setOnClickListener {
            // 切换到时间排序
            (exe.getActivity() as PatrolTifList2Activity).apply {
                orderType = OrderType.TIME
                // 切换正序/倒序
                orderStatus = if (orderStatus == OrderStatus.ASC) OrderStatus.DESC else OrderStatus.ASC
            }
            // Icons are redrawn before the search so they show the new order while results load.
            refreshOrderViews()
            searchContent()
        }

        includeSearch.layoutSelectDistance.setOnClickListener {
            // 切换到距离排序
            (exe.getActivity() as PatrolTifList2Activity).apply {
                orderType = OrderType.DISTANCE
                // 切换正序/倒序
                orderStatus = if (orderStatus == OrderStatus.ASC) OrderStatus.DESC else OrderStatus.ASC
            }
            refreshOrderViews()
            searchContent()
        }

        includeSearch.layoutSelectLot.setOnClickListener {
            (exe.getActivity() as PatrolTifList2Activity).showSelectLotPopup(includeSearch.layoutSelectLot)
        }
    }


    /**
     * Uses a safe cast, so with another host the callback is never invoked, and results that
     * arrive after the activity starts finishing are dropped.
     */
    fun refreshData(callback: (result: Boolean) -> Unit) {
        (exe.getActivity() as? PatrolTifList2Activity)?.refreshPageData { result ->
            if (exe.getActivity().isFinishing) return@refreshPageData
            callback.invoke(result)
        }
    }

    fun loadMoreData(callback: (result: Boolean) -> Unit) {
        (exe.getActivity() as? PatrolTifList2Activity)?.loadMorePageData { result ->
            if (exe.getActivity().isFinishing) return@loadMorePageData
            callback.invoke(result)
        }
    }

    private fun searchContent() {
        // The dialog is cancelled at the start of the callback, before the result is checked, so
        // it closes whether the refresh succeeded or not.
        DialogUtils.showProgressDialog(
            exe.getActivity()!!,
            context.getString(R.string.base_map_dialog_search_ing)
        )

        refreshData { result ->
            DialogUtils.cancelProgressDialog()
            // A failed refresh changes nothing on screen beyond closing the dialog.
            if (!result) return@refreshData
            if ((exe.getActivity() as PatrolTifList2Activity).taskList.isEmpty()) {
                ToastUtils.showShortToast(
                    context,
                    R.string.base_map_dialog_search_empty
                )
            } else {
                start()
                //打开底部界面
                widgetManager?.openBottomSheet(false, false)
                showFragment(TaskSearchListFragment::class.java)
            }
        }
    }

    override fun setVisible(visible: Boolean) {
        // GONE also removes the search bar from layout, not just from view.
        includeSearch.root.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 刷新排序UI
     */
    private fun refreshOrderViews() {
        // The active sort type's icon shows down for DESC and up for anything else, while the
        // other type's icon is reset to none; any other order type leaves both icons unchanged.
        val orderType = (exe.getActivity() as PatrolTifList2Activity).orderType
        val orderStatus = (exe.getActivity() as PatrolTifList2Activity).orderStatus

        when (orderType) {
            OrderType.TIME -> {
                includeSearch.imgSelectTime.setImageResource(
                    if (orderStatus == OrderStatus.DESC)
                        R.mipmap.ic_task_shaixuan_down
                    else
                        R.mipmap.ic_task_shaixuan_up
                )
                includeSearch.imgSelectDistance.setImageResource(R.mipmap.ic_task_shaixuan_none)
            }
            OrderType.DISTANCE -> {
                includeSearch.imgSelectDistance.setImageResource(
                    if (orderStatus == OrderStatus.DESC)
                        R.mipmap.ic_task_shaixuan_down
                    else
                        R.mipmap.ic_task_shaixuan_up
                )
                includeSearch.imgSelectTime.setImageResource(R.mipmap.ic_task_shaixuan_none)
            }
            else -> {}
        }
    }

}
