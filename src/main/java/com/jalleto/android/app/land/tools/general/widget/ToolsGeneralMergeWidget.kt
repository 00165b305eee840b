/*
 * Provides a full-screen map tool for merging spots. onCreate puts the detail activity into
 * multi-select mode, shows a red hint, hides map controls and the coordinator layout, and
 * registers selectChangedCallback. onDestroy reverses each of those settings, clears the drawing
 * overlays and ends by calling stopCallback. Between those two calls, selectInfo tracks the
 * current selection and getSelectData exposes it. finishCommit reports success and then ends the
 * widget.
 */
package com.jalleto.android.app.land.tools.general.widget

import android.graphics.Color
import com.jalleto.android.app.land.tools.general.R
import com.jalleto.android.app.land.tools.general.SelectType
import com.jalleto.android.app.land.tools.general.ToolsGeneralDetailActivity
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

class ToolsGeneralMergeWidget(
    mapView: MapView,
    var exe: IExecuteManager,
    var getPageSelect: () -> GeneralTaskInfo?,
    var success: () -> Unit, var stopCallback: () -> Unit
) : UiWidget(
    mapView, WIDGET_NAME_SPOT_MERGE, "图斑工具", "合斑",
    "选择要合斑的图斑数据进行合斑操作", R.mipmap.ic_base_map_right_spot_merge
) {

    companion object {
        const val WIDGET_NAME_SPOT_MERGE = "widget_name_spot_merge"
        const val OVERLAY_KEY_DRAW_SPOT = "overlay_key_draw_spot"
        const val OVERLAY_KEY_DRAW_SPOT_TMP = "overlay_key_draw_spot_tmp"
    }

    /**
     * Stays null until a selection arrives, either from getPageSelect in onCreate or from the
     * activity's callback.
     */
    private var selectInfo: GeneralTaskInfo? = null
    /**
     * Runs on every selection change. It forwards the whole list to the merge fragment if that
     * fragment exists, then keeps only the first item. For example, with [A, B] selected
     * selectInfo becomes A, and with [] it becomes null.
     */
    private val selectChangedCallback: (List<GeneralTaskInfo>) -> Unit = {
        val frag = getFragment(ToolsGeneralMergeDrawToolsFragment::class.java)
        frag?.changeSelect(it)
        selectInfo = if (it.isEmpty()) null else it[0]
        refreshShowFragment()
    }

    override fun getType(): Type {
        return Type.FULL
    }

    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(ToolsGeneralMergeDrawToolsFragment())
    }

    override fun onClear() {

    }


    override fun onCreate() {
        val select = getPageSelect()
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setHintContent(
            "请从列表中选择要合斑的图斑",
            Color.RED
        )
        // Temporary overlays are cleared both here and in onDestroy, so the tool starts and ends
        // with none.
        mapView.map?.clearAllOverlayTmp()
        mapView.uiManager.setAllVisible(false)
        ToastUtils.showShortToast(context, "请从列表中选择要合斑的图斑")
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.changeSelectType(SelectType.MULTI)
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setOnSelectChangedCallback(
            selectChangedCallback
        )
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setOpeVisible(false)
        // The refresh is posted to the activity's handler, so it runs on a later pass of that
        // handler's queue rather than inside onCreate. If the activity or handler is absent, the
        // selection is kept but no refresh is made.
        if (select != null) {//已存在选择项时直接沿用
            selectInfo = select
            (exe.getActivity() as? ToolsGeneralDetailActivity)?.handler?.post {
                refreshShowFragment()
            }
        }
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setCoordinatorLayoutVisible(false)
    }

    fun getSelectData(): GeneralTaskInfo? {
        return selectInfo
    }

    override fun onDestroy() {
        // Markers on the polygon and polygon-index overlays are cleared by their keys.
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")
            ?.clearMarker()
        mapView.map?.createOverlay("overlay_key_draw_polygon")
            ?.clearMarker()
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setCoordinatorLayoutVisible(true)
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setOnSelectChangedCallback(null)
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.changeSelectType(SelectType.NONE)
        // Every map control is made visible again except the two named ones.
        mapView.uiManager.setAllVisible(true, arrayListOf("global_search", "global_next_prev"))
        mapView.map?.createOverlay(OVERLAY_KEY_DRAW_SPOT)
            ?.clearMarker()
        mapView.map?.clearAllOverlayTmp()
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setHintContent("")
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setOpeVisible(true)
        // The caller's stopCallback is invoked only after the activity and the map are restored.
        stopCallback()
    }


    /**
     * success is called before finish.
     */
    fun finishCommit() {
        success()
        finish()
    }

    /**
     * Only sets the red hint text. selectInfo is not read here, so the hint is the same whatever
     * is selected.
     */
    private fun refreshShowFragment() {
        (exe.getActivity() as? ToolsGeneralDetailActivity)?.setHintContent(
            "请选择要合并的图斑",
            Color.RED
        )
    }


}
