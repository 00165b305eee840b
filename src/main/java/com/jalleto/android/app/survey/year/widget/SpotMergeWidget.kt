/*
 * Runs the spot-merge tool as a full-screen map widget. On start it clears the temporary overlays,
 * hides the map controls, switches the host list to multi-select and registers a callback that
 * passes each new selection to the merge drawing fragment. onDestroy undoes that setup: it
 * restores the list, controls, overlays and hint text, then calls stopCallback. finishCommit
 * reports success and then finishes the widget. Every host call uses a safe cast, so it is skipped
 * when the activity is not a PatternSpotListActivity.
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
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * 图斑工具：合斑
 */
class SpotMergeWidget(mapView: MapView,
                       var exe: IExecuteManager,
                       var success: () -> Unit,
                       var stopCallback: () -> Unit) : UiWidget(mapView, WIDGET_NAME_SPOT_MERGE, "图斑工具", "合斑", "选择要合斑的图斑数据进行合斑操作", R.mipmap.ic_base_map_right_spot_merge) {

    companion object {
        const val WIDGET_NAME_SPOT_MERGE = "widget_name_spot_merge" //注册名
        /*选中图斑图层*/
        const val OVERLAY_KEY_DRAW_SPOT = "overlay_key_draw_spot"
        /*画线图层*/
        const val OVERLAY_KEY_DRAW_SPOT_TMP = "overlay_key_draw_spot_tmp"
    }

    override fun getType(): UiWidget.Type = UiWidget.Type.FULL

    /**
     * Passes the whole selection list, unchanged, to the drawing fragment. If getFragment finds no
     * such fragment, that change is dropped and not replayed later.
     */
    private val selectChangedCallback: (List<YearSpotInfo>) -> Unit = { selectList ->
        getFragment(SpotMergeDrawToolsFragment::class.java)?.let {
            it.changeSelect(selectList)
        }
    }

    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(SpotMergeDrawToolsFragment())
    }

    /**
     * The selection callback is registered only here, so list selections made before the tool
     * starts never reach the fragment.
     */
    override fun onCreate() {
        (exe.getActivity() as? PatternSpotListActivity)?.setHintContent("请从列表中选择要合斑的图斑", Color.RED)
        //清除其他图层上的要素
        val map = mapView.map
        map?.clearAllOverlayTmp() //清除所有临时图层


        mapView.uiManager.setAllVisible(false) //隐藏所有控件

        ToastUtils.showShortToast(context, "请从列表中选择要合斑的图斑")
        //列表切换为多选
        (exe.getActivity() as? PatternSpotListActivity)?.changeSelectType(SelectType.MULTI)
        //选中状态变更回调
        (exe.getActivity() as? PatternSpotListActivity)?.setOnSelectChangedCallback(selectChangedCallback)
        //隐藏切换按钮
        (exe.getActivity() as? PatternSpotListActivity)?.setOpeVisible(false)
    }

    override fun onClear() {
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

        // Controls are shown again with two ids passed alongside the flag, while onCreate hid all
        // controls without such a list.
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
        // stopCallback runs last, after the list, control and overlay state has been reset.
        stopCallback()
    }

    /**
     * 保存完成
     */
    fun finishCommit() {
        // success runs before finish, so the caller's handler sees the widget still active.
        success()
        finish()
    }
}
