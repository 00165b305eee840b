/*
 * Runs a single-pipe burst analysis from a bottom-sheet widget and draws its results on the map.
 * The two fragments from getFragmentList hold a reference back to this widget and call
 * singleBurstAnalyse or singleSecondBurstAnalyse. Those run burstForSingle or burstForSingleSecond
 * on a background thread, then draw the returned FeatureSet list before passing it to the success
 * callback. Both passes use a custom request function when one is set, otherwise a GET to
 * serverUrl, and both store the raw JSON array in burstAnalyseFile before converting it.
 * currentPoint and currentLine must be set before a custom request runs, since it reads them with
 * !!.
 */
package com.jalleto.android.gt.base.view.map.analyse.burst

import com.fasterxml.jackson.databind.node.ArrayNode
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.FileUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.network.bean.HttpTextEntity
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.fragment.analyse.SingleBurstAnalyseFragment
import com.jalleto.android.gt.base.view.fragment.analyse.SingleBurstDetailFragment
import com.jalleto.android.gt.base.view.map.UiWidget

import org.json.JSONArray
import org.json.JSONObject

/**
 * Single point burst analysis widget.
 */
abstract class SingleBurstAnalyseWidget(mapView: MapView, name: String, group: String, alias: String = "", description: String = "", resId: Int = 0, resBoxId: Int = 0) : BurstAnalyseWidget(mapView, name, group, alias, description, resId, resBoxId) {

    // Marker overlays
    internal val markerList = ArrayList<Marker>()

    /**
     * Optional replacement for the first-pass server call; when non-null burstForSingle uses it
     * instead, and a null return counts as an empty result.
     */
    private var customSingleRequest: ((oid: String, point: Point, projectLine: Geometry, virtualValves: List<String>, virtualPoints: List<Point>) -> ArrayNode?)? = null
    /**
     * Optional replacement for the second-pass call, which also receives the junction features; a
     * null return is handled the same way as for the first pass.
     */
    private var customSingleSecondRequest: ((oid: String, point: Point, projectLine: Geometry, virtualValves: List<String>, virtualPoints: List<Point>, juntionFlags: List<Feature>) -> ArrayNode?)? = null

    override fun getType() = UiWidget.Type.BOTTOM

    /**
     * Each fragment gets this widget assigned before it is returned, which links both of them to
     * the shared state declared below.
     */
    override fun getFragmentList(): ArrayList<GMapFragment> {
        return arrayListOf(SingleBurstAnalyseFragment().also { it.widget = this }, SingleBurstDetailFragment().also { it.widget = this })
    }

    override fun onCreate() {
        createOverlay()
        widgetManager?.openBottomSheet(true)
    }

    /**
     * Repeats the onCreate steps after the base resume, so returning to the widget rebuilds the
     * overlay and reopens the bottom sheet.
     */
    override fun onResume() {
        super.onResume()
        createOverlay()
        widgetManager?.openBottomSheet(true)
    }

    override fun onPause() {
        super.onPause()
        // Only an inactive widget is cleared on pause, and this calls the base onClear rather than
        // this class's override, so the analysis fragment keeps its data here.
        if (!isActive) {
            super.onClear()
            clearOverlay()
        }
    }

    /**
     * Resets the overlays, markers, current pipe id, virtual valve ids and stored results;
     * virtualPoints, currentPoint and currentLine keep their values.
     */
    override fun onDestroy() {
        onClear()
        clearOverlay()
        markerList.clear()
        currentOid = null
        virtualList.clear()
        featureSetList.clear()
    }

    /**
     * Besides the base clearing and overlay removal, this also empties the data shown by the
     * analysis fragment when that fragment is found.
     */
    override fun onClear() {
        super.onClear()
        clearOverlay()
        getFragment(SingleBurstAnalyseFragment::class.java)?.clearData()
    }

    /**
     * Custom implementation of the single point burst analysis
     */
    fun setCustomSingleRequest(request: (oid: String, point: Point, projectLine: Geometry, virtualValves: List<String>, virtualPoints: List<Point>) -> ArrayNode?) {
        customSingleRequest = request
    }

    /**
     * Custom implementation of the second analysis
     */
    fun setCustomSingleSecondRequest(request: (oid: String, point: Point, projectLine: Geometry, virtualValves: List<String>, virtualPoints: List<Point>, juntionFlags: List<Feature>) -> ArrayNode?) {
        customSingleSecondRequest = request
    }

    // Virtual valve ids
    internal var virtualList: ArrayList<String> = arrayListOf()

    // Virtual valve points
    internal var virtualPoints: ArrayList<Point> = arrayListOf()

    // Analysis results
    internal val featureSetList = ArrayList<FeatureSet>()

    // Id of the current pipe
    internal var currentOid: String? = null

    // Currently selected point
    internal var currentPoint: Point? = null

    // Currently selected pipe line
    internal var currentLine: Geometry? = null

    /**
     * Single point burst analysis
     */
    internal fun singleBurstAnalyse(oid: String, virtual: List<String>, success: (result: List<FeatureSet>) -> Unit, exception: (e: Exception) -> Unit) {
        // The second and third lambdas are the result and error callbacks, and both cancel the
        // progress dialog before calling back.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, List<FeatureSet>>() {
            override fun doInBackground(vararg params: Void?): List<FeatureSet> {
                // A missing params object or resultTitleField throws a RuntimeException with the
                // please-set-parameters message before any request is made.
                return burstForSingle(oid, virtual, this@SingleBurstAnalyseWidget.params?.resultTitleField
                        ?: throw RuntimeException(context.getString(R.string.base_map_hint_analyse_please_setting_params)))
            }
        }, { result: List<FeatureSet>? ->
            DialogUtils.cancelProgressDialog()
            // A null result skips drawing and the success callback, but the progress dialog is
            // still closed.
            result?.also {
                drawResultOverlayAsync(result)
                success(result)
            }
        }, { e: Exception ->
            e.printStackTrace()
            DialogUtils.cancelProgressDialog()
            exception(e)
        })
    }

    /**
     * Second analysis
     */
    internal fun singleSecondBurstAnalyse(oid: String, virtual: List<String>, juntionFlags: List<Feature>, success: (result: List<FeatureSet>) -> Unit, exception: (e: Exception) -> Unit) {
        // Same flow as singleBurstAnalyse, except the background work is burstForSingleSecond and
        // it also carries the junction features.
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, List<FeatureSet>>() {
            override fun doInBackground(vararg params: Void?): List<FeatureSet> {
                return burstForSingleSecond(oid, virtual, juntionFlags, this@SingleBurstAnalyseWidget.params?.resultTitleField
                        ?: throw RuntimeException(context.getString(R.string.base_map_hint_analyse_please_setting_params)))
            }
        }, { result: List<FeatureSet>? ->
            DialogUtils.cancelProgressDialog()
            result?.also {
                drawResultOverlayAsync(result)
                success(result)
            }
        }, { e: Exception ->
            e.printStackTrace()
            DialogUtils.cancelProgressDialog()
            exception(e)
        })
    }

    /**
     * Single point burst analysis, through the custom request if set, otherwise through the server
     */
    private fun burstForSingle(oid: String, virtual: List<String>, resultTitleField: String): List<FeatureSet> {
        // The custom request takes precedence: the function returns from inside this let, so
        // serverUrl is neither checked nor used when a custom request is set.
        customSingleRequest?.let { request ->
            val json = request.invoke(oid, currentPoint!!, currentLine!!, virtual, virtualPoints)
            // A null custom result still overwrites burstAnalyseFile with an empty array, so the
            // file does not keep the previous run's data.
            return if (json == null) {
                FileUtils.writeFileFromString(burstAnalyseFile, "[]", false)
                emptyList()
            } else {
                FileUtils.writeFileFromString(burstAnalyseFile, json.toString(), false)
                result2FeatureSet(json, resultTitleField)
            }
        }
        // Without a custom request a server URL is required, and its absence is reported as a
        // RuntimeException with a localized message.
        if (serverUrl == null) {
            throw RuntimeException(mapView.context.getString(R.string.base_map_hint_analyse_server_not_exist))
        }
        // isLow() from the subclass picks the endpoint: the low-pressure widget calls
        // /analyse/lowPressure/singlePoint and the default one calls /analyse/singlePointBurst.
        val url = if (isLow()) "${serverUrl}/analyse/lowPressure/singlePoint" else "${serverUrl}/analyse/singlePointBurst"
        val params = arrayListOf(
                HttpTextEntity("pipeId", oid)
        )
        // virtualValves is sent only when ids exist, as a JSON array string; for example, ids v1
        // and v2 give ["v1","v2"].
        if (virtual.isNotEmpty()) {
            val jsonArr = JSONArray()
            virtual.forEach {
                jsonArr.put(it)
            }
            params.add(HttpTextEntity("virtualValves", jsonArr.toString()))
        }
        val result = get(url, params)
        if (result.isSuccess) {
            // A successful response is cast to a Jackson ArrayNode, so a body of any other shape
            // fails here with a cast exception.
            val json = result.jackResult as ArrayNode
            FileUtils.writeFileFromString(burstAnalyseFile, json.toString(), false)
            return result2FeatureSet(json, resultTitleField)
        } else {
            // A failed request is turned into a RuntimeException that carries the server's
            // message.
            throw RuntimeException(result.message)
        }
    }

    /**
     * Second analysis, through the custom request if set, otherwise through the server
     */
    private fun burstForSingleSecond(oid: String, virtual: List<String>, juntionFlags: List<Feature>, resultTitleField: String): List<FeatureSet> {
        // The same custom-first rule as burstForSingle applies, with the junction features passed
        // through as well.
        customSingleSecondRequest?.let { request ->
            val json = request.invoke(oid, currentPoint!!, currentLine!!, virtual, virtualPoints, juntionFlags)
            return if (json == null) {
                FileUtils.writeFileFromString(burstAnalyseFile, "[]", false)
                emptyList()
            } else {
                FileUtils.writeFileFromString(burstAnalyseFile, json.toString(), false)
                result2FeatureSet(json, resultTitleField)
            }
        }
        if (serverUrl == null) {
            throw RuntimeException(mapView.context.getString(R.string.base_map_hint_analyse_server_not_exist))
        }
        // Only features whose other value is a JSONObject are sent, and the rest are left out;
        // juntionFlags is sent even when it is empty, as [].
        val juntionFlagsJson = JSONArray()
        juntionFlags.forEach {
            (it.other as? JSONObject).let { json ->
                if (json != null) {
                    juntionFlagsJson.put(json)
                }
            }
        }
        // This endpoint does not depend on isLow(), so the low-pressure and default widgets share
        // the same second pass.
        val url = "${serverUrl}/analyse/singlePointBurst/second"
        val params = arrayListOf(
                HttpTextEntity("pipeId", oid),
                HttpTextEntity("juntionFlags", juntionFlagsJson.toString())
        )
        if (virtual.isNotEmpty()) {
            val jsonArr = JSONArray()
            virtual.forEach {
                jsonArr.put(it)
            }
            params.add(HttpTextEntity("virtualValves", jsonArr.toString()))
        }
        val result = get(url, params)
        if (result.isSuccess) {
            val json = result.jackResult as ArrayNode
            FileUtils.writeFileFromString(burstAnalyseFile, json.toString(), false)
            return result2FeatureSet(json, resultTitleField)
        } else {
            throw RuntimeException(result.message)
        }
    }
}
