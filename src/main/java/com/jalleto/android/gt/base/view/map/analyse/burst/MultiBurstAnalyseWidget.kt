/*
 * Runs a multi-point burst analysis off the main thread, then draws and reports the results.
 * Fragments from getFragmentList get a reference to this widget and share its marker, oid, point,
 * line and result lists. multiBurstAnalyse checks the configured params and calls burstForMulti.
 * burstForMulti either calls the request set through setCustomMultiRequest or sends the oid list
 * to serverUrl, saves the raw JSON array to burstAnalyseFile and converts it to FeatureSets.
 * Lifecycle hooks rebuild the overlay and open the bottom sheet on create or resume, and clear
 * overlays on pause or destroy; subclasses pick the server endpoint through isLow.
 */
package com.jalleto.android.gt.base.view.map.analyse.burst

import androidx.annotation.DrawableRes
import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.fragment.analyse.MultiBurstAnalyseFragment
import com.jalleto.android.gt.base.view.fragment.analyse.MultiBurstDetailFragment
import com.jalleto.android.gt.base.view.map.UiWidget
import org.json.JSONArray

/**
 * 多点爆管插件
 *
 */
abstract class MultiBurstAnalyseWidget(
    mapView: MapView,
    name: String,
    group: String,
    alias: String = "",
    description: String = "",
    @DrawableRes resId: Int = 0,
    @DrawableRes resBoxId: Int = 0
) :
    BurstAnalyseWidget(mapView, name, group, alias, description, resId, resBoxId) {
    /**
     * The widget lives in the bottom sheet, which onCreate and onResume open.
     */
    override fun getType() = UiWidget.Type.BOTTOM

    /** 自定义的多点爆管接口 */
    private var customMultiRequest: ((List<String>?, List<Point>?, List<Geometry>?) -> ArrayNode?)? =
        null

    /** 分析使用的点标记列表 */
    internal val markerList = ArrayList<Marker>()

    /** 分析使用的点对应的属性oid列表 */
    internal val idList = ArrayList<String>()

    /** 分析使用的点列表 */
    internal val pointList = ArrayList<Point>()

    /** 分析使用的线列表 */
    internal val lineList = ArrayList<Geometry>()

    /** 多点爆管结果 */
    internal val featureSetList = ArrayList<FeatureSet>()

    override fun getFragmentList(): ArrayList<GMapFragment> {
        val fragmentList = ArrayList<GMapFragment>()
        val multiBurstAnalyseFragment = MultiBurstAnalyseFragment()
        // Both fragments get this widget as their widget reference, so they work on the same
        // analysis lists and results.
        multiBurstAnalyseFragment.widget = this
        fragmentList.add(multiBurstAnalyseFragment)

        val burstAnalyseDetailFragment = MultiBurstDetailFragment()
        burstAnalyseDetailFragment.widget = this
        fragmentList.add(burstAnalyseDetailFragment)

        return fragmentList
    }

    override fun onCreate() {
        createOverlay()
        widgetManager?.openBottomSheet(false)
    }

    override fun onResume() {
        super.onResume()
        createOverlay()
        widgetManager?.openBottomSheet(false)
    }

    override fun onPause() {
        super.onPause()
        // Results are only cleared once the widget is inactive; super.onClear is used instead of
        // this class's onClear, so the analyse fragment's data is not cleared here.
        if (!isActive) {
            super.onClear()
            clearOverlay()
        }
    }

    override fun onDestroy() {
        onClear()
        clearOverlay()

        // Runs after the overlays are removed; only the id, marker and result lists are emptied.
        idList.clear()
        markerList.clear()
        featureSetList.clear()
    }

    override fun onClear() {
        super.onClear()
        clearOverlay()
        // getFragment can return null, and the safe call then skips clearing the fragment data.
        val multiBurstAnalyseFragment = getFragment(MultiBurstAnalyseFragment::class.java)
        multiBurstAnalyseFragment?.clearData()
    }

    /** 设置自定义的多点爆管接口 */
    fun setCustomMultiRequest(request: (List<String>?, List<Point>?, List<Geometry>?) -> ArrayNode?) {
        // Once this is set, burstForMulti uses it and never contacts serverUrl.
        customMultiRequest = request
    }

    /**
     * 爆管分析
     * @param oidList 爆管管线属性ID集合
     * @param pointList 爆管管线坐标点集合
     * @param lineList 爆管管线线集合
     * @param success 成功回调,返回分析结果列表
     * @param exception 失败回调,返回错误
     */
    internal fun multiBurstAnalyse(
        oidList: List<String>,
        pointList: List<Point>,
        lineList: List<Geometry>,
        success: (List<FeatureSet>) -> Unit,
        exception: (Exception) -> Unit
    ) {
        // The value returned by doInBackground goes to the second lambda, and a thrown exception
        // goes to the third.
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, List<FeatureSet>?>() {
                override fun doInBackground(vararg params: Void?): List<FeatureSet>? {
                    // If params are missing, the run stops with a localized RuntimeException,
                    // which reaches the failure lambda.
                    val burstParams = this@MultiBurstAnalyseWidget.params ?: throw RuntimeException(
                        context.getString(R.string.base_map_hint_analyse_please_setting_params)
                    )

                    // 请求获取结果
                    return burstForMulti(
                        oidList,
                        pointList,
                        lineList,
                        burstParams.resultTitleField
                    )
                }
            }, { result ->
                DialogUtils.cancelProgressDialog()
                // A null result only closes the progress dialog, with no drawing and no success
                // callback.
                if (null != result) {
                    // 显示结果
                    drawResultOverlayAsync(result)

                    // 回调
                    success(result)
                }
            }, {
                // Both failure cases close the dialog before the caller's exception callback runs:
                // missing params and a failed request.
                it.printStackTrace()
                DialogUtils.cancelProgressDialog()
                exception(it)
            }
        )
    }

    /**
     * 多点爆管请求
     * 结果返回后自动保存对应结果
     */
    private fun burstForMulti(
        oidList: List<String>,
        pointList: List<Point>,
        lineList: List<Geometry>,
        resultTitleField: String
    ): List<FeatureSet> {
        // A custom request takes precedence over the server request, even when serverUrl is set.
        return if (null != customMultiRequest) {
            val result = customMultiRequest?.invoke(oidList, pointList, lineList)
            // A null custom result overwrites burstAnalyseFile with an empty JSON array, so the
            // saved file matches the empty list that is returned.
            if (null == result) {
                FileUtils.writeFileFromString(burstAnalyseFile, "[]", false)
                emptyList()
            } else {
                // 结果集
                FileUtils.writeFileFromString(burstAnalyseFile, result.toString(), false)
                result2FeatureSet(result, resultTitleField)
            }
        } else {
            // serverUrl is only required on this path.
            if (null == serverUrl)
                throw RuntimeException(mapView.context.getString(R.string.base_map_hint_analyse_server_not_exist))

            // 拼接上参数
            val nodes = JSONArray()
            // Only oids are sent; for example, oids "12" and "34" become pipeList=["12","34"], and
            // the point and line lists are ignored here.
            oidList.forEach { oid -> nodes.put(oid) }
            // isLow selects the path appended to serverUrl: true gives
            // "/analyse/lowPressure/multiPoint" and false gives "/analyse/multiPointBurst".
            val entityList = ArrayList<HttpTextEntity>().apply {
                add(
                    HttpTextEntity(
                        "pipeList",
                        nodes.toString()
                    )
                )
            }

            // 发送多点爆管请求
            val result = get(
                "${serverUrl}${if (isLow()) "/analyse/lowPressure/multiPoint" else "/analyse/multiPointBurst"}",
                entityList
            )

            // The server's message becomes the exception text, which reaches the failure callback.
            if (!result.isSuccess) {
                throw RuntimeException(result.message)
            } else {
                // The cast requires the response to be a JSON array; any other shape throws and
                // goes to the failure callback.
                val jsonResult = (result.jackResult as ArrayNode)
                // 结果集
                FileUtils.writeFileFromString(burstAnalyseFile, jsonResult.toString(), false)
                result2FeatureSet(jsonResult, resultTitleField)
            }
        }
    }
}
