/*
 * Turns the spot list of DailySpotListActivity into a one-at-a-time picker for spot analysis while
 * the widget is open. onCreate switches the list to single selection, hides the operation views
 * and installs the selection callback. onDestroy undoes each of those steps, so the two must stay
 * paired. Each selection either opens an existing analysis result or submits the spot for
 * analysis.
 */
package com.jalleto.android.app.survey.daily.widget

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.daily.DailySpotInfo
import com.jalleto.android.app.survey.daily.DailySpotListActivity
import com.jalleto.android.app.survey.daily.SelectType
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.map.UiWidget
import com.jalleto.android.lib.base.IExecuteManager

/**
 * <pre>
 *     description :   Spot Analysis
 * </pre>
 */
class SpotAnalysisWidget(mapView: MapView, var exe: IExecuteManager, var getPageSelect: () -> DailySpotInfo?, var success: () -> Unit) : UiWidget(mapView, WIDGET_NAME_SPOT_ANALYSIS, "图斑工具", "云查地", "", R.mipmap.ic_base_map_right_spot_analysis) {
    /**
     * Holds the latest selection and is set only by the selection callback, so it stays null until
     * the list reports a change.
     */
    private var selectInfo: DailySpotInfo? = null

    companion object {
        const val WIDGET_NAME_SPOT_ANALYSIS = "widget_name_spot_analysis"
    }

    override fun getType(): Type {
        return Type.FULL
    }

    override fun onCreate() {
        val dailyInfo = getPageSelect()
        // A missing or locked page selection only shows a red hint and a toast; setup below still
        // runs, so the user can still pick a spot from the list.
        if (dailyInfo == null || dailyInfo.surveyLock) {
            (exe.activity as? DailySpotListActivity)?.setHintContent("请从列表中选择一个图斑", Color.RED)
            ToastUtils.showShortToast(context, "请从列表中选择一个图斑")
        }
        (exe.activity as? DailySpotListActivity)?.changeSelectType(SelectType.ONE)
        (exe.activity as? DailySpotListActivity)?.setOnSelectChangedCallback(selectChangedCallback)
        (exe.activity as? DailySpotListActivity)?.setOpeVisible(false)
    }

    /**
     * Reverses onCreate: the callback is removed before the selection mode is reset, then the hint
     * is cleared and the operation views are shown again.
     */
    override fun onDestroy() {
        (exe.activity as? DailySpotListActivity)?.setOnSelectChangedCallback(null)
        (exe.activity as? DailySpotListActivity)?.changeSelectType(SelectType.NONE)
        (exe.activity as? DailySpotListActivity)?.setHintContent("")
        (exe.activity as? DailySpotListActivity)?.setOpeVisible(true)
    }

    override fun onClear() {
    }

    // A spot that already has a task opens its analysis result, otherwise it is submitted for analysis.
    private val selectChangedCallback: ((List<DailySpotInfo>) -> Unit) = {
        selectInfo = if (it.isEmpty()) {
            null
        } else {
            it[0]
        }
        if (!TextUtils.isEmpty(selectInfo?.taskId)) {
            val activity = exe.activity
            if (activity is DailySpotListActivity) {
                activity.queryResultStatus(selectInfo?.taskId!!) { hasResult ->
                    if (hasResult) {
                        val intent = Intent(exe.applicationContext, SpotAnalysisResultActivity::class.java).also {
                            // The result screen receives the task through the taskId extra.
                            it.putExtra("taskId", selectInfo?.taskId)
                        }
                        exe.startActivity(intent)
                    } else {
                        ToastUtils.showShortToast(exe.applicationContext, "未查询到分析结果")
                    }
                }
            }
        } else {
            // No taskId, including an empty selection where selectInfo is null, submits the spot;
            // the completion lambda is empty, so nothing here reacts to the submission.
            val activity = exe.activity
            if (activity is DailySpotListActivity) {
                activity.submitSpotAnalysis(selectInfo) {
                }
            }
        }
    }
}
