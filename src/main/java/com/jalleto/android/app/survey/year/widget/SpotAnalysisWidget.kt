/*
 * Single-spot analysis tool that works on a PatternSpotListActivity. onCreate switches the list to
 * single selection, installs selectChangedCallback and hides the operation controls; onDestroy
 * undoes each of these. Each selection change looks up a SQLite cache entry keyed by the spot's
 * area pre-code. On a hit the result activity opens; on a miss the spot is submitted for analysis
 * and the returned string is cached under that key. A later selection of the same area then opens
 * the result page without submitting again.
 */
package com.jalleto.android.app.survey.year.widget

import android.content.Intent
import android.graphics.Color
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.year.PatternSpotListActivity
import com.jalleto.android.app.survey.year.SelectType
import com.jalleto.android.app.survey.year.YearSpotInfo
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * <pre>
 *     desc  :单个图斑分析工具
 * </pre>
 */
class SpotAnalysisWidget(
    mapView: MapView,
    var exe: IExecuteManager,
    var getPageSelect: () -> YearSpotInfo?,
    var success: () -> Unit
) :
    UiWidget(
        mapView,
        WIDGET_NAME_SPOT_ANALYSIS,
        "图斑工具",
        "云查地",
        "",
        R.mipmap.ic_base_map_right_spot_analysis
    ) {

    override fun getType(): Type = Type.FULL

    /**
     * Holds the first spot of the latest selection, or null when the selection is empty.
     */
    private var selectInfo: YearSpotInfo? = null

    /**
     * Only the first element of selectList is used, which matches the single selection that
     * onCreate sets.
     */
    private val selectChangedCallback: (List<YearSpotInfo>) -> Unit = { selectList: List<YearSpotInfo> ->
        selectInfo = if (selectList.isEmpty()) null else selectList[0]
        val key = "云查地_" + selectInfo?.areaPreCode
        if (DataCacheUtils.getSqliteCache().readStr(key) != null) {
            // A cached result means the analysis already ran for this area, so the result page
            // opens directly.
            exe.startActivity(
                Intent(
                    exe.getApplicationContext(),
                    SpotAnalysisResultActivity::class.java
                )
            )
        } else {
            (exe.activity as? PatternSpotListActivity)?.submitSpotAnalysis(selectInfo) {
                //缓存分析结果
                DataCacheUtils.getSqliteCache().writeStr(key, it)
            }
        }

    }

    override fun onCreate() {
        // The page selection is read once, before the list callbacks are installed.
        val preInfo = getPageSelect()
        // A missing or survey-locked spot only shows a hint and toast; setup below still runs so
        // a spot can be chosen from the list, but the result page does not open.
        if (preInfo == null || preInfo.surveyLock) {
            //无选择 或者 锁定都不能操作
            (exe.activity as? PatternSpotListActivity)?.setHintContent("请从列表中选择一个图斑", Color.RED)
            ToastUtils.showShortToast(context, "请从列表中选择一个图斑")
        }
        (exe.activity as? PatternSpotListActivity)?.changeSelectType(SelectType.ONE)
        (exe.activity as? PatternSpotListActivity)?.setOnSelectChangedCallback(selectChangedCallback)
        (exe.activity as? PatternSpotListActivity)?.setOpeVisible(false)
        // The result page opens only for a selected spot that is not survey-locked.
        if (preInfo == null || preInfo.surveyLock) return
        exe.startActivity(
            Intent(
                exe.getApplicationContext(),
                SpotAnalysisResultActivity::class.java
            )
        )
    }

    /**
     * Removing the callback means later list selections no longer start an analysis. The remaining
     * calls put back the selection type, the hint and the control visibility that onCreate
     * changed.
     */
    override fun onDestroy() {
        (exe.activity as? PatternSpotListActivity)?.setOnSelectChangedCallback(null)
        (exe.activity as? PatternSpotListActivity)?.changeSelectType(SelectType.NONE)
        (exe.activity as? PatternSpotListActivity)?.setHintContent("")
        (exe.activity as? PatternSpotListActivity)?.setOpeVisible(true)
    }

    override fun onClear() {
    }

    companion object {
        /**
         * Passed to UiWidget as this widget's name.
         */
        const val WIDGET_NAME_SPOT_ANALYSIS: String = "widget_name_spot_analysis"
    }

}
