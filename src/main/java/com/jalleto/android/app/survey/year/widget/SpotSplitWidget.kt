/*
 * Runs the spot-split tool for exactly one spot. On start it uses the page's current spot from
 * getPageSelect unless that spot is null or survey-locked, switches the host list to single-select
 * and listens for selection changes. selectInfo holds the chosen spot, and every change goes
 * through refreshShowFragment, which passes it to the drawing fragment and toggles the hint, the
 * list panel and the polygon overlay. hasSelectData and getSelectData expose the choice, and
 * finishCommit reports success and then finishes. onDestroy restores list, controls and overlays
 * before stopCallback.
 */
package com.jalleto.android.app.survey.year.widget

import android.graphics.Color
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.year.PatternSpotListActivity
import com.jalleto.android.app.survey.year.SelectType
import com.jalleto.android.app.survey.year.YearSpotInfo
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.BrowseClearScreenWidget
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * 图斑工具：切斑
 * Tools：切斑
 */
class SpotSplitWidget(mapView: MapView,
                       var exe: IExecuteManager,
                       var getPageSelect: () -> YearSpotInfo?,
                       var success: () -> Unit,
                       var stopCallback: () -> Unit) : UiWidget(mapView, WIDGET_NAME_SPOT_SPLIT, "图斑工具", "拆斑", "选择要拆斑的图斑数据进行拆斑操作", R.mipmap.ic_base_map_right_spot_split) {

    companion object {
        const val WIDGET_NAME_SPOT_SPLIT = "widget_name_spot_split" //注册名
        /*选中图斑图层*/
        const val OVERLAY_KEY_DRAW_SPOT = "overlay_key_draw_spot"
        /*画线图层*/
        const val OVERLAY_KEY_DRAW_SPOT_TMP = "overlay_key_draw_spot_tmp"
    }

    override fun getType(): UiWidget.Type = UiWidget.Type.FULL

    /**
     * Spot being split; null means none chosen. It is set in onCreate from the page selection and
     * later replaced by every list selection change.
     */
    private var selectInfo: YearSpotInfo? = null

    /**
     * The list is single-select, so only the first element is used. For example, deselecting gives
     * an empty list, which sets null, and the refresh then prompts again and shows the list.
     */
    private val selectChangedCallback: (List<YearSpotInfo>) -> Unit = { selectList ->
        selectInfo = if (selectList.isEmpty()) null else selectList[0]
        refreshShowFragment()
    }

    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(SpotSplitDrawToolsFragment())
    }

    /**
     * 开始
     */
    override fun onCreate() {
        val info = getPageSelect()
        // A spot with surveyLock set is treated like no selection: the user is warned, and
        // selectInfo stays null until the list reports a choice.
        if (info == null || info.surveyLock) {
            (exe.getActivity() as? PatternSpotListActivity)?.setHintContent("请从列表中选择一个图斑", Color.RED)
            ToastUtils.showShortToast(context, "请从列表中选择一个图斑")
        }

        (mapView.uiManager.getWidget("browse_clear") as? BrowseClearScreenWidget)?.start() //开启浏览清屏功能
        mapView.uiManager.setAllVisible(false) //隐藏所有控件
        //列表切换为单选
        (exe.getActivity() as? PatternSpotListActivity)?.changeSelectType(SelectType.ONE)
        //选中状态变更回调
        (exe.getActivity() as? PatternSpotListActivity)?.setOnSelectChangedCallback(selectChangedCallback)
        //隐藏切换按钮
        (exe.getActivity() as? PatternSpotListActivity)?.setOpeVisible(false)

        // The refresh is posted through the activity's handler, so it runs after onCreate returns,
        // not inline. If the cast or the handler yields null, selectInfo is still set but no
        // refresh happens.
        if (info != null && !info.surveyLock) {
            selectInfo = info
            (exe.getActivity() as? PatternSpotListActivity)?.handler?.post {
                //切换数据
                refreshShowFragment()
            }
        }
    }

    /**
     * 结束
     */
    override fun onDestroy() {
        //清空点位显示
        mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_SPOT_TMP)?.clearMarker()
        //恢复显示主界面列表
        (exe.getActivity() as? PatternSpotListActivity)?.setCoordinatorLayoutVisible(true)
        //移除选中数据变化监听
        (exe.getActivity() as? PatternSpotListActivity)?.setOnSelectChangedCallback(null)
        //恢复列表不可选中
        (exe.getActivity() as? PatternSpotListActivity)?.changeSelectType(SelectType.NONE)

        // Controls come back with two ids passed alongside the flag, while onCreate hid all of
        // them.
        mapView.uiManager.setAllVisible(true, arrayListOf("global_search", "global_next_prev")) //恢复显示控件

        //清空选中图斑图层
        mapView.map?.createOverlay(OVERLAY_KEY_DRAW_SPOT)?.clearMarker()
        // 清空点位
        mapView.map?.clearAllOverlayTmp() //清除所有临时图层
        (exe.getActivity() as? PatternSpotListActivity)?.setHintContent("")
        //显示切换按钮
        (exe.getActivity() as? PatternSpotListActivity)?.setOpeVisible(true)
        //多边形
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = true
        // stopCallback runs only after all list, control and overlay state has been reset.
        stopCallback()
    }

    override fun onClear() {
    }

    /**
     * Only asks the activity to clear its selection. selectInfo changes only if that clear fires
     * the registered selection callback.
     */
    fun clearSelect() {
        (exe.getActivity() as? PatternSpotListActivity)?.clearSelectData()
    }

    fun hasSelectData(): Boolean {
        return selectInfo != null
    }

    fun getSelectData(): YearSpotInfo? {
        return selectInfo
    }

    /**
     * 保存完成
     */
    fun finishCommit() {
        // success runs before finish, so the caller's handler sees the widget still active.
        success()
        finish()
    }

    /*======具体逻辑===========*/
    /**
     * 刷新内容显示
     */
    private fun refreshShowFragment() {
        // The fragment always gets the current value, null included. With no spot, the user is
        // prompted, the list panel is shown and the polygon overlay is visible. With a spot, the
        // hint asks for a split line, and both the list panel and the polygon overlay are hidden.
        getFragment(SpotSplitDrawToolsFragment::class.java)?.changeSelect(selectInfo)
        if (selectInfo == null) {
            ToastUtils.showShortToast(context, "请从列表中选择一个图斑")
            (exe.getActivity() as? PatternSpotListActivity)?.setHintContent("请从列表中选择一个图斑", Color.RED)
            (exe.getActivity() as? PatternSpotListActivity)?.setCoordinatorLayoutVisible(true)
        } else {
            (exe.getActivity() as? PatternSpotListActivity)?.setHintContent("请绘制拆分线", Color.RED)
            (exe.getActivity() as? PatternSpotListActivity)?.setCoordinatorLayoutVisible(false)
        }
        //多边形
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = selectInfo == null
    }

}
