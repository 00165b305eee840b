/*
 * Runs a merge mode in which the user picks several spots from the list of DailySpotListActivity,
 * and each selection change is handed to a DailySpotMergeDrawToolsFragment. onCreate clears
 * temporary overlays, hides the map controls, switches the list to multi selection and registers
 * the callback. onDestroy clears the draw overlays, restores the controls and list state and calls
 * stopCallback last. finishCommit reports success and then finishes the widget.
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
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * <pre>
 *     description :   Spot Merge
 * </pre>
 */
class SpotMergeWidget(mapView: MapView, var exe: IExecuteManager, var success: () -> Unit, var stopCallback: () -> Unit) : UiWidget(mapView, WIDGET_NAME_SPOT_MERGE, "图斑工具", "合斑", "选择要合斑的图斑数据进行合斑操作", R.mipmap.ic_base_map_right_spot_merge) {

    companion object {
        const val WIDGET_NAME_SPOT_MERGE = "widget_name_spot_merge"
        /**
         * Keys of the permanent and temporary draw overlays whose markers onDestroy clears.
         */
        const val OVERLAY_KEY_DRAW_SPOT = "overlay_key_draw_spot"
        const val OVERLAY_KEY_DRAW_SPOT_TMP = "overlay_key_draw_spot_tmp"
    }

    override fun getType(): Type {
        return Type.FULL
    }

    /**
     * Supplies the single drawing fragment that the selection callback later looks up by class.
     */
    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(
                DailySpotMergeDrawToolsFragment(),
        )
    }

    override fun onCreate() {
        (exe.activity as? DailySpotListActivity)?.setHintContent("请从列表中选择要合斑的图斑", Color.RED)

        // Removes temporary overlays left by earlier tools so they are not shown during the merge.
        mapView.map?.clearAllOverlayTmp()

        // Hides all map controls; onDestroy turns them back on together with a list of two control
        // names.
        mapView.uiManager.setAllVisible(false)
        ToastUtils.showShortToast(context, "请从列表中选择要合斑的图斑")
        (exe.activity as? DailySpotListActivity)?.changeSelectType(SelectType.MULTI)
        (exe.activity as? DailySpotListActivity)?.setOnSelectChangedCallback(selectChangedCallback)
        (exe.activity as? DailySpotListActivity)?.setOpeVisible(false)
    }

    override fun onClear() {
    }

    override fun onDestroy() {
        // The draw overlays are fetched by key and their markers cleared before all temporary
        // overlays are dropped below.
        mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_SPOT_TMP)?.clearMarker()
        (exe.activity as? DailySpotListActivity)?.setCoordinatorLayoutVisible(true)
        (exe.activity as? DailySpotListActivity)?.setOnSelectChangedCallback(null)
        (exe.activity as? DailySpotListActivity)?.changeSelectType(SelectType.NONE)
        mapView.uiManager.setAllVisible(true, arrayListOf("global_search", "global_next_prev"))
        mapView.map?.createOverlay(OVERLAY_KEY_DRAW_SPOT)?.clearMarker()
        mapView.map?.clearAllOverlayTmp()
        (exe.activity as? DailySpotListActivity)?.setHintContent("")
        (exe.activity as? DailySpotListActivity)?.setOpeVisible(true)
        // The polygon index overlay is made visible again on exit.
        mapView.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = true
        // stopCallback runs last, after the list and the map are back in their normal state.
        stopCallback.invoke()
    }

    /**
     * Called once the merge is committed: success runs before finish() closes the widget.
     */
    fun finishCommit() {
        success.invoke()
        finish()
    }

    /**
     * Forwards every selection change to the drawing fragment; if no such fragment is found, the
     * change is ignored.
     */
    private val selectChangedCallback: ((List<DailySpotInfo>) -> Unit) = {
        val fragment = getFragment(DailySpotMergeDrawToolsFragment::class.java)
        fragment?.changeSelect(it)
    }
}
