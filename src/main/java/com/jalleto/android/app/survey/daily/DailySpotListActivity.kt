/*
 * Shows the spots of one daily change task as a numbered list and as polygons with number labels
 * on a map, and lets the user highlight, select, open and batch-submit them. onCreate reads the
 * task from the intent and sets up the map. syncSpotList is the main refresh: it reloads the task
 * status and the spots off the main thread, then rebuilds the map tools, the list and the map
 * overlays. spotList is shared by the adapter, the map drawing and the batch upload, while
 * selectSpotList and locationSelect hold what the user picked. The split and merge widgets are
 * added only while the task is editable.
 */
package com.jalleto.android.app.survey.daily

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.MapViewUtils
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.SurveyRecordSqliteDao
import com.jalleto.android.app.survey.daily.widget.SpotAnalysisWidget
import com.jalleto.android.app.survey.daily.widget.SpotMergeWidget
import com.jalleto.android.app.survey.daily.widget.SpotSplitWidget
import com.jalleto.android.app.survey.databinding.ActivityDailySpotListBinding
import com.jalleto.android.app.survey.databinding.ActivityDailySpotListItemBinding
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
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.view.map.BrowseClearScreenWidget
import com.jalleto.android.lib.base.IExecuteManager
import java.text.DecimalFormat
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs

/**
 * 日常图斑变化任务列表
 */
class DailySpotListActivity : AppActivity(), OnLocationChangedListener {
    /**
     * Task taken from the "info" extra; every syncSpotList overwrites its localStatus and status
     * with the values queried from the server, and isCanEditable reads those values.
     */
    private var task: DailyChangeTask? = null

    /**
     * Spots in display order. syncSpotList clears and refills this same instance, and the
     * adapter's showList is this instance, so the list sees new content without a new adapter.
     * Because it is copy-on-write, the background drawing and upload code can iterate it while the
     * main thread replaces its contents.
     */
    private val spotList = CopyOnWriteArrayList<DailySpotInfo>()
    /**
     * Spot last tapped while selectType is NONE; the split and analysis widgets read it as their
     * target, and it is reset when the screen is cleared or when a split or merge widget clears
     * the selection.
     */
    private var locationSelect: DailySpotInfo? = null //定位选中的图斑
    private var adapter: Adapter? = null
    /**
     * Invoked with the live selectSpotList whenever a row tap changes the selection and from
     * clearSelectData.
     */
    private var onSelectChangedCallback: ((List<DailySpotInfo>) -> Unit)? = null
    /**
     * While this is non-empty, locationChanged leaves tvMapHint alone, so GPS text never replaces
     * a hint set through setHintContent.
     */
    private var hintContent: CharSequence? = null
    /**
     * Current multi-spot selection; in PAD mode the entry at index 0 is shown as the main spot and
     * the others as plain selections.
     */
    private val selectSpotList = arrayListOf<DailySpotInfo>()
    /**
     * Rounds altitude and accuracy to whole metres, while dfGps keeps up to six decimals of a
     * coordinate.
     */
    private val df = DecimalFormat("0")
    private val dfGps = DecimalFormat("0.######")
    private var selectType = SelectType.NONE
    /**
     * Null until the first successful sync, then fixed to isEditableAndAllReport() at that moment
     * and forwarded to the report screen as "isBackTask"; later syncs don't change it.
     */
    private var isBackTask: Boolean? = null//是否在打回任务状态

    /**
     * The adapter reads this through a lambda on every bind to show or hide each row's button
     * layout.
     */
    private var isOpeVisible: Boolean = true//是否显示图斑编辑按钮
    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        // Gives the nav bar the status bar height so its content sits below the bar.
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun getStatusBarStyle(): StatusBarStyle {
        return StatusBarStyle.BLACK
    }

    lateinit var binding: ActivityDailySpotListBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailySpotListBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // as? yields null for a missing extra or one of another type, which ends the activity
        // below with a toast.
        this.task = intent.getSerializableExtra("info") as? DailyChangeTask
        if (this.task == null) {
            ToastUtils.showShortToast(mContext, "无效的任务信息")
            finish()
            // Returning here skips all listener and map setup, which the code after this point
            // does using task.
            return
        }
        binding.navBarView.setOnLeftClickListener {
            finish()
        }
        // Batch submit asks for confirmation first; on success of the whole upload it re-syncs so
        // the list shows the new statuses.
        binding.tvUploadAll.setOnClickListener {
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                "是否确定批量提交？"
            ) { _, _ ->
                clickUploadAll(
                    getExecuteIntent(),
                    spotList,
                    getModelObject(SurveyRecordSqliteDao::class.java),
                    getModelObject(MultimediaSurveyDao::class.java),
                    getModelObject(DailyChangeRequest::class.java)
                ) {
                    syncSpotList()
                }
            }
        }
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        // The last lambda handed to initMapView calls syncSpotList, which is what loads the task
        // status and the spots into this screen.
        MapViewUtils.initMapView(
            binding.mapView,
            user,
            null,
            { getExecuteIntent() },
            {
                syncSpotList()
            }
        )

        (binding.mapView.uiManager.getWidget("browse_clear") as? BrowseClearScreenWidget)?.setClearCallback {
            //清空屏幕会将定位要素移除，要把定位数据清空
            locationSelect = null
        }
        binding.mapView.uiManager.removeWidget("measure_length")
        // At this point the status still comes from the intent; each sync calls this again with
        // the status read from the server.
        refreshMapTools()
        // Initial view is the task geometry; refreshMap later zooms to the extent of the drawn
        // spots.
        task?.getTaskGeometry()?.let {
            binding.mapView.tools?.centerAndZoomAt(it)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Back finishes directly and returns true so the default key handling doesn't run.
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
            else -> {}
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.resume()
        // The listener is only registered between onResume and onPause, so hint updates stop while
        // the screen is paused.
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
     * Adds or removes the editing widgets according to the current task status; it runs after
     * every sync.
     */
    private fun refreshMapTools() {
        if (isCanEditable()) {
            // The presence of the split widget is taken as proof that all three widgets were
            // added, so repeated syncs don't add duplicates.
            if (binding.mapView.uiManager.getWidget("widget_name_spot_split") != null) {
                return
            }
            binding.mapView.uiManager.addWidget(
                SpotSplitWidget(
                    binding.mapView,
                    getExecuteIntent(),
                    {
                        // Target supplier for splitting: it also makes the tapped spot the only
                        // entry of selectSpotList so the selection matches the target, and yields
                        // null when nothing was tapped.
                        if (locationSelect != null) {
                            selectSpotList.clear()
                            selectSpotList.add(locationSelect!!)
                        }
                        locationSelect
                    },
                    {
                        syncSpotList()
                    })
                {
                    // The trailing lambda of each edit widget drops both the selection and the
                    // tapped target.
                    clearSelectData()
                    locationSelect = null
                }
            )
            binding.mapView.uiManager.addWidget(
                SpotMergeWidget(
                    binding.mapView,
                    getExecuteIntent(),
                    {
                        syncSpotList()
                    })
                {
                    clearSelectData()
                    locationSelect = null
                }
            )
            binding.mapView.uiManager.getMutexWidget().addAll(
                arrayListOf(
                    "widget_name_spot_split",
                    "widget_name_spot_merge"
                )
            )
            binding.mapView.uiManager.addWidget(
                SpotAnalysisWidget(
                    binding.mapView,
                    getExecuteIntent(),
                    {
                        // Same target supplier as for the split widget.
                        if (locationSelect != null) {
                            selectSpotList.clear()
                            selectSpotList.add(locationSelect!!)
                        }
                        locationSelect
                    },
                    {

                    }), true
            )
        } else {
            // Only split and merge are removed when the task isn't editable; an analysis widget
            // that was already added stays.
            binding.mapView.uiManager.removeWidgets(
                "widget_name_spot_split",
                "widget_name_spot_merge"
            )
        }
    }

    fun setOpeVisible(visible: Boolean) {
        this.isOpeVisible = visible
        // Rows read the flag only when bound, so all rows are rebound.
        fillAdapter()
    }

    fun setOnSelectChangedCallback(callback: ((List<DailySpotInfo>) -> Unit)? = null) {
        this.onSelectChangedCallback = callback
    }

    /**
     * 更改选择类型
     */
    fun changeSelectType(selectType: SelectType) {
        // Switching to NONE drops the selection; other types keep the current selection, redraw it
        // on the temporary overlay and zoom to the union of their envelopes.
        if (selectType == SelectType.NONE) {
            selectSpotList.clear()
        }
        this.selectType = selectType
        fillAdapter()
        if (selectSpotList.isEmpty()) {
            return
        }
        val overlay = binding.mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)
        var envelope: Envelope? = null
        selectSpotList.forEach {
            val geometry = it.geometry ?: return@forEach
            overlay?.addMarker(PolygonMarker(geometry, DailyChangeUtils.getPolygonSelectStyle()))
            // The first geometry's envelope starts the union and later envelopes are merged into
            // it, so spots without geometry are skipped without breaking the union.
            if (envelope == null) {
                envelope = geometry.envelope
            } else {
                envelope!!.mergeEnvelope(geometry.envelope)
            }
        }
        centerAtGeometry(envelope)
    }

    fun clearSelectData() {
        // Empties the selection, rebinds the rows, clears the temporary highlight and then reports
        // the now-empty list to the callback.
        selectSpotList.clear()
        fillAdapter()
        val overlay = binding.mapView.map?.createOverlayTmp(OVERLAY_KEY_DRAW_POLYGON_TMP)
        overlay?.clearMarker()
        onSelectChangedCallback?.invoke(selectSpotList)
    }

    fun getSelectSpotList(): List<DailySpotInfo> {
        // Returns the live list, not a copy, so the caller sees later selection changes.
        return selectSpotList
    }

    fun setHintContent(hint: CharSequence, @ColorInt color: Int = Color.parseColor("#74777A")) {
        hintContent = hint
        binding.tvMapHint.text = hint
        binding.tvMapHint.setTextColor(color)
    }

    fun setCoordinatorLayoutVisible(visible: Boolean) {
        binding.customCoordinatorLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * 是否可以编辑
     */
    private fun isCanEditable(): Boolean {
        // Editable only when the task belongs to the current user, its localStatus is "2" and its
        // status isn't "2".
        return task?.isMyTask(user) == true && task?.localStatus == "2" && task?.status != "2"
    }

    private fun isEditableAndAllReport(): Boolean {
        // The size check is needed because isAllReport returns true for an empty list.
        return isCanEditable() && isAllReport() && spotList.size >= 1
    }

    private fun isLastTask(): Boolean {
        // True only when exactly one spot has a localStatus other than "4": statuses "4","4","1"
        // give true, "4","4","4" give false.
        return spotList.count { it.localStatus != "4" } == 1
    }

    /**
     * 查询已经保存在本地的记录
     */
    private fun querySavedDataList(): List<DailyReportInfo> {
        // Null ids become empty strings, so the query gets one id for each spot.
        val polygonIdList: MutableList<String> = arrayListOf()
        for (spot in spotList) {
            polygonIdList.add(spot.id ?: "")
        }
        return getModelObject(SurveyRecordSqliteDao::class.java).queryDailyRecordList(polygonIdList)
    }

    /**
     * 同步图斑列表
     */
    fun syncSpotList() {
        // The progress dialog is cancelled in both the result and the error callbacks.
        DialogUtils.showProgressDialog(this, "正在查询图斑数据...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void?, Void?, List<DailySpotInfo>>() {
            override fun doInBackground(vararg params: Void?): List<DailySpotInfo> {
                // A task that can't be found yields an empty spot list and leaves the held task
                // status unchanged.
                val taskInfo =
                    getModelObject(DailyChangeRequest::class.java).queryTaskById(task?.getTaskId() ?: "")
                        ?: return arrayListOf()
                // The status is copied before the spots are queried, so isCanEditable in the
                // main-thread callback already uses the server state.
                this@DailySpotListActivity.task?.localStatus = taskInfo.localStatus
                this@DailySpotListActivity.task?.status = taskInfo.status
                return getModelObject(DailyChangeRequest::class.java).querySpotList(task?.getTaskId() ?: "")
            }

        }, {
            DialogUtils.cancelProgressDialog()
            // Widgets are updated first for the new status, then the spots are replaced in place
            // and the list and map are redrawn from them.
            refreshMapTools()
            spotList.clear()
            spotList.addAll(it)
            if (isBackTask == null) {
                isBackTask = isEditableAndAllReport()
            }
            fillAdapter()
            refreshMap()
            // The batch submit button is shown only while the task is editable.
            if (isCanEditable()) {
                binding.tvUploadAll.visibility = View.VISIBLE
            } else {
                binding.tvUploadAll.visibility = View.GONE
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    private fun fillAdapter() {
        // The first call builds the adapter with lambdas that read activity state at bind time;
        // later calls only notify a data change, so every state change must be followed by this
        // call to show up.
        if (adapter == null) {
            val tools = binding.mapView.tools
            this.adapter = Adapter(
                mContext,
                spotList,
                tools,
                { isOpeVisible },
                { isCanEditable() },
                {
                    // ONE compares the single entry by equality, while MULTI and PAD compare by
                    // id. In PAD with selection [A, B]: A is MAIN, B is SELECT and C is NONE.
                    when (selectType) {
                        SelectType.ONE -> {
                            if (selectSpotList.isNotEmpty() && selectSpotList[0] == it) {
                                SelectStatus.SELECT
                            } else {
                                SelectStatus.NONE
                            }
                        }
                        SelectType.MULTI -> {
                            if (selectSpotList.any { select -> select.id == it.id }) {
                                SelectStatus.SELECT
                            } else {
                                SelectStatus.NONE
                            }
                        }
                        SelectType.PAD -> {
                            val findIndex =
                                selectSpotList.indexOfFirst { select -> select.id == it.id }
                            if (findIndex == -1) {
                                SelectStatus.NONE
                            } else if (findIndex == 0) {
                                SelectStatus.MAIN
                            } else {
                                SelectStatus.SELECT
                            }
                        }
                        else -> SelectStatus.NONE
                    }
                },
                { info ->
                    if (selectType == SelectType.NONE) {
                        // In NONE mode a tap only marks the spot as the location target,
                        // highlights it alone and centres on it; selectSpotList and the callback
                        // are untouched. A spot without geometry still becomes the target.
                        locationSelect = info
                        val geometry = info.geometry ?: return@Adapter
                        val overlayTmp = binding.mapView.map?.createOverlayTmp(
                            OVERLAY_KEY_DRAW_POLYGON_TMP
                        )
                        overlayTmp?.clearMarker()
                        overlayTmp?.addMarker(
                            PolygonMarker(
                                geometry,
                                DailyChangeUtils.getPolygonSelectStyle()
                            )
                        )
                        centerAtGeometry(geometry)
                        return@Adapter
                    }
                    // Locked spots can't join a selection in any selecting mode.
                    if (info.surveyLock) {
                        ToastUtils.showShortToast(mContext, "请选择非外业锁定的图斑")
                        return@Adapter
                    }
                    // ONE replaces the selection; MULTI and PAD toggle the tapped spot. Removing
                    // the first entry in PAD mode makes the next entry the main spot.
                    if (selectType == SelectType.ONE) {
                        selectSpotList.clear()
                        selectSpotList.add(info)
                    } else if (selectType == SelectType.MULTI || selectType == SelectType.PAD) {
                        if (selectSpotList.contains(info)) {
                            selectSpotList.remove(info)
                        } else {
                            selectSpotList.add(info)
                        }
                    }
                    onSelectChangedCallback?.invoke(selectSpotList)
                    fillAdapter()
                    val overlayTmp = binding.mapView.map?.createOverlayTmp(
                        OVERLAY_KEY_DRAW_POLYGON_TMP
                    )
                    overlayTmp?.clearMarker()
                    // After the highlight is cleared, an empty selection leaves the map where it
                    // is.
                    if (selectSpotList.isEmpty()) {
                        return@Adapter
                    }
                    var envelope: Envelope? = null
                    selectSpotList.forEach {
                        val geometry = it.geometry ?: return@forEach
                        overlayTmp?.addMarker(
                            PolygonMarker(
                                geometry,
                                DailyChangeUtils.getPolygonSelectStyle()
                            )
                        )
                        if (envelope == null) {
                            envelope = geometry.envelope
                        } else {
                            envelope!!.mergeEnvelope(geometry.envelope)
                        }
                    }
                    centerAtGeometry(envelope)
                },
                {
                    // Opens the report screen for the row's spot with simplified copies of the
                    // spot and the task. RESULT_OK re-syncs and passes RESULT_OK on to this
                    // screen's caller, while result code 1 only rebinds the rows.
                    getExecuteIntent().startActivity(
                        Intent(mContext, DailySpotReportActivity::class.java).apply {
                            putExtra("spot", it.copySimplify(binding.mapView.tools))
                            val taskSimple = task?.copySimplify(binding.mapView.tools)
                            // The task shape is dropped from the copy before it is put into the
                            // intent.
                            taskSimple?.shape = null
                            putExtra("task", taskSimple)
                            // The flag is the negation of the spot's isEditable for this task and
                            // user.
                            putExtra("isNotEdit", !it.isEditable(task, user))
                            // Omitted while isBackTask is still null.
                            isBackTask?.let { isBackTask -> putExtra("isBackTask", isBackTask) }
                            // isCommitAll is set when an editable task has every spot at status
                            // "4". It is also set when exactly one spot is not at "4" and the
                            // opened spot is that one.
                            if (isEditableAndAllReport()) {
                                putExtra("isCommitAll", true)
                            } else if (isLastTask()) {
                                if (it.localStatus != "4") {
                                    putExtra("isCommitAll", true)
                                }
                            }

                            // Carries every spot id in list order, with "" for null ids.
                            putStringArrayListExtra(
                                "idList",
                                arrayListOf<String>().apply {
                                    spotList.forEach { item -> add(item.id ?: "") }
                                })
                        }) { resultCode, _ ->
                        when (resultCode) {
                            Activity.RESULT_OK -> {
                                syncSpotList()
                                setResult(Activity.RESULT_OK)
                            }
                            1 -> {
                                fillAdapter()
                            }
                        }
                    }
                }, {
                    // Area in the Constants.WKID reference; 0.0 when the map tools are missing.
                    binding.mapView.tools?.area(it, SpatialReference(Constants.WKID)) ?: 0.0
                }, {
                    // A spot counts as having cache data when at least one daily record for its id
                    // is stored locally.
                    getModelObject(SurveyRecordSqliteDao::class.java).queryDailyRecordCount(it.id ?: "") != 0
                }
            )
            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun centerAtGeometry(geometry: Geometry?) {
        // Passes a lambda and the envelope to centerAndZoomAt. The lambda measures the map's
        // current view height in map units and zooms to the envelope stretched by 1.5 times that
        // height downward and 0.8 times upward. With a view height of 100 and an envelope y range
        // of 0 to 50, the new range is -150 to 130.
        val envelope = geometry?.envelope ?: return
        binding.mapView.tools?.centerAndZoomAt({
            val height = binding.mapView.measuredHeight
            val topPoint = binding.mapView.screenToMapPoint(android.graphics.Point(0, 0))
            val bottomPoint = binding.mapView.screenToMapPoint(android.graphics.Point(0, height))
            // A null screen-to-map conversion counts as 0.0 here, so the height is then measured
            // from 0.
            val value = abs((bottomPoint?.y ?: 0.0) - (topPoint?.y ?: 0.0))
            binding.mapView.tools?.centerAndZoomAt(
                Envelope(
                    envelope.minx,
                    envelope.miny - value - value / 2,
                    envelope.maxx,
                    envelope.maxy + value - value / 5
                )
            )
        }, envelope)
    }


    /**
     * Draws every spot on the persistent polygon overlay and its number on the index overlay in
     * the background, and returns the union of their envelopes for zooming.
     */
    private fun refreshMap() {
        val map = binding.mapView.map ?: return
        val overlay = map.createOverlay(OVERLAY_KEY_DRAW_POLYGON) ?: return

        val overlayIndex = binding.mapView.map?.createOverlay(
            OVERLAY_KEY_DRAW_POLYGON_INDEX
        ) ?: return
        ThreadRunUtils.doInThread(object : DoInBackground<Void, Void, Envelope?>() {
            override fun doInBackground(vararg params: Void): Envelope? {
                // A finishing activity draws nothing and yields null, so no zoom follows.
                if (this@DailySpotListActivity.isFinishing) {
                    return null
                }
                overlay.clearMarker()
                overlayIndex.clearMarker()
                var extent: Envelope? = null
                var index = 0
                val size = spotList.size
                while (index < size) {
                    val spot = spotList[index]
                    val geometry = spot.geometry
                    if (geometry != null) {
                        if (extent == null) {
                            extent = geometry.envelope
                        } else {
                            extent.mergeEnvelope(geometry.envelope)
                        }
                        val spotMarker = PolygonMarker(
                            geometry,
                            DailyChangeUtils.getPolygonStyle()
                        )
                        // Each polygon marker carries its spot under "info", so map code that
                        // receives the marker can get back to the spot.
                        spotMarker.attributes["info"] = spot
                        overlay.addMarker(spotMarker)
                        val createMapTools = binding.mapView.tools
                        if (createMapTools != null) {
                            // The label sits at the center computed by the map tools and shows
                            // index + 1, which is the same number the row's title shows; when the
                            // tools or the point are missing, the spot gets its polygon but no
                            // number.
                            val point = createMapTools.center(geometry, SpatialReference(Constants.WKID))
                            if (point != null) {
                                val labelMarker: Marker = PointMarker(
                                    point,
                                    DailyChangeUtils.getPointTextStyle(
                                    (index + 1).toString()
                                ))
                                labelMarker.zIndex = 3
                                overlayIndex.addMarker(labelMarker)
                            }
                        }
                    }
                    index++
                }
                return extent
            }
        }, {
            if (it != null) {
                // Zooms to the whole extent first, and the lambda then applies the offset zoom of
                // centerAtGeometry.
                binding.mapView.tools?.centerAndZoomAt({ centerAtGeometry(it) }, it)
            }
        }, {
            it.printStackTrace()
        })
    }

    private fun isAllReport(): Boolean {
        // True for an empty list.
        return spotList.all { it.localStatus == "4" }
    }

    /**
     * Works in the background: it loads the locally saved records of the listed spots and checks
     * each one together with its media. The first failing record stops the whole batch with a
     * message. Otherwise every record is sent in one upload, after which the local records and
     * media are deleted. An exception during the work offers a retry with the same arguments.
     */
    private fun clickUploadAll(
        exe: IExecuteManager,
        spotList: List<DailySpotInfo>,
        sqliteDao: SurveyRecordSqliteDao,
        multimediaDao: MultimediaSurveyDao,
        request: DailyChangeRequest,
        success: () -> Unit
    ) {
        DialogUtils.showProgressDialog(exe.activity, "正在批量提交数据...")
        ThreadRunUtils.doInThread({}, object : DoInBackground<Void, String, Boolean>() {
            override fun doInBackground(vararg params: Void): Boolean {
                val savedList = querySavedDataList()
                // With nothing saved, a message is published and false returned, so success isn't
                // called.
                if (savedList.isEmpty()) {
                    publishProgress("无本地保存的未提交记录")
                    return false
                }
                val dataList = arrayListOf<DailyReportData>()
                for (info in savedList) {
                    val mediaList: List<MultimediaSurveyInfo> =
                        multimediaDao.queryList(info.changingPolygonId ?: "")
                    try {
                        info.checkDataFull(mediaList)
                    } catch (e: Exception) {
                        // The position is looked up in the spotList parameter; -1 gives the
                        // message without a spot number, otherwise the number shown is the 1-based
                        // position.
                        val index = getIndexById(info.changingPolygonId ?: "")
                        publishProgress(
                            if (index == -1) {
                                "存在数据问题（${e.message}），不能批量提交"
                            } else {
                                "序号为${index + 1}的图斑记录存在问题（${e.message}），不能批量提交"
                            }
                        )
                        return false
                    }
                    dataList.add(DailyReportData(info, mediaList))
                }
                // The local data is deleted only after the batch upload returns without throwing;
                // if it throws, the records stay and a retry sends them again.
                getModelObject(DailyChangeRequest::class.java).uploadDataBatch(dataList)
                for (data in dataList) {
                    val info = data.info ?: continue
                    sqliteDao.deleteDailyRecord(info.changingPolygonId ?: "")
                    multimediaDao.deleteList(info.changingPolygonId ?: "")
                }
                return true
            }

            // Linear search by id; returns -1 when no spot matches.
            private fun getIndexById(id: String): Int {
                for (i in spotList.indices) {
                    if (id == spotList[i].id) {
                        return i
                    }
                }
                return -1
            }
        }, {
            // Each publish in this code carries one message, which is shown as an alert.
            if (it.isNotEmpty()) {
                DialogUtils.showAlertDialog(exe.activity, "消息", it[0], null)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            if (it) {
                // The re-sync runs only when the background work returned true.
                success()
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(exe.applicationContext, it.message)
            // Confirming calls clickUploadAll again with the same arguments, which repeats the
            // whole read, check and upload.
            DialogUtils.showTitleMessageDialog(
                exe.activity,
                "消息",
                "批量提交失败，是否重新批量上传？"
            ) { _, _ ->
                clickUploadAll(exe, spotList, sqliteDao, multimediaDao, request, success)
            }
        })
    }

    /**
     * Binds rows from the shared spot list. Visibility, selection, editability, area and cache
     * state come from lambdas evaluated at bind time, so the activity's notifyDataSetChanged is
     * enough to reflect any change.
     */
    private class Adapter(
        var context: Context,
        var showList: List<DailySpotInfo>,
        var tools: Tools?,
        var isOpeVisible: () -> Boolean,
        var isCanEditable: () -> Boolean,
        var selectStatus: (DailySpotInfo) -> SelectStatus,
        var itemCallback: (DailySpotInfo) -> Unit,
        var opeCallback: (DailySpotInfo) -> Unit,
        var area: (Polygon) -> Double,
        var hasCacheData: (DailySpotInfo) -> Boolean
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        class Holder constructor(var binding: ActivityDailySpotListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        /**
         * Formats the area with up to two decimals, so 150.75 shows as "150.75".
         */
        private val df2 = DecimalFormat("0.##")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ActivityDailySpotListItemBinding.inflate(LayoutInflater.from(context))
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            holder.binding.layoutButton.visibility =
                if (isOpeVisible.invoke()) View.VISIBLE else View.GONE
            // A locked spot shows the lock icon and never a selection icon, whatever its selection
            // status.
            holder.binding.imgLock.visibility = if (info.surveyLock) View.VISIBLE else View.GONE
            if (info.surveyLock) {
                holder.binding.imgSelect.setImageBitmap(null)
            } else {
                when (selectStatus.invoke(info)) {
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
            // patchArea is used unless it is exactly 0.0. In that case a Polygon is measured with
            // the area lambda, where an exception gives 0.0. A MultiPolygon sums its parts without
            // catching, so parts of 120.5 and 30.25 show 150.75 m². Any other geometry gives 0.
            val area = if (info.patchArea == 0.0) {
                when (val geometry = info.geometry) {
                    is Polygon -> {
                        try {
                            this.area.invoke(geometry)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0.0

                        }
                    }
                    is MultiPolygon -> {
                        var multiArea = 0.0
                        for (i in 0 until geometry.polygonCount) {
                            multiArea += this.area.invoke(geometry.getPolygon(i))
                        }
                        multiArea
                    }
                    else -> {
                        0.0
                    }
                }
            } else {
                info.patchArea
            }
            holder.binding.tvContent2.text = "面积：${df2.format(area)} m²"
            // The displayed number is position + 1, matching the label drawn on the map.
            holder.binding.tvTitle.text = "图斑序号：${position + 1}"
            holder.binding.tvOpe.text =
                if (isCanEditable.invoke() && info.surveyLock == false) "去举证" else "看详情"
            // Local cache data in an editable task takes precedence over localStatus. Otherwise
            // status "4" gets the blue style and anything else gets the red one.
            if (isCanEditable.invoke() && hasCacheData.invoke(info)) {
                holder.binding.tvStatus.text = "举证中"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#FA8A02"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_yellow_bg)
            } else {
                if (info.localStatus == "4") {
                    holder.binding.tvStatus.text = "已举证"
                    holder.binding.tvStatus.setTextColor(Color.parseColor("#2D77FF"))
                    holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_blue_bg)
                } else {
                    holder.binding.tvStatus.text = "未举证"
                    holder.binding.tvStatus.setTextColor(Color.parseColor("#F85454"))
                    holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_red_bg)
                }
            }
            holder.binding.tvHasCache.visibility = View.GONE
            // Listeners are set again on every bind, so a recycled holder calls back with the spot
            // of its current row.
            holder.binding.tvOpe.setOnClickListener {
                opeCallback.invoke(info)
            }
            holder.binding.layoutContent.setOnClickListener {
                itemCallback.invoke(info)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

    }

    /**
     * Writes latitude, longitude, altitude and accuracy into the hint line. Latitude 30.5,
     * longitude 114.25, altitude 23.6 and accuracy 4.4 give "30.5°N,114.25°E 海拔24M 定位精度4M".
     */
    override fun locationChanged(gpsPoint: Location?, mapPoint: Point?, isChanged: Boolean) {
        if (!TextUtils.isEmpty(hintContent)) {
            return
        }
        if (isFinishing) {
            return
        }
        // A null fix leaves the previous text in place.
        val gps = gpsPoint ?: return
        binding.tvMapHint.text =
            "${dfGps.format(gps.latitude)}°N,${dfGps.format(gps.longitude)}°E 海拔${df.format(gps.altitude)}M 定位精度${df.format(gps.accuracy)}M"
    }

    companion object {
        /**
         * Keys of the overlay for all spot polygons, the overlay for their number labels and the
         * temporary overlay for highlights.
         */
        const val OVERLAY_KEY_DRAW_POLYGON = "overlay_key_draw_polygon"
        const val OVERLAY_KEY_DRAW_POLYGON_INDEX = "overlay_key_draw_polygon_index"
        const val OVERLAY_KEY_DRAW_POLYGON_TMP = "overlay_key_draw_polygon_tmp"
    }


    /**
     * 发起现势图分析
     */
    fun submitSpotAnalysis(selectInfo: DailySpotInfo?, callback: (dataId: String) -> Unit) {
        // A null spot sends nothing. Otherwise the analysis type is queried, and then the spot id
        // and the WKT of its geometry ("" when it has none) are submitted with that type. The
        // returned string reaches the callback as dataId after a toast.
        if (selectInfo == null) {
            return
        }
        DialogUtils.showProgressDialog(this, "正在请求分析...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void?, Void?, String>() {
            override fun doInBackground(vararg params: Void?): String {
                val analysisType =
                    getModelObject(DailyChangeRequest::class.java).queryAnalysisType()
                return getModelObject(
                    DailyChangeRequest::class.java
                ).submitSpotAnalysis(
                    selectInfo.id ?: "",
                    selectInfo.geometry?.toWKT() ?: "",
                    "gsctest",
                    analysisType
                )
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "已提交分析请求")
            callback(it)
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    fun queryResultStatus(taskId: String, callback: (isFinish: Boolean) -> Unit) {
        // Asks in the background whether the analysis for taskId has finished and passes the
        // answer to the callback; on an error only a toast is shown and the callback is not
        // called.
        DialogUtils.showProgressDialog(this, "正在查询分析状态...")
        ThreadRunUtils.doInThread(object : DoInBackground<Void?, Void?, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                return getModelObject(
                    DailyChangeRequest::class.java
                ).queryAnalysisResultStatus(taskId)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            callback(it)
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }
}
