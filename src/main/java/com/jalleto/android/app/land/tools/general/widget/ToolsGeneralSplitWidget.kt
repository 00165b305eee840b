/*
 * Runs a full-screen map tool for splitting one selected spot. onCreate hides the other map
 * widgets, switches the host activity to single selection and listens for selection changes. Each
 * change is stored in selectInfo and forwarded to the draw-tools fragment. The fragment can query
 * and clear that selection through the public methods, and calls finishCommit when it is done.
 * onDestroy undoes the activity and map changes from onCreate and then calls stopCallback.
 */
package com.jalleto.android.app.land.tools.general.widget

import android.graphics.Color
import com.jalleto.android.app.land.tools.general.R
import com.jalleto.android.app.land.tools.general.SelectType
import com.jalleto.android.app.land.tools.general.ToolsGeneralDetailActivity
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.BrowseClearScreenWidget
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

class ToolsGeneralSplitWidget(
    mapView: MapView,   // 地图
    var exe: IExecuteManager,   // 执行管理器
    var getPageSelect: () -> GeneralTaskInfo?,  // 获取选中图斑
    var success: () -> Unit,    // 提交成功
    var stopCallback: () -> Unit
) : UiWidget(
    mapView,
    WIDGET_NAME_SPOT_SPLIT,
    "图斑工具",
    "拆斑",
    "选择要拆斑的图斑数据进行拆斑操作",
    R.mipmap.ic_base_map_right_spot_split
) {

    companion object {
        // 绘制图斑线图层
        const val OVERLAY_KEY_DRAW_SPOT = "overlay_key_draw_spot"

        // 绘制图斑临时图层
        const val OVERLAY_KEY_DRAW_SPOT_TMP = "overlay_key_draw_spot_tmp"

        const val WIDGET_NAME_SPOT_SPLIT = "widget_name_spot_split"
    }

    // 选中数据
    private var selectInfo: GeneralTaskInfo? = null


    override fun getType(): Type
        = Type.FULL

    override fun getFragmentList(): ArrayList<GMapFragment>
        {
            return arrayListOf(
                ToolsGeneralSplitDrawToolsFragment()
            )
        }

    override fun onCreate() {
        // This local shadows the field; the field is only set here when a preselected spot exists,
        // otherwise it stays null until the selection callback fires.
        val selectInfo = getPageSelect()
        (mapView.uiManager.getWidget("browse_clear") as? BrowseClearScreenWidget)?.start()
        // Everything hidden here is made visible again in onDestroy.
        mapView.uiManager.setAllVisible(false)
        (exe.activity as? ToolsGeneralDetailActivity)?.let {
            it.changeSelectType(SelectType.ONE)
            // Until onDestroy clears this callback, every selection change made in the activity
            // flows into selectInfo.
            it.setOnSelectChangedCallback(selectChangedCallback)
            it.setOpeVisible(false)
        }
        if (selectInfo != null) {
            this.selectInfo = selectInfo
            (exe.activity as? ToolsGeneralDetailActivity)?.handler?.post {
                refreshShowFragment()
            }
        }
        (exe.activity as? ToolsGeneralDetailActivity)?.setCoordinatorLayoutVisible(false)
    }

    override fun onDestroy() {
        // Teardown mirrors onCreate: overlays are cleared, activity state is restored and the
        // selection callback is removed.
        mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_SPOT_TMP)?.clearMarker()
        (exe.activity as? ToolsGeneralDetailActivity)?.setCoordinatorLayoutVisible(true)
        (exe.activity as? ToolsGeneralDetailActivity)?.setOnSelectChangedCallback(null)
        (exe.activity as? ToolsGeneralDetailActivity)?.changeSelectType(SelectType.NONE)
        mapView.uiManager.setAllVisible(true, arrayListOf("global_search", "global_next_prev"))
        mapView.map?.createOverlay(OVERLAY_KEY_DRAW_SPOT)?.clearMarker()
        mapView.map?.clearAllOverlayTmp()
        (exe.activity as? ToolsGeneralDetailActivity)?.setHintContent("")
        (exe.activity as? ToolsGeneralDetailActivity)?.setOpeVisible(true)
        // refreshShowFragment hides this index overlay while a spot is selected, so it is shown
        // again on exit.
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = true
        stopCallback()
    }

    override fun onClear() {

    }

    /**
     * Only the first selected item is kept: [a, b] gives a, and an empty list gives null.
     */
    private val selectChangedCallback: (List<GeneralTaskInfo>) -> Unit = { selectList ->
        selectInfo = if (selectList.isEmpty()) null else selectList[0]
        refreshShowFragment()
    }

    /**
     * 清除选中图斑
     */
    fun clearSelect() {
        (exe.activity as? ToolsGeneralDetailActivity)?.clearSelectData()
    }

    fun hasSelectData(): Boolean{
        return selectInfo != null
    }

    /**
     * 获取选中图斑
     */
    fun getSelectData(): GeneralTaskInfo?{
        return selectInfo
    }

    /**
     * success runs before finish, so the caller is notified while the widget is still active.
     */
    fun finishCommit(){
        success()
        finish()
    }

    /**
     * 刷新显示
     */
    private fun refreshShowFragment() {
        // The current selection is passed even when it is null, so the fragment also sees
        // deselection.
        getFragment(ToolsGeneralSplitDrawToolsFragment::class.java)?.changeSelect(selectInfo)
        (exe.activity as? ToolsGeneralDetailActivity)?.setHintContent("请绘制拆分线",Color.RED)
        // The index overlay is visible only while nothing is selected.
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = selectInfo == null
    }
}
