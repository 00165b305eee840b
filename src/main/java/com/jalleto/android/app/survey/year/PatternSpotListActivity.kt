/*
 * Shows the spots (图斑) of one yearly change task as a numbered list and as polygons on a map, and
 * lets the user open each spot's report screen, select spots, and upload all locally saved records
 * at once. The task arrives as an intent extra, and syncSpotList reloads both the task status and
 * its spots off the UI thread. The result then drives four things: the editability checks, the
 * split and merge map widgets, the list adapter and the map overlays. Selection state lives in
 * selectType, selectSpotList and locationSelect. The adapter reads that state through lambdas, so
 * every change must be followed by fillAdapter to repaint the rows.
 */
package com.jalleto.android.app.survey.year

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.MapViewUtils
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.SurveyRecordSqliteDao
import com.jalleto.android.app.survey.databinding.ActivityYearPatternSpotListBinding
import com.jalleto.android.app.survey.databinding.ActivityYearPatternSpotListItemBinding
import com.jalleto.android.app.survey.year.widget.SpotMergeWidget
import com.jalleto.android.app.survey.year.widget.SpotSplitWidget
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPolygon
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils.DoInBackground
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.view.map.BrowseClearScreenWidget
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.IExecuteManager
import java.io.Serializable
import java.text.DecimalFormat
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * 图斑列表页
 */
class PatternSpotListActivity : AppActivity(), OnLocationChangedListener {
    private lateinit var binding: ActivityYearPatternSpotListBinding
    private var task: YearChangeTask? = null
    /**
     * Holds the task's spots and is cleared and refilled on each sync. It is also the adapter's
     * backing list, and refreshMap iterates it in a background block; CopyOnWriteArrayList
     * iterators work on a snapshot.
     */
    private val spotList = CopyOnWriteArrayList<YearSpotInfo>()
    private var adapter: Adapter? = null
    /**
     * Null until the first sync finishes, and after that it is never recomputed. It therefore
     * records whether the task was editable and fully reported when the screen first loaded, and
     * it is forwarded to the report screen as "isBackTask".
     */
    private var isBackTask: Boolean? = null
    /**
     * Ordered on purpose: in PAD mode the element at index 0 is drawn as the MAIN spot.
     */
    private val selectSpotList: MutableList<YearSpotInfo> = ArrayList()//选中的图斑
    /**
     * The spot last tapped while selectType is NONE. The split widget reads it as its input, and
     * the clear-screen, split and merge callbacks reset it.
     */
    private var locationSelect: YearSpotInfo? = null
    private val df = DecimalFormat("0")
    /**
     * Latitude and longitude keep up to six decimals, while df rounds altitude and accuracy to
     * whole metres; for example, 30.1234567 is shown as "30.123457" and an accuracy of 4.6 as "5".
     */
    private val dfGps = DecimalFormat("0.######")
    /**
     * Once a caller sets a hint, locationChanged stops overwriting the hint text with GPS
     * readings.
     */
    private var hintContent: CharSequence? = null

    private var selectType = SelectType.NONE
    private var onSelectChangedCallback: ((List<YearSpotInfo>) -> Unit)? = null

    //是否显示操作按钮
    private var isOpeVisible = true

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYearPatternSpotListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // A missing extra, or one of another type, leaves task null, and the screen then closes
        // right away.
        task = intent.getSerializableExtra("info") as? YearChangeTask
        if (task == null) {
            ToastUtils.showShortToast(mContext, "无效的任务信息")
            finish()
            return
        }
        binding.navBarView.setOnLeftClickListener { finish() }

        //提交全部
        binding.tvUploadAll.setOnClickListener {
            // Asks for confirmation first. On success it resyncs so the list shows the new
            // statuses, and it sets RESULT_OK so the caller knows data changed.
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                "是否确定批量提交？"
            ) { _, _ ->
                clickUploadAll(
                    executeIntent,
                    spotList,
                    getModelObject(SurveyRecordSqliteDao::class.java),
                    getModelObject(MultimediaSurveyDao::class.java),
                    getModelObject(YearChangeRequest::class.java)
                ) {
                    syncSpotList()
                    ToastUtils.showShortToast(mContext, "批量提交成功")
                    setResult(Activity.RESULT_OK)
                }
            }
        }

        // First-location centring is switched off because the map is centred on the task geometry
        // at the end of onCreate.
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        MapViewUtils.initMapView(binding.mapView, user, null,
            { executeIntent },
            { syncSpotList() })

        (binding.mapView.uiManager.getWidget("browse_clear") as? BrowseClearScreenWidget)?.setClearCallback {
            // Clearing the screen drops the tapped spot, so the split widget gets no stale input.
            locationSelect = null
        }

        // Called here before any sync, so editability still uses the task's status from the
        // intent. syncSpotList calls it again once the fresh status is loaded.
        refreshMapTools()

        task?.getTaskGeometry()?.apply {
            binding.mapView.tools?.centerAndZoomAt(this)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.resume()
        // The GPS listener is registered here and removed in onPause, so location text is only
        // updated while the screen is resumed.
        GpsLocation.getInstance(mContext).addOnLocationChangedListener(this)
    }

    override fun onPause() {
        super.onPause()
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this)
        binding.mapView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.mapView.destroy()
    }

    /**
     * 刷新地图工具
     */
    private fun refreshMapTools() {
        // When the task becomes editable, the split and merge widgets are added once; the presence
        // of the split widget guards against adding duplicates on later syncs. When the task is
        // not editable, both widgets are removed.
        if (isCanEditable()) {
            if (binding.mapView.uiManager.getWidget("widget_name_spot_split") != null) {
                return
            }
            // The first lambda supplies the spot to split. It also replaces the selection with
            // locationSelect, so both lists refer to the same spot.
            binding.mapView.uiManager.addWidget(SpotSplitWidget(binding.mapView, executeIntent, {
                if (locationSelect != null) {
                    selectSpotList.clear()
                    selectSpotList.add(locationSelect!!)
                }
                locationSelect
            }, {
                syncSpotList()
            }, {
                clearSelectData()
                locationSelect = null
            }))
            binding.mapView.uiManager.addWidget(SpotMergeWidget(binding.mapView, executeIntent, {
                syncSpotList()
            }, {
                clearSelectData()
                locationSelect = null
            }), true)

            // Both widget names are registered as mutually exclusive in the map's UI manager.
            binding.mapView.uiManager.getMutexWidget().addAll(
                arrayListOf(
                    "widget_name_spot_split",
                    "widget_name_spot_merge"
                )
            )
        } else {
            binding.mapView.uiManager.removeWidgets(
                "widget_name_spot_split",
                "widget_name_spot_merge"
            )
        }
    }

    fun setOpeVisible(isOpeVisible: Boolean) {
        this.isOpeVisible = isOpeVisible
        fillAdapter()
    }

    fun setOnSelectChangedCallback(callback: ((List<YearSpotInfo>) -> Unit)? = null) {
        this.onSelectChangedCallback = callback
    }

    /**
     * Switching to NONE empties the selection. With a selection kept, it redraws the chosen
     * polygons on the temporary overlay and zooms to their merged extent.
     */
    fun changeSelectType(selectType: SelectType) {
        if (selectType == SelectType.NONE) {
            selectSpotList.clear()
        }
        this.selectType = selectType
        fillAdapter()
        if (selectSpotList.isEmpty()) {
            return
        }
        // The envelope starts as the first spot's extent and grows with each following spot. Spots
        // with no geometry are skipped, and if none has one, centerAtGeometry gets null and does
        // nothing.
        val overlayTmp = binding.mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)
        var envelope: Envelope? = null
        selectSpotList.forEach {
            val geometry = it.geometry ?: return@forEach
            overlayTmp?.addMarker(PolygonMarker(geometry, YearChangeUtils.polygonSelectStyle))
            when (envelope) {
                null -> {
                    envelope = geometry.envelope
                }
                else -> {
                    envelope!!.mergeEnvelope(geometry.envelope)
                }
            }
        }
        centerAtGeometry(envelope)
    }

    /**
     * Notifies the listener with the now-empty list, so outside views can reset too.
     */
    fun clearSelectData() {
        selectSpotList.clear()
        fillAdapter()
        val overlayTmp = binding.mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)
        overlayTmp?.clearMarker()
        onSelectChangedCallback?.invoke(selectSpotList)
    }

    /**
     * Returns the live list itself, so later selection changes are visible through this reference.
     */
    fun getSelectSpotList(): List<YearSpotInfo> {
        return selectSpotList
    }

    fun setHintContent(hint: CharSequence, color: Int = Color.parseColor("#74777A")) {
        this.hintContent = hint
        binding.tvMapHint.text = hint
        binding.tvMapHint.setTextColor(color)
    }

    fun setCoordinatorLayoutVisible(visible: Boolean) {
        binding.customCoordinatorLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun isCanEditable(): Boolean {
        // All three checks must pass: the task belongs to the current user, its localStatus is
        // "2", and its status is not "2". Because syncSpotList reloads both statuses, the result
        // can change after every sync.
        return task?.isMyTask(user) == true && task?.localStatus == "2" && task?.status != "2"
    }

    private fun isEditableAndAllReport(): Boolean {
        // Needs at least one spot, because isAllReport returns true for an empty list.
        return isCanEditable() && isAllReport() && spotList.size >= 1
    }

    //是否最后一项任务（其他图斑都已上报，只有当前这个图斑未上报）
    private fun isLastTask(): Boolean {
        // Counts the spots whose localStatus is not "4" (the value the list shows as 已举证). For
        // example, five spots of which four are "4" give a count of 1, so this returns true.
        var count = 0
        spotList.forEach {
            if (it.localStatus != "4") {
                count++
            }
        }
        return count == 1
    }

    private fun querySavedDataList(): List<YearReportInfo> {
        // A spot with a null id adds an empty string, so the list stays aligned with spotList.
        val localSpotIdList = arrayListOf<String>()
        spotList.forEach {
            localSpotIdList.add(it.id ?: "")
        }
        return getModelObject(SurveyRecordSqliteDao::class.java).queryYearRecordList(localSpotIdList)
    }

    /**
     * The background block first refreshes the task's localStatus and status, and only then
     * fetches the spots. The result block therefore sees up-to-date editability when it rebuilds
     * the widgets, rows and upload button.
     */
    internal fun syncSpotList() {
        DialogUtils.showProgressDialog(this, "正在查询图斑数据...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, List<YearSpotInfo>>() {
            override fun doInBackground(vararg params: Void): List<YearSpotInfo>? {
                val queryTaskById = getModelObject(YearChangeRequest::class.java).queryTaskById(
                    task?.getTaskId() ?: ""
                )
                task?.localStatus = queryTaskById?.localStatus
                task?.status = queryTaskById?.status
                return getModelObject(YearChangeRequest::class.java).querySpotList(
                    task?.getTaskId() ?: ""
                )
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            refreshMapTools()
            // Clears and refills in place instead of replacing the list, because the adapter holds
            // this same list as showList.
            spotList.clear()
            spotList.addAll(result)
            if (isBackTask == null) {
                isBackTask = isEditableAndAllReport()
            }
            fillAdapter()
            refreshMap()
            if (isCanEditable()) {
                binding.tvUploadAll.visibility = View.VISIBLE
            } else {
                binding.tvUploadAll.visibility = View.GONE
            }
        }, { th ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, th.message)
        })
    }

    /**
     * The adapter is created once with lambdas that read the activity's current state; later calls
     * only call notifyDataSetChanged.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = Adapter(mContext, spotList, binding.mapView.tools,
                { isOpeVisible },
                { isCanEditable() },
                { info ->
                    when (selectType) {
                        SelectType.ONE -> {
                            // ONE mode compares by equality with the single selected spot, while
                            // MULTI and PAD match by id.
                            if (selectSpotList.isNotEmpty() && selectSpotList[0] == info) {
                                SelectStatus.SELECT
                            } else {
                                SelectStatus.NONE
                            }
                        }
                        SelectType.MULTI -> {
                            if (selectSpotList.any { it.id == info.id }) {
                                SelectStatus.SELECT
                            } else {
                                SelectStatus.NONE
                            }
                        }
                        SelectType.PAD -> {
                            var status: SelectStatus = SelectStatus.NONE
                            // The first spot in selectSpotList whose id matches decides the
                            // status: index 0 is MAIN, any other index is SELECT. For example,
                            // with [A, B] selected, A is MAIN and B is SELECT; after A is toggled
                            // off, B becomes MAIN.
                            for (i in selectSpotList.indices) {
                                val spot = selectSpotList[i]
                                if (spot.id == info.id) {
                                    status = if (i == 0) {
                                        SelectStatus.MAIN
                                    } else {
                                        SelectStatus.SELECT
                                    }
                                    break
                                }
                            }
                            status
                        }
                        else -> {
                            SelectStatus.NONE
                        }
                    }
                },
                {
                    // In browse mode a tap only highlights that one spot and zooms to it; the
                    // selection list stays untouched.
                    if (selectType == SelectType.NONE) {
                        locationSelect = it
                        val geometry = it.geometry ?: return@Adapter
                        val overlayTmp =
                            binding.mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)
                        overlayTmp?.clearMarker()
                        overlayTmp?.addMarker(
                            PolygonMarker(
                                geometry,
                                YearChangeUtils.polygonSelectStyle
                            )
                        )
                        centerAtGeometry(geometry)
                        return@Adapter
                    }
                    // Locked spots cannot join a selection, but they can still be tapped in browse
                    // mode.
                    if (it.surveyLock) {
                        ToastUtils.showShortToast(mContext, "请选择非外业锁定的图斑")
                        return@Adapter
                    }
                    if (selectType == SelectType.ONE) {
                        selectSpotList.clear()
                        selectSpotList.add(it)
                    } else if (selectType == SelectType.MULTI || selectType == SelectType.PAD) {
                        // In MULTI and PAD modes a tap toggles the spot. Membership here uses the
                        // list's equality check, not the id.
                        if (selectSpotList.contains(it)) {
                            selectSpotList.remove(it)
                        } else {
                            selectSpotList.add(it)
                        }
                    }
                    onSelectChangedCallback?.invoke(selectSpotList)
                    fillAdapter()
                    val overlayTmp =
                        binding.mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)
                    // The temporary overlay is always cleared before the current selection is
                    // redrawn, so spots that were deselected disappear.
                    overlayTmp?.clearMarker()
                    if (selectSpotList.isEmpty()) {
                        return@Adapter
                    }
                    var envelope: Envelope? = null
                    selectSpotList.forEach { spot ->
                        val geometry = spot.geometry ?: return@forEach
                        overlayTmp?.addMarker(
                            PolygonMarker(
                                geometry,
                                YearChangeUtils.polygonSelectStyle
                            )
                        )
                        when (envelope) {
                            null -> {
                                envelope = geometry.envelope
                            }
                            else -> {
                                envelope!!.mergeEnvelope(geometry.envelope)
                            }
                        }
                    }
                    centerAtGeometry(envelope)
                }, {
                    val executeIntent = executeIntent
                    val intent = Intent(mContext, PatternSpotReportActivity::class.java)
                    // Both objects are simplified through the map tools before being serialized.
                    // The task's shape is also set to null, which keeps the extras smaller.
                    intent.putExtra("spot", it.copySimplify(binding.mapView.tools) as Serializable)
                    intent.putExtra("task", task?.copySimplify(binding.mapView.tools)
                        ?.apply { shape = null } as Serializable?)
                    intent.putExtra("isNotEdit", !it.isEditable(task, user))
                    isBackTask?.apply {
                        intent.putExtra("isBackTask", this as Serializable)
                    }
                    // The report screen may offer commit-all in two cases: every spot is already
                    // reported, or this spot is the only one left unreported. For example, with
                    // five spots of which four are at "4", opening the fifth passes true.
                    if (isEditableAndAllReport()) {
                        intent.putExtra("isCommitAll", true)
                    } else if (isLastTask() && it.localStatus != "4") {
                        intent.putExtra("isCommitAll", true)
                    }
                    val idList = arrayListOf<String>()
                    spotList.forEach { spot ->
                        idList.add(spot.id ?: "")
                    }
                    intent.putStringArrayListExtra("idList", idList)
                    // RESULT_OK means data changed, so the list is resynced and the OK result is
                    // passed on to this screen's caller. A result code of 1 only repaints the
                    // rows.
                    executeIntent.startActivity(intent) { resultCode, _ ->
                        when (resultCode) {
                            Activity.RESULT_OK -> {
                                syncSpotList()
                                setResult(Activity.RESULT_OK)
                            }
                            1 -> {
                                fillAdapter()
                            }
                            else -> {}
                        }
                    }
                }, {
                    val tools = binding.mapView.tools
                    // Returns 0.0 when the map has no tools.
                    tools?.area(it, SpatialReference(Constants.WKID)) ?: 0.0
                }) {
                // A spot counts as having cached data when the local store holds at least one year
                // record for its id. The adapter uses this to show the 举证中 status.
                getModelObject(SurveyRecordSqliteDao::class.java).queryYearRecordCount(it.id ?: "") != 0
            }
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 地图居中到某个图斑
     *
     * @param geometry 图斑
     */
    private fun centerAtGeometry(geometry: Geometry?) {
        if (geometry == null) {
            return
        }
        val envelope = geometry.envelope
        binding.mapView.tools?.centerAndZoomAt({
            // The vertical map distance covered by the view's full height is used as padding. The
            // extent grows downward by 1.5 times that distance and upward by 0.8 times it. For
            // example, with medium = 100 map units, miny drops by 150 and maxy rises by 80,
            // leaving room for the overlapping list panel.
            val height = binding.mapView.measuredHeight
            val p1 = binding.mapView.screenToMapPoint(android.graphics.Point(0, 0))
            val p2 = binding.mapView.screenToMapPoint(android.graphics.Point(0, height))
            val medium = abs((p2?.y ?: 0.0) - (p1?.y ?: 0.0))
            binding.mapView.tools?.centerAndZoomAt(
                Envelope(
                    envelope.minx,
                    envelope.miny - medium - medium / 2,
                    envelope.maxx,
                    envelope.maxy + medium - medium / 5
                )
            )
        }, envelope)
    }

    /**
     * 刷新地图图层
     */
    private fun refreshMap() {
        // Nothing is drawn unless both the polygon overlay and the index overlay can be created.
        val overlay = binding.mapView.map?.createOverlay(OVERLAY_KEY_DRAW_POLYGON) ?: return
        val index = binding.mapView.map?.createOverlay(OVERLAY_KEY_DRAW_POLYGON_INDEX) ?: return
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, Envelope>() {
            override fun doInBackground(vararg params: Void): Envelope? {
                // If the activity is already finishing, null is returned, and the result block
                // then skips the zoom.
                if (isFinishing) {
                    return null
                }
                overlay.clearMarker()
                index.clearMarker()
                var envelope: Envelope? = null
                spotList.forEachIndexed { i, it ->
                    val geometry = it.geometry ?: return@forEachIndexed
                    when (envelope) {
                        null -> {
                            envelope = geometry.envelope
                        }
                        else -> {
                            envelope!!.mergeEnvelope(geometry.envelope)
                        }
                    }
                    val polygonMarker = PolygonMarker(geometry, YearChangeUtils.polygonStyle)
                    (polygonMarker.attributes as MutableMap<String, Any>)["info"] = it
                    overlay.addMarker(polygonMarker)
                    binding.mapView.tools?.center(geometry, SpatialReference(Constants.WKID))?.apply {
                        // Labels are 1-based and match the "图斑序号" shown in the list row for the
                        // same position. zIndex 3 is the layer order value given to the labels.
                        val indexMarker = PointMarker(this, YearChangeUtils.getPointTextStyle((i + 1).toString()))
                        indexMarker.zIndex = 3
                        index.addMarker(indexMarker)
                    }
                }
                return envelope
            }
        }, { result ->
            result?.let {
                binding.mapView.tools?.centerAndZoomAt({
                    val height = binding.mapView.measuredHeight
                    val p1 = binding.mapView.screenToMapPoint(android.graphics.Point(0, 0))
                    val p2 = binding.mapView.screenToMapPoint(android.graphics.Point(0, height))
                    val medium = abs((p2?.y ?: 0.0) - (p1?.y ?: 0.0))
                    binding.mapView.tools?.centerAndZoomAt(
                        Envelope(
                            it.minx,
                            it.miny - medium - medium / 2,
                            it.maxx,
                            it.maxy + medium - medium / 5
                        )
                    )
                }, it)
            }
        }, { th ->
            th.printStackTrace()
        })
    }

    private fun isAllReport(): Boolean {
        // Returns true for an empty list; isEditableAndAllReport guards against that case.
        spotList.forEach {
            if (it.localStatus != "4") {
                return false
            }
        }
        return true
    }

    //批量提交
    private fun clickUploadAll(
        exe: IExecuteManager,
        spotList: List<YearSpotInfo>,
        sqliteDao: SurveyRecordSqliteDao,
        multimediaSurveyDao: MultimediaSurveyDao,
        request: YearChangeRequest,
        success: () -> Unit
    ) {
        DialogUtils.showProgressDialog(exe.activity, "正在批量提交数据...")
        // Sends nothing to the server unless every locally saved record passes checkDataFull. The
        // first record that fails aborts the whole batch, and a message is shown through
        // publishProgress.
        ThreadRunUtils.doInThread({ }, object : DoInBackground<Void, String, Boolean?>() {
            override fun doInBackground(vararg params: Void): Boolean? {
                // Loads the saved records for the ids of the activity's spotList field, not the
                // spotList parameter.
                val localDataList = querySavedDataList()//本地已保存的所有数据
                if (localDataList.isEmpty()) {
                    publishProgress("无本地保存的未提交记录")
                    return false
                }
                val list = arrayListOf<YearReportData>()
                localDataList.forEach {
                    val mediaDataList = multimediaSurveyDao.queryList(
                        it.changingPolygonId ?: ""
                    )
                    try {
                        it.checkDataFull(mediaDataList)
                    } catch (e: Exception) {
                        val msg =
                            when (val index = getIndexById(it.changingPolygonId ?: "")) {
                                -1 -> "存在数据问题（${e.message}），不能批量提交"
                                else -> "序号为${index + 1}的图斑记录存在问题（${e.message}），不能批量提交"
                            }
                        publishProgress(msg)
                        return false
                    }
                    list.add(YearReportData(it, mediaDataList))
                }

                getModelObject(YearChangeRequest::class.java).uploadDataBatch(list)

                // Local records and media are deleted only after uploadDataBatch returns without
                // throwing. If it throws, the failure branch runs and the local data is kept for a
                // retry.
                list.forEach {
                    val info = it.info ?: return@forEach
                    sqliteDao.deleteYearRecord(info.changingPolygonId ?: "")
                    multimediaSurveyDao.deleteList(info.changingPolygonId ?: "")
                }
                return true
            }

            private fun getIndexById(id: String): Int {
                spotList.forEachIndexed { i, it ->
                    if (id == it.id) {
                        return i
                    }
                }
                return -1
            }
        }, { value -> if (value.isNotEmpty()) DialogUtils.showAlertDialog(exe.activity, "消息", value[0], null) },{result ->
            DialogUtils.cancelProgressDialog()
            if (result == true) {
                success()
            }
        }, { th ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(exe.applicationContext, th.message)
            // A thrown exception offers a retry that runs the whole batch again with the same
            // arguments.
            DialogUtils.showTitleMessageDialog(
                exe.activity,
                "消息",
                "批量提交失败，是否重新批量上传？"
            ) { _, _ ->
                clickUploadAll(exe, spotList, sqliteDao, multimediaSurveyDao, request, success)
            }
        })
    }

    override fun locationChanged(gpsPoint: Location?, mapPoint: Point?, isChanged: Boolean) {
        if (!hintContent.isNullOrEmpty()) {
            return
        }
        if (isFinishing || gpsPoint == null) {
            return
        }
        // The text has the form latitude°N, longitude°E, altitude and accuracy in metres. The
        // hemisphere letters are fixed and do not depend on the sign of the values.
        binding.tvMapHint.text = dfGps.format(gpsPoint.latitude) + "°N," + dfGps.format(gpsPoint.longitude) + "°E 海拔" + df.format(
            gpsPoint.altitude
        ) + "M 定位精度" + df.format(gpsPoint.accuracy) + "M"
    }

    /**
     * Does nothing when no spot is given. Otherwise it queries the analysis type and submits the
     * spot's shape (an empty string if null) with that type, then passes the returned string to
     * callback.
     */
    fun submitSpotAnalysis(selectInfo: YearSpotInfo?, callback: (String) -> Unit) {
        if (selectInfo == null) {
            return
        }
        DialogUtils.showProgressDialog(this, "正在请求分析...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, String>() {
            override fun doInBackground(vararg params: Void): String {
                val type = getModelObject(YearChangeRequest::class.java).queryAnalysisType()
                return getModelObject(YearChangeRequest::class.java).submitSpotAnalysis(
                    selectInfo.shape ?: "",
                    "admin1",
                    type
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "已提交分析请求")
            callback(it)
        }, { th ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, th.message)
        })
    }

    /**
     * Renders one row per spot in showList. Each per-row decision (button visibility, editability,
     * selection mark, area, cached data) comes from the lambdas the activity supplies.
     */
    class Adapter(
        var context: Context,
        var showList: List<YearSpotInfo>,
        var tools: Tools?,
        var isOpeVisible: () -> Boolean,
        var isCanEditable: () -> Boolean,
        var selectStatus: (YearSpotInfo) -> SelectStatus,
        var itemCallback: (YearSpotInfo) -> Unit,
        var opeCallback: (YearSpotInfo) -> Unit,
        var area: (Polygon) -> Double,
        var hasCacheData: (YearSpotInfo) -> Boolean
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        private val df2 = DecimalFormat("0.##")

        class Holder(var binding: ActivityYearPatternSpotListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ActivityYearPatternSpotListItemBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            holder.binding.layoutButton.visibility =
                if (isOpeVisible()) View.VISIBLE else View.GONE

            holder.binding.imgLock.visibility = if (info.surveyLock) View.VISIBLE else View.GONE
            // Locked spots show the lock icon and never show a selection mark.
            if (info.surveyLock) {
                holder.binding.imgSelect.setImageBitmap(null)
            } else {
                when (selectStatus(info)) {
                    SelectStatus.MAIN -> {
                        holder.binding.imgSelect.setImageResource(R.mipmap.ic_spot_list_main)
                    }
                    SelectStatus.SELECT -> {
                        holder.binding.imgSelect.setImageResource(R.mipmap.ic_spot_list_select)
                    }
                    else -> {
                        holder.binding.imgSelect.setImageBitmap(null)
                    }
                }
            }

            holder.binding.tvContent1.text = "图斑编号：${info.areaPreCode}"
            // 无面积字段时按几何计算
            val area = if (0.0 == info.patchArea) {
                val geometry = info.geometry
                var area = 0.0
                if (geometry is Polygon) {
                    try {
                        area = this.area(geometry)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (geometry is MultiPolygon) {
                    for (j in 0 until geometry.polygonCount) {
                        area += this.area(geometry.getPolygon(j))
                    }
                }
                area
            } else {
                info.patchArea
            }

            holder.binding.tvContent2.text = "面积：" + df2.format(area) + " m²"

            holder.binding.tvTitle.text = "图斑序号：" + (position + 1)
            holder.binding.tvOpe.text =
                if (isCanEditable() && !info.surveyLock) "去举证" else "看详情"

            // Cached local data on an editable task takes precedence, so a spot at "4" with a
            // saved record still shows 举证中.
            when {
                isCanEditable() && hasCacheData(info) -> {
                    holder.binding.tvStatus.text = "举证中"
                    holder.binding.tvStatus.setTextColor(Color.parseColor("#FA8A02"))
                    holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_yellow_bg)
                }
                info.localStatus == "4" -> {
                    holder.binding.tvStatus.text = "已举证"
                    holder.binding.tvStatus.setTextColor(Color.parseColor("#2D77FF"))
                    holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_blue_bg)
                }
                else -> {
                    holder.binding.tvStatus.text = "未举证"
                    holder.binding.tvStatus.setTextColor(Color.parseColor("#F85454"))
                    holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_red_bg)
                }
            }
            holder.binding.tvHasCache.visibility = View.GONE

            holder.binding.tvOpe.setOnClickListener { opeCallback(info) }
            holder.binding.layoutContent.setOnClickListener { itemCallback(info) }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

    }

    /**
     * Keys for the map overlays. The polygon and index overlays are rebuilt on each refreshMap.
     * The temporary overlay holds the highlighted selection and is cleared separately.
     */
    companion object {
        /**
         * 默认图斑图层id
         */
        const val OVERLAY_KEY_DRAW_POLYGON = "overlay_key_draw_polygon"

        /**
         * 图斑序号图层id
         */
        const val OVERLAY_KEY_DRAW_POLYGON_INDEX = "overlay_key_draw_polygon_index"

        /**
         * tmp图层id
         */
        const val OVERLAY_KEY_DRAW_POLYGON_TMP = "overlay_key_draw_polygon_tmp"
    }
}
