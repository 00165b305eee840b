/*
 * Runs a full-screen map tool for splitting one spot chosen from the list of a
 * DailySpotListActivity. onCreate reads the page's current selection, puts the list into
 * single-select mode and registers selectChangedCallback. Each change is stored in selectInfo,
 * then refreshShowFragment passes it to the draw-tools fragment and updates the hint, the list
 * panel and the index polygon overlay. finishCommit runs success and then finish. onDestroy
 * reverses the list, overlay and widget visibility changes and then calls stopCallback.
 */
package com.jalleto.android.app.survey.daily.widget

import android.graphics.Color

import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.daily.DailySpotInfo
import com.jalleto.android.app.survey.daily.DailySpotListActivity
import com.jalleto.android.app.survey.daily.SelectType
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.BrowseClearScreenWidget
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * 图斑拆斑窗口注册
 */
class SpotSplitWidget(
    mapView: MapView,
    var exe: IExecuteManager,
    var getPageSelect: () -> DailySpotInfo?,
    var success: () -> Unit,
    var stopCallback: () -> Unit
) :
    UiWidget(
        mapView,
        WIDGET_NAME_SPOT_SPLIT,
        "图斑工具",
        "拆斑",
        "选择要拆斑的图斑数据进行拆斑操作",
        R.mipmap.ic_base_map_right_spot_split
    ) {
    /**
     * onDestroy clears the markers on both draw overlay keys, the temporary one and the permanent
     * one.
     */
    companion object {
        const val WIDGET_NAME_SPOT_SPLIT = "widget_name_spot_split"
        const val OVERLAY_KEY_DRAW_SPOT = "overlay_key_draw_spot"
        const val OVERLAY_KEY_DRAW_SPOT_TMP = "overlay_key_draw_spot_tmp"
    }

    override fun getType(): Type {
        return Type.FULL
    }

    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(
            DailySpotSplitDrawToolsFragment()
        )
    }

    private var selectInfo: DailySpotInfo? = null

    override fun onCreate() {
        // A null or surveyLock spot only triggers the red hint and toast here. It is never stored,
        // so the tool starts with no selection until one is picked from the list.
        val info = getPageSelect()
            .apply {
                if (this == null || surveyLock) {
                    (exe.activity as? DailySpotListActivity)?.setHintContent(
                        "请从列表中选择一个图斑",
                        Color.RED
                    )
                    ToastUtils.showShortToast(context, "请从列表中选择一个图斑")
                }
            }
        //关闭扫屏
        (mapView.uiManager.getWidget("browse_clear") as? BrowseClearScreenWidget)?.start()
        // 隐藏其他Widget
        mapView.uiManager?.setAllVisible(false)
        // 启动图斑选择
        (exe.activity as? DailySpotListActivity)?.changeSelectType(SelectType.ONE)
        (exe.activity as? DailySpotListActivity)?.setOnSelectChangedCallback(selectChangedCallback)
        (exe.activity as? DailySpotListActivity)?.setOpeVisible(false)
        // The refresh is posted to the activity handler so it runs on a later pass of the message
        // queue, not inside onCreate.
        if (info != null && info.surveyLock.not()) {
            selectInfo = info
            (exe.activity as? DailySpotListActivity)?.handler?.post { refreshShowFragment() }
        }
    }

    override fun onDestroy() {
        mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_SPOT_TMP)?.apply {
            clearMarker()
        }
        (exe.activity as? DailySpotListActivity)?.setCoordinatorLayoutVisible(true)
        (exe.activity as? DailySpotListActivity)?.setOnSelectChangedCallback(null)
        (exe.activity as? DailySpotListActivity)?.changeSelectType(SelectType.NONE)
        //恢复隐藏
        mapView.uiManager?.setAllVisible(true, arrayListOf("global_search", "global_next_prev"))
        // The permanent draw overlay is cleared, then every temporary overlay.
        mapView.map?.createOverlay(OVERLAY_KEY_DRAW_SPOT)?.clearMarker()

        mapView.map?.clearAllOverlayTmp()
        // 恢复隐藏属性显示
        (exe.activity as? DailySpotListActivity)?.setHintContent("")
        (exe.activity as? DailySpotListActivity)?.setOpeVisible(true)
        // This is restored without condition because refreshShowFragment hides the overlay while a
        // spot is selected.
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = true
        stopCallback()
    }

    override fun onClear() {

    }

    /**
     * Only the first item is kept, which matches the SelectType.ONE mode set in onCreate. An empty
     * list resets selectInfo to null.
     */
    private val selectChangedCallback: ((List<DailySpotInfo>) -> Unit) = { selectList ->
        selectInfo = if (selectList.isEmpty()) null else selectList[0]
        refreshShowFragment()
    }

    fun clearSelect() {
        (exe.activity as? DailySpotListActivity)?.clearSelectData()
    }

    fun hasSelectData(): Boolean {
        return selectInfo != null
    }

    fun getSelectData(): DailySpotInfo? {
        return selectInfo
    }

    /**
     * success runs before finish.
     */
    fun finishCommit() {
        success()
        finish()
    }

    /**
     * The fragment receives the selection first, even when it is null, and the hint and panel are
     * updated after it.
     */
    private fun refreshShowFragment() {
        (getFragment(DailySpotSplitDrawToolsFragment::class.java))?.changeSelect(selectInfo)
        if (null == selectInfo) {
            ToastUtils.showShortToast(context, "请从列表中选择一个图斑")
            (exe.activity as? DailySpotListActivity)?.setHintContent(
                "请从列表中选择一个图斑",
                Color.RED
            )
            (exe.activity as? DailySpotListActivity)?.setCoordinatorLayoutVisible(true)
        } else {
            (exe.activity as? DailySpotListActivity)?.setHintContent("请绘制拆分线", Color.RED)
            (exe.activity as? DailySpotListActivity)?.setCoordinatorLayoutVisible(false)
        }
        // The index overlay shows only while nothing is selected. For example, picking a spot
        // hides it, and emptying the selection shows it again.
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = selectInfo == null
    }
}
