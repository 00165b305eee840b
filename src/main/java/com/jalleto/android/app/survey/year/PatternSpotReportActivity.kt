/*
 * Presents, edits and submits the survey report for a single land spot. The spot comes either from
 * a task (task and spot extras) or from a found spot (a cache key plus a WKT polygon or cached
 * JSON); isTask wins over isFind whenever both hold. Three fragments for info, report form and
 * photos sit in a lockable bottom sheet over a map, which draws the spot polygon, places numbered
 * photo markers and shows the GPS distance to the spot. On create, syncReportData loads stored
 * data on a worker thread and passes it to the report and photo fragments. Save, clear and commit
 * read those fragments back, write the local stores off the UI thread, and commit then uploads and
 * deletes the local copies.
 */
package com.jalleto.android.app.survey.year

import android.app.Activity
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.jalleto.android.app.land.base.AppActivity
import com.jalleto.android.app.land.base.AppFragment
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.land.base.component.LockableBottomSheetBehavior
import com.jalleto.android.app.land.base.widget.GpsRefreshWidget
import com.jalleto.android.app.survey.MapViewUtils
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.SurveyRecordSqliteDao
import com.jalleto.android.app.survey.daily.DailyChangeUtils
import com.jalleto.android.app.survey.databinding.ActivityYearPatternSpotReportBinding
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.ConvertUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.gps.GpsLocation
import com.jalleto.android.core.gps.listener.OnLocationChangedListener
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.system.data.DataCacheUtils
import com.jalleto.android.gt.base.system.entity.Multimedia
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.ViewManager4Selector
import com.jalleto.android.lib.base.fragment.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.text.DecimalFormat
import org.json.JSONObject

/**
 * Registers itself as a GPS listener in onCreate and unregisters in onDestroy, so locationChanged
 * can keep the distance hint current.
 */
class PatternSpotReportActivity : AppActivity(), OnLocationChangedListener {
    lateinit var binding: ActivityYearPatternSpotReportBinding

    /**
     * Tracks which of the three tab views is selected; the tab click handler compares against it
     * to ignore repeat clicks on the current tab.
     */
    private val viewManager4Selector = ViewManager4Selector()
    /**
     * Null when the bottom content's behavior is not a LockableBottomSheetBehavior, because of the
     * safe cast in onCreate; every use goes through ?. so sheet sizing and locking then do
     * nothing.
     */
    private var behavior: LockableBottomSheetBehavior<LinearLayout>? = null

    /**
     * One listener for all three tabs: it recentres the map on the spot, then switches the
     * fragment and resizes both the button bar and the bottom sheet for the chosen tab.
     */
    private val tabClickListener = View.OnClickListener { v ->
        getSpotPolygon()?.let {
            try {
                // Buffers the spot's envelope by 100 units in the Constants.WKID reference, so the
                // zoom leaves a margin around the polygon instead of fitting it edge to edge.
                val geometry = binding.mapView.tools?.buffer(it.envelope, 100.0, SpatialReference(Constants.WKID))
                val envelope = geometry?.envelope

                // 计算结果有可能为空
                if (envelope != null) {
                    binding.mapView.tools?.centerAndZoomAt(
                        { binding.mapView.tools?.centerAt(envelope) },
                        envelope
                    )
                }
            } catch (e: Exception) {
                ToastUtils.showShortToast(mContext, "无效的图斑数据")
            }
        }


        // The recentre above runs on every click, including a click on the tab that is already
        // selected; only the layout switch below is skipped for a repeat click.
        if (viewManager4Selector.selectView == v) return@OnClickListener

        viewManager4Selector.selectView(v)

        // Zero is the default for the info tab, which collapses the button bar to height 0; the
        // report and photo tabs set it to the dip_72 dimension.
        var layoutHeight = 0
        var sheetPeekHeight = 0
        var sheetHeight = 0
        // The map distance hint is visible only on the photo tab; the other two tabs hide it.
        if (v === binding.layoutSpotInfo) {
            binding.tvMapHint.visibility = View.GONE

            fragmentManager.showFragment(PatternSpotReport1Fragment::class.java)

            sheetHeight = (resources.getDimension(R.dimen.dip_400) + resources.getDimension(
                R.dimen.dip_100
            )).toInt()
            sheetPeekHeight = resources.getDimension(R.dimen.dip_200).toInt()
        } else if (v === binding.layoutSpotReport) {
            binding.tvMapHint.visibility = View.GONE

            fragmentManager.showFragment(PatternSpotReport2Fragment::class.java)

            layoutHeight = resources.getDimension(R.dimen.dip_72).toInt()
            // -1 equals MATCH_PARENT; the branch below turns it into a full-height sheet anchored
            // below layoutTab, expanded and locked.
            sheetHeight = -1
            sheetPeekHeight = sheetHeight
        } else if (v === binding.layoutMultimeida) {
            binding.tvMapHint.visibility = View.VISIBLE

            fragmentManager.showFragment(PatternSpotReport3Fragment::class.java)

            layoutHeight = resources.getDimension(R.dimen.dip_72).toInt()
            sheetHeight = (resources.getDimension(R.dimen.dip_600) + resources.getDimension(
                R.dimen.dip_100
            )).toInt()
            sheetPeekHeight = resources.getDimension(R.dimen.dip_300).toInt()
        }

        // In read-only mode the button bar keeps its layout height and is not resized here.
        if (!isNotEdit) {
            val layoutParams = binding.layoutButton.layoutParams
            layoutParams.height = layoutHeight
            binding.layoutButton.layoutParams = layoutParams

            // A field-locked spot loses the clear and save buttons and their dividers, but commit
            // stays available, and clickCommit then sends the saved data without the completeness
            // check of the form.
            if (spotInfo != null && spotInfo!!.surveyLock) {
                binding.layoutClear.visibility = View.GONE
                binding.layoutSave.visibility = View.GONE
                binding.viewShow1.visibility = View.GONE
                binding.viewShow2.visibility = View.GONE
            }
        }

        // The sheet container must sit in a RelativeLayout; otherwise this cast throws.
        val layoutParams = binding.customCoordinatorLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams.height = sheetHeight
        // Example: on the report tab the sheet fills the space under the tab bar and cannot be
        // dragged. On the photo tab it is dip_600 + dip_100 tall, peeks at dip_300 and can be
        // dragged again.
        if (sheetHeight == -1) {
            layoutParams.addRule(RelativeLayout.BELOW, R.id.layoutTab)
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            behavior?.isLocked = true
        } else {
            layoutParams.removeRule(RelativeLayout.BELOW)
            behavior?.peekHeight = sheetPeekHeight
            behavior?.isLocked = false
        }
        binding.customCoordinatorLayout.layoutParams = layoutParams
    }

    /**
     * Spot ids passed by the caller; when non-empty and isCommitAll is set, commit offers a batch
     * upload of the local records for all of these ids.
     */
    private val idList = ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityYearPatternSpotReportBinding.inflate(LayoutInflater.from(this))

        setContentView(binding.root)

        // The cast fails softly to null when the layout uses a plain BottomSheetBehavior.
        behavior =
            BottomSheetBehavior.from<View>(binding.layoutBottomContent) as? LockableBottomSheetBehavior<LinearLayout>

        val idArray = intent.getStringArrayListExtra("idList")
        if (idArray != null) {
            if (idArray.isNotEmpty()) {
                idList.addAll(idArray)
            }
        }

        // The listener is registered before the validity check below, so it is in place even when
        // the activity finishes at once; onDestroy removes it.
        GpsLocation.getInstance(mContext).addOnLocationChangedListener(this)

        isNotEdit = intent.getBooleanExtra("isNotEdit", false)
        isBackTask = intent.getBooleanExtra("isBackTask", false)
        isCommitAll = intent.getBooleanExtra("isCommitAll", false)
        task = intent.getSerializableExtra("task") as? YearChangeTask
        spotInfo = intent.getSerializableExtra("spot") as? YearSpotInfo
        if (isNotEdit) {
            ToastUtils.showShortToast(mContext, "非可操作状态，不能进行任务编辑")
        } else if (spotInfo != null && spotInfo!!.surveyLock) {
            ToastUtils.showShortToast(mContext, "外业锁定，不能进行任务编辑")
        }
        // Geometry.fromWKT parses the optional wkt extra; any result that is not a Polygon is
        // dropped to null.
        findPolygon = Geometry.fromWKT(intent.getStringExtra("wkt")) as? Polygon
        cacheKey = intent.getStringExtra("cacheKey")
        cacheValue = intent.getStringExtra("cacheValue")
        // Both predicates depend on the extras read above, so this check must follow them.
        // Example: a cacheKey with neither a wkt nor a cacheValue, and no task, fails both and
        // closes the screen before fragmentManager is created.
        if (!isFind && !isTask) {
            ToastUtils.showShortToast(mContext, "无效的图斑数据信息")
            finish()
            return
        }
        // Every later getFragment/showFragment call depends on this manager and its three
        // registered fragments, which share the frameDataLayout container.
        fragmentManager = FragmentManager.createFragmentManager(
            this
        )
        fragmentManager.addList(
            listOf<AppFragment>(
                PatternSpotReport1Fragment(),
                PatternSpotReport2Fragment(),
                PatternSpotReport3Fragment()
            ), R.id.frameDataLayout
        )
        val viewList: MutableList<View> = ArrayList()
        viewList.add(binding.layoutSpotInfo)
        viewList.add(binding.layoutSpotReport)
        viewList.add(binding.layoutMultimeida)
        // Marks the info tab selected without a click, so the first click on it returns early;
        // syncReportData shows the info fragment once loading ends.
        viewManager4Selector.addView(*viewList.toTypedArray())
        viewManager4Selector.selectView(binding.layoutSpotInfo)
        binding.layoutSpotInfo.setOnClickListener(tabClickListener)
        binding.layoutSpotReport.setOnClickListener(tabClickListener)
        binding.layoutMultimeida.setOnClickListener(tabClickListener)
        binding.navBarView.setOnLeftClickListener { goBack() }

        // Turns off the first-fix auto-location, so the map is positioned by drawAndCenterAt,
        // which is passed as a callback below.
        binding.mapView.tools?.isFirstLocation(false)

        binding.mapView.create(this)
        // The last lambda draws and centres the spot polygon once the map is ready.
        MapViewUtils.initMapView(
            binding.mapView, user,
            null,
            { getExecuteIntent() },
            { drawAndCenterAt() })
        binding.mapView.uiManager.addWidget(
            GpsRefreshWidget(binding.mapView),
            true
        )

        // With a non-empty id list and isCommitAll, the user can save only or continue with a
        // batch commit (clickCommit(true)); otherwise the current spot is committed on its own.
        binding.layoutCommit.setOnClickListener { v: View? ->
            if (idList.isNotEmpty() && isCommitAll) {
                // The wording depends on isBackTask, but both choices lead to the same actions.
                val message = if (isBackTask) {
                    "当前为退回任务的图斑，是否先保存并继续处理其他图斑？"
                } else {
                    "当前为最后一个未举证的图斑，是否先保存并继续处理其他图斑？"
                }
                // Three button labels but only two listeners, so the third (cancel) just closes
                // the dialog.
                val arrSelect =
                    arrayOf("保存", "继续提交", resources.getString(R.string.core_base_cancel))

                DialogUtils.showTitleMessageDialog(this, "消息", message, arrSelect, arrayOf(
                    DialogInterface.OnClickListener { _, _ ->
                        clickSave()
                    }, DialogInterface.OnClickListener { _, _ ->
                        clickCommit(true)
                    }))
            } else {
                clickCommit()
            }
        }
        binding.layoutSave.setOnClickListener { v: View? -> clickSave() }
        // The choice between reset and clear is fixed when the button is tapped, from whether the
        // server returned a report during sync.
        binding.layoutClear.setOnClickListener { v: View? ->
            val hasServerData = serverData?.info != null
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                if (hasServerData) "是否确认清除本地缓存，并重置成最后提交的数据？" else "是否确认清除填报内容和本地缓存？"
            ) { dialog: DialogInterface?, which: Int ->
                clickClear(
                    hasServerData
                )
            }
        }
        // Runs last, because its success callback needs the fragment manager and fragments set up
        // above.
        syncReportData()
    }

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.resume()
    }

    override fun onPause() {
        super.onPause()
        binding.mapView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        GpsLocation.getInstance(mContext).removeOnLocationChangedListener(this)
        binding.mapView.destroy()
    }

    /**
     * Back is always consumed here and handled by goBack, so the activity closes only after the
     * photo auto-save finishes.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Saves the photo fragment's pending pictures to the multimedia table on a worker thread
     * before closing; the report form is not saved on this path.
     */
    private fun goBack() {
        DialogUtils.showProgressDialog(this, "正在自动保存照片...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                val reportFragment =
                    fragmentManager.getFragment(PatternSpotReport3Fragment::class.java)

                val multimediaList = reportFragment.getSavePicData()
                val multimediaSurveyDao = getModelObject(
                    MultimediaSurveyDao::class.java
                )
                multimediaSurveyDao.replaceList(multimediaList)
                return null
            }
        }, { aVoid: Void? ->
            DialogUtils.cancelProgressDialog()
            // Finishes only on success; on failure the user stays on the screen with a toast, and
            // the pictures are not saved.
            finish()
        }, { e: Exception ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(
                mContext,
                "自动保存失败，请稍后再试！"
            )
        })
    }

    /**
     * For a found spot, cacheKey is both the SQLite cache key for the report JSON and the owner id
     * of its multimedia rows; cacheValue is the cached JSON read in syncReportData.
     */
    internal var cacheKey: String? = null
    internal var cacheValue: String? = null

    // 查找到的外业图斑矢量
    internal var findPolygon: Polygon? = null

    /**
     * surveyLock on this object decides button visibility and the commit path, and syncReportData
     * copies it onto the loaded report.
     */
    internal var spotInfo: YearSpotInfo? = null
    internal var task: YearChangeTask? = null
    /**
     * Set only in the task branch of syncReportData, from the server's spot record; clear and the
     * Reset label use it to restore the last committed data.
     */
    private var serverData: YearReportData? = null
    val serviceData: YearReportData?
        get() = serverData
    private lateinit var fragmentManager: FragmentManager
    /**
     * Read from the isNotEdit extra; when true, the tab handler leaves the button bar layout
     * alone.
     */
    internal var isNotEdit: Boolean = false

    private var isBackTask = false
    private var isCommitAll = false

    /**
     * Example: cacheKey "k" with only a cacheValue counts as found even with no polygon, because
     * syncReportData later rebuilds findPolygon from the cached JSON's wkt.
     */
    val isFind: Boolean
        get() = cacheKey != null && (findPolygon != null || cacheValue != null)

    val isTask: Boolean
        get() = task != null && spotInfo != null

    /**
     * Passes the photo-required flag to the photo fragment; the safe call skips it if the fragment
     * lookup returns null.
     */
    fun setPicRequired(required: Boolean) {
        val picFragment = fragmentManager.getFragment(
            PatternSpotReport3Fragment::class.java
        )
        picFragment?.setRequired(required)
    }

    /**
     * A task spot whose geometry is not a Polygon gives null here, and does not fall through to
     * findPolygon even when one exists.
     */
    private fun getSpotPolygon(): Polygon? {
        var polygon: Polygon? = null
        if (isTask) {
            if (spotInfo!!.geometry is Polygon) {
                polygon = spotInfo!!.geometry as Polygon
            }
        } else if (isFind) {
            polygon = findPolygon
        }
        return polygon
    }

    /**
     * Returns the polygon's centre in the Constants.WKID reference, or null when the map tools are
     * not available.
     */
    fun getSpotCenter(): Point? {
        return binding.mapView.tools?.center(getSpotPolygon(), SpatialReference(Constants.WKID))
    }

    /**
     * Null when there is no spot polygon or no map tools; otherwise the area as computed by the
     * map tools in Constants.WKID.
     */
    fun getSpotArea(): Double? {
        val polygon = getSpotPolygon()
        return if (polygon != null) {
            binding.mapView.tools?.area(polygon, SpatialReference(Constants.WKID))
        } else null
    }


    /**
     * Called back by MapViewUtils once the map is initialised; it adds the polygon to the named
     * overlay and centres on it.
     */
    private fun drawAndCenterAt() {
        getSpotPolygon()?.let {
            val overlay =
                binding.mapView.map?.createOverlay(OVERLAY_KEY_DRAW_POLYGON)
            overlay?.addMarker(PolygonMarker(it, YearChangeUtils.polygonStyle))
            binding.mapView.tools?.centerAt(it)
        }
    }

    /**
     * Skips the update until the map has loaded, since the geometry tools act on the map view.
     */
    override fun locationChanged(gpsPoint: Location?, mapPoint: Point?, isChanged: Boolean) {
        val polygon = getSpotPolygon()
        if (polygon == null || mapPoint == null) {
            // 如果图斑对象为空，或者没有拿到点位，不进行距离计算
            return
        } else if (!binding.mapView.isLoaded) {
            return
        }
        // The distance is measured to the nearest point on the polygon, not to its centre.
        // Example: 12.34 is shown as "12.3" and 5.0 as "5" through the "0.#" pattern.
        binding.mapView.tools?.nearestPoint(polygon, mapPoint, SpatialReference(Constants.WKID))
            ?.let {
                binding.mapView.tools?.distance(mapPoint, it, SpatialReference(Constants.WKID))?.let { distance ->
                    binding.tvMapHint.text =
                        "您当前位置距离图斑" + df.format(distance) + "m"
                }
            }
    }

    /**
     * Replaces every marker on the picture overlay with one numbered marker per item; action runs
     * after the worker finishes, whether it succeeded or failed.
     */
    fun refreshPicToMap(
        multiList: List<Multimedia>,
        action: (() -> Unit)? = null
    ) {
        val map = binding.mapView.map
        if (map == null) {
            return
        }
        // Each call uses the same overlay key, and the clear below stops markers from earlier
        // calls from piling up.
        val overlay = map.createOverlay("OVERLAY_PIC_MAP")
        if (overlay == null) {
            return
        }
        // Clearing happens on the caller's thread before the worker adds new markers, so the
        // overlay is empty while they are added.
        overlay.clearMarker()
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                if (this@PatternSpotReportActivity.isFinishing) {
                    return null
                }
                // Each item must be a MultimediaSurveyInfo; any other Multimedia subtype makes the
                // cast throw, which sends control to the error callback.
                var i = 0
                val len = multiList.size
                while (i < len) {
                    val multimedia =
                        multiList[i] as MultimediaSurveyInfo
                    val point = Point(
                        multimedia.longitude,
                        multimedia.latitude
                    )
                    // (++i) advances the loop and also labels the marker, so the first picture is
                    // labelled "1" and the last one multiList.size.
                    val marker = PointMarker(
                        point,
                        DailyChangeUtils.getPicMarkerStyle(
                            (++i).toString()
                        )
                    )
                    marker.zIndex = 2
                    overlay.addMarker(marker)
                }
                return null
            }
        }, { aVoid: Void? ->
            if (action != null) {
                action()
            }
        }, { e: Exception ->
            if (action != null) {
                action()
            }
            e.printStackTrace()
        })
    }


    /**
     * Used for the distance hint; it is initialised with the instance, so it is ready before any
     * location callback.
     */
    private val df = DecimalFormat("0.#")
    /**
     * Loads the report and photos on a worker thread, then fills the report and photo fragments;
     * on failure it offers a retry that calls this method again.
     */
    private fun syncReportData() {
        DialogUtils.showProgressDialog(this, "正在同步数据...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, YearReportData>() {
            override fun doInBackground(vararg voids: Void?): YearReportData {
                // The task branch merges three sources: the local SQLite record, the local
                // multimedia rows and the server's spot record.
                if (isTask) {
                    // 如果是从任务打开的，数据也存储在任务表里面
                    val sqlReportInfo = getModelObject(
                        SurveyRecordSqliteDao::class.java
                    ).queryYearRecord(spotInfo?.id ?: "")
                    val multimediaList = mutableListOf<MultimediaSurveyInfo>()
                    multimediaList.addAll(
                        getModelObject(
                            MultimediaSurveyDao::class.java
                        ).queryList(spotInfo?.id ?: "")
                    )
                    val reportData = getModelObject(
                        YearChangeRequest::class.java
                    ).querySpotRecord(spotInfo?.id ?: "")
                    // Written on the worker thread, and read later on the UI thread by clear and
                    // by the Reset label logic.
                    serverData = reportData

                    val picList = ArrayList<MultimediaSurveyInfo>()
                    // Local and server info both present: the newer dateSurvey wins, a null date
                    // counts as 0, and a tie goes to the server. Example: local 1000 and server
                    // 1000 picks the server record; local 2000 and server 1000 keeps local data
                    // and local pictures.
                    val spotInfo: YearReportInfo? = if (sqlReportInfo != null && reportData.info != null) {
                        // Whenever server data wins, its pictures also overwrite the local
                        // multimedia rows, so later saves start from the server's set.
                        if ((sqlReportInfo.dateSurvey?.time ?: 0) <= (reportData.info?.dateSurvey?.time ?: 0)) {
                            picList.addAll(reportData.multimedia)
                            getModelObject(
                                MultimediaSurveyDao::class.java
                            ).replaceList(reportData.multimedia)
                            reportData.info
                        } else {
                            // Only the local record is newer here, so local pictures are kept and
                            // the server's pictures are left out.
                            picList.addAll(multimediaList)
                            sqlReportInfo
                        }
                    } else if (reportData.info != null) {
                        picList.addAll(reportData.multimedia)
                        getModelObject(
                            MultimediaSurveyDao::class.java
                        ).replaceList(reportData.multimedia)
                        reportData.info
                    } else {
                        picList.addAll(multimediaList)
                        sqlReportInfo
                    }

                    // Sorting by photoName gives a stable order for the photo fragment, whichever
                    // source the pictures came from.
                    if (picList.size > 1) {
                        picList.sortBy { it.photoName }
                    }
                    // 以任务图斑当前的锁定状态为准
                    spotInfo?.surveyLock = this@PatternSpotReportActivity.spotInfo?.surveyLock ?: false

                    return YearReportData(
                        spotInfo,
                        picList
                    )
                } else if (isFind) {
                    // 如果是找到的图斑，则以缓存的信息为准
                    var reportInfo: YearReportInfo? = null
                    // Without both a cacheKey and a cacheValue, the found spot loads no report and
                    // no pictures.
                    var picList = emptyList<MultimediaSurveyInfo>()
                    // Invalid JSON in cacheValue makes JSONObject throw, which leads to the sync
                    // failure dialog.
                    if (cacheKey != null && cacheValue != null) {
                        val jsonData = JSONObject(cacheValue!!)
                        reportInfo = YearReportInfo(jsonData)
                        // The cached wkt replaces the polygon taken from the intent, even when the
                        // result is null.
                        findPolygon = Geometry.fromWKT(reportInfo.wkt) as? Polygon
                        picList = getModelObject(
                            MultimediaSurveyDao::class.java
                        ).queryList(
                            reportInfo.changingPolygonId ?: ""
                        )
                    }
                    return YearReportData(
                        reportInfo,
                        picList
                    )
                }
                // Reached only when neither isTask nor isFind holds, which onCreate already
                // prevents.
                return YearReportData(
                    null,
                    emptyList<MultimediaSurveyInfo>()
                )
            }
        }, { reportData: YearReportData ->
            DialogUtils.cancelProgressDialog()
            // Skips UI updates if the user left while loading, since the fragments may no longer
            // be usable.
            if (this@PatternSpotReportActivity.isFinishing) {
                return@doInThread
            }
            reportData.info?.let {
                fragmentManager.getFragment(PatternSpotReport2Fragment::class.java)
                    .initReportData(it)
            }
            // 无论如何也要给全图斑设置照片数据
            fragmentManager.getFragment(PatternSpotReport3Fragment::class.java)
                .initPicData(reportData.multimedia)
            // 显示默认界面，失败时忽略
            try {
                fragmentManager.showFragment(PatternSpotReport1Fragment::class.java)
            } catch (e: Exception) {
            }

            // Relabels the clear button when a server record exists, matching the reset behaviour
            // of the clear dialog.
            if (serverData?.info != null) {
                binding.tvClear.text = "重置"
            }
        }, { e: Exception? ->
            DialogUtils.cancelProgressDialog()
            e!!.printStackTrace()
            ToastUtils.showShortToast(mContext, "同步数据失败")
            // A retry restarts the whole sync, including the progress dialog and every database
            // query.
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                "同步数据失败，是否重新同步？"
            ) { dialog: DialogInterface?, which: Int ->
                syncReportData()
            }
        })
    }

    /**
     * Deletes local data on a worker thread, then reloads the fragments from serverData when
     * hasServerData is set, or empties them otherwise.
     */
    private fun clickClear(hasServerData: Boolean) {
        // 判断当前是否有服务器记录，有服务器记录则重置，否则清除
        DialogUtils.showProgressDialog(
            this,
            if (hasServerData) "正在重置数据..." else "正在清除数据..."
        )
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                // Task data is keyed by spot id; found-spot data is keyed by cacheKey, both in the
                // cache and in the multimedia table.
                if (isTask) {
                    getModelObject(
                        SurveyRecordSqliteDao::class.java
                    ).deleteYearRecord(spotInfo?.id ?: "")
                    getModelObject(
                        MultimediaSurveyDao::class.java
                    ).deleteList(spotInfo?.id ?: "")
                } else if (isFind) {
                    DataCacheUtils.getSqliteCache()
                        .removeKey(cacheKey ?: "")
                    getModelObject(
                        MultimediaSurveyDao::class.java
                    ).deleteList(cacheKey ?: "")
                }
                return null
            }
        }, { aVoid: Void? ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(
                mContext,
                if (hasServerData) "重置成功" else "清除成功"
            )
            // serverData is not re-queried here; the reset uses the copy kept from the last sync.
            if (hasServerData) {
                serverData?.info?.let {
                    fragmentManager.getFragment(PatternSpotReport2Fragment::class.java)
                        .initReportData(it)
                }
                fragmentManager.getFragment(PatternSpotReport3Fragment::class.java)
                    .initPicData(serverData?.multimedia ?: emptyList())
            } else {
                fragmentManager.getFragment(PatternSpotReport2Fragment::class.java)
                    .clearReportData()
                fragmentManager.getFragment(PatternSpotReport3Fragment::class.java)
                    .clearPicData()
            }
            // Result code 1 is set after any successful clear or reset.
            setResult(1)
        }, { e: Exception? ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "清除失败")
        }
        )
    }

    /**
     * Runs synchronously on the caller's thread and saves only the report, not the photos. A found
     * spot's record goes to the SQLite record table here, while clickSave writes it to the key
     * cache.
     */
    fun saveRecordInfo() {
        val reportFragment =
            fragmentManager.getFragment(PatternSpotReport2Fragment::class.java)
        val reportInfo = reportFragment.getSaveReportData()
        if (isTask) {
            reportInfo.changingPolygonId = spotInfo?.id
            // 如果是从任务打开的，数据也存储在任务表里面
            getModelObject(
                SurveyRecordSqliteDao::class.java
            ).createOrUpdateYearRecord(reportInfo)
            setResult(1)
        } else if (isFind) {
            // Ties the record to cacheKey and keeps the polygon as WKT, so the record carries its
            // own geometry.
            reportInfo.changingPolygonId = cacheKey
            reportInfo.wkt = findPolygon?.toWKT()
            getModelObject(
                SurveyRecordSqliteDao::class.java
            ).createOrUpdateYearRecord(reportInfo)
        }
    }

    /**
     * Both fragments are read on the UI thread before the worker starts, so later edits do not
     * affect this save.
     */
    private fun clickSave() {
        // 报表
        val reportFragment =
            fragmentManager.getFragment(PatternSpotReport2Fragment::class.java)
        val reportInfo = reportFragment.getSaveReportData()

        // 照片
        val picFragment =
            fragmentManager.getFragment(PatternSpotReport3Fragment::class.java)
        val picList = picFragment.getSavePicData()

        if (isTask) {
            reportInfo.changingPolygonId = spotInfo?.id
        } else if (isFind) {
            reportInfo.changingPolygonId = cacheKey
            reportInfo.wkt = findPolygon?.toWKT()
        }
        // An invalid type throws inside the worker and shows the failure toast, but only after the
        // progress dialog has appeared.
        DialogUtils.showProgressDialog(this, "正在保存数据...")
        ThreadRunUtils.doInThread(object :
            ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {
            override fun doInBackground(vararg voids: Void?): Void? {
                if (isTask) {
                    getModelObject(
                        SurveyRecordSqliteDao::class.java
                    ).createOrUpdateYearRecord(reportInfo)
                } else if (isFind) {
                    DataCacheUtils.getSqliteCache()
                        .writeStr(cacheKey ?: "", reportInfo.toJson())
                } else {
                    throw RuntimeException("无效的类型")
                }
                // Runs only after the report write succeeds, because an exception above skips it.
                getModelObject(
                    MultimediaSurveyDao::class.java
                ).replaceList(picList)
                return null
            }
        }, { aVoid: Void? ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "保存成功")
            setResult(1)
        }, { e: Exception? ->
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "保存失败")
        })
    }

    /**
     * Checks the form and photos, asks for confirmation, then calls uploadData; any validation
     * exception message is shown as a toast and stops the commit.
     */
    private fun clickCommit(isAllCommit: Boolean = false) {
        val reportInfo: YearReportInfo
        // getCommitReportData can throw with a user-facing message, which is shown as the toast;
        // the locked path reads the saved form instead.
        try {
            // 外业锁定时不检查当前填写内容的完整性，取保存的数据
            reportInfo = if (spotInfo?.surveyLock == true) {
                val reportFragment =
                    fragmentManager.getFragment(PatternSpotReport2Fragment::class.java)
                reportFragment.getSaveReportData()
            } else {
                val reportFragment =
                    fragmentManager.getFragment(PatternSpotReport2Fragment::class.java)
                reportFragment.getCommitReportData()
            }
        } catch (e: Exception) {
            ToastUtils.showShortToast(mContext, e.message)
            return
        }
        // Gives the record its owner id, like save does, before the completeness check below.
        if (this.isTask) {
            reportInfo.changingPolygonId = spotInfo?.id
        } else if (this.isFind) {
            reportInfo.changingPolygonId = cacheKey
            reportInfo.wkt = findPolygon?.toWKT()
        }
        val picList: List<MultimediaSurveyInfo>
        try {
            // 如果外业锁定，取保存的照片数据进行提交
            picList = if (reportInfo.surveyLock) {
                val picFragment =
                    fragmentManager.getFragment(PatternSpotReport3Fragment::class.java)
                picFragment.getSavePicData()
            } else {
                val picFragment =
                    fragmentManager.getFragment(PatternSpotReport3Fragment::class.java)
                picFragment.getCommitPicData()
            }
        } catch (e: Exception) {
            ToastUtils.showShortToast(mContext, e.message)
            return
        }
        // checkDataFull checks the report together with the chosen picture list, and runs even for
        // field-locked spots.
        try {
            reportInfo.checkDataFull(picList)
        } catch (e: Exception) {
            ToastUtils.showShortToast(mContext, e.message)
            return
        }
        // Upload starts only after confirmation; cancelling leaves everything unsaved.
        DialogUtils.showTitleMessageDialog(
            this,
            "消息",
            "是否确认提交记录？"
        ) { dialog: DialogInterface?, which: Int ->
            uploadData(
                reportInfo,
                picList,
                isAllCommit
            )

        }
    }

    /**
     * Stores locally first, then uploads, and deletes the local copies only after the upload call
     * returns. Progress codes: 0 shows a message, 1 the photo progress, 2 the form stage. On
     * failure, a dialog offers a retry with the same data.
     */
    private fun uploadData(
        reportInfo: YearReportInfo,
        picList: List<MultimediaSurveyInfo>,
        isAllCommit: Boolean = false
    ) {
        DialogUtils.showProgressDialog(this, "正在提交数据...")
        ThreadRunUtils.doInThread(
            { },
            object : ThreadRunUtils.DoInBackground<Void?, Any, Boolean>() {
                override fun doInBackground(vararg params: Void?): Boolean {
                    // The local write comes first, so the data survives a failed upload; in batch
                    // mode it also places the current record in the local table that the batch
                    // query reads.
                    if (isTask) {
                        getModelObject(
                            SurveyRecordSqliteDao::class.java
                        ).createOrUpdateYearRecord(reportInfo)
                    } else if (isFind) {
                        DataCacheUtils.getSqliteCache()
                            .writeStr(cacheKey ?: "", reportInfo.toJson())
                    } else {
                        throw RuntimeException("无效的类型")
                    }
                    getModelObject(
                        MultimediaSurveyDao::class.java
                    ).replaceList(picList)


                    // Batch path: every local record for the id list must pass checkDataFull
                    // before anything is uploaded.
                    if (isAllCommit && idList.isNotEmpty()) {
                        val reportList = getModelObject(SurveyRecordSqliteDao::class.java).queryYearRecordList(idList)
                        val listReportData = ArrayList<YearReportData>()
                        val picUploadList = arrayListOf<MultimediaSurveyInfo>()
                        for (report in reportList) {
                            val tempPicList = getModelObject(MultimediaSurveyDao::class.java).queryList(report.changingPolygonId ?: "")
                            // The first incomplete record stops the batch: its spot code (if any)
                            // and the error go out as code 0, and false is returned, which keeps
                            // the screen open.
                            try {
                                report.checkDataFull(tempPicList)
                            } catch (e: Exception) {
                                if (TextUtils.isEmpty(report.areaPreCode)) {
                                    publishProgress(0, "其他图斑存在未完整的记录，请先检查！" + "\n错误描述：\n" + e.message)
                                } else {
                                    publishProgress(0, "其他图斑存在未完整的记录，请先检查！" + "\n图斑编号：\n" + report.areaPreCode + "\n错误描述：\n" + e.message)
                                }


                                return false
                            }
                            val yearReportData = YearReportData(
                                        report, tempPicList)
                            listReportData.add(yearReportData)

                            picUploadList.addAll(tempPicList)
                        }
                        // Code 2 switches the UI from the photo progress bar to the
                        // form-submission spinner.
                        publishProgress(2)

                        // If the batch upload throws, the loop below never runs, so all local
                        // records stay for a retry.
                        getModelObject(
                            YearChangeRequest::class.java
                        ).uploadDataBatch(listReportData)
                        // Local record and multimedia rows are deleted for each item in the batch;
                        // items with a null info are skipped.
                        for (uploadItem in listReportData) {
                            val report = uploadItem.info ?: continue
                            getModelObject(SurveyRecordSqliteDao::class.java).deleteYearRecord(report.changingPolygonId ?: "")
                            getModelObject(MultimediaSurveyDao::class.java).deleteList(report.changingPolygonId ?: "")
                        }

                    } else {
                        // Single path: the task and found-spot kinds use different upload calls,
                        // and a found spot also removes its cache entry.
                        publishProgress(2)
                        if (isTask) {
                            getModelObject(
                                YearChangeRequest::class.java
                            ).uploadData(reportInfo, picList)

                            // 删除表包
                            getModelObject(
                                SurveyRecordSqliteDao::class.java
                            ).deleteYearRecord(spotInfo?.id ?: "")
                            getModelObject(
                                MultimediaSurveyDao::class.java
                            ).deleteList(spotInfo?.id ?: "")
                        } else if (isFind) {
                            getModelObject(
                                YearChangeRequest::class.java
                            ).uploadFindData(reportInfo, picList)

                            // 删除缓存
                            DataCacheUtils.getSqliteCache()
                                .removeKey(cacheKey ?: "")
                            // 删除表包
                            getModelObject(
                                MultimediaSurveyDao::class.java
                            ).deleteList(cacheKey ?: "")
                        } else {
                            throw RuntimeException("无效的类型")
                        }
                    }
                    // Returned only after the upload and local cleanup both succeed; this is the
                    // sole case in which the screen closes.
                    return true
                }
            },
            { values: Array<Any> ->
                if (values.isEmpty()) {
                    return@doInThread
                }

                // Example for code 1: values (1, 3, 8) show "3/8" and 100*3/8 = 37 percent through
                // integer division; a max of 0 is skipped, so there is no divide by zero.
                when (values[0]) {
                    0 -> if (values.size >= 2) {
                        DialogUtils.showAlertDialog(this@PatternSpotReportActivity, "消息", values[1].toString(), null)
                    }
                    1 -> if (values.size >= 3) {
                        // objectToInt turns the boxed progress values into ints for the percentage
                        // calculation.
                        val curr = ConvertUtils.objectToInt(values[1])
                        val max = ConvertUtils.objectToInt(values[2])
                        if (max != 0) {
                            DialogUtils.cancelProgressDialog()
                            DialogUtils.showHorizontalProgressDialog(
                                this@PatternSpotReportActivity,
                                "正在提交照片（$curr/$max）", 100 * curr / max
                            )
                        }
                    }
                    // Closes the horizontal photo progress and shows the plain spinner for the
                    // form stage.
                    2 -> {
                        DialogUtils.cancelHorizontalProgressDialog()
                        DialogUtils.showProgressDialog(this@PatternSpotReportActivity, "正在提交表单数据...")
                    }
                }
            },
            { isSuccess: Boolean? ->
                DialogUtils.cancelProgressDialog()
                // A false result, from an incomplete batch record, only closes the spinner; the
                // message was already shown through code 0.
                if (isSuccess == true) {
                    ToastUtils.showShortToast(mContext, "提交成功")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            },
            { e: Exception ->
                DialogUtils.cancelProgressDialog()
                DialogUtils.cancelHorizontalProgressDialog()
                ToastUtils.showShortToast(mContext, e.message)
                // The retry reuses the report and photo list built when commit was tapped, without
                // reading the fragments again.
                DialogUtils.showTitleMessageDialog(
                    this,
                    "消息",
                    "${e.message}，是否重新提交？"
                ) { dialog: DialogInterface?, which: Int ->
                    uploadData(
                        reportInfo,
                        picList,
                        isAllCommit
                    )
                }
            })
    }

    private fun queryMultimediaById(
        id: String?,
        multimediaList: List<MultimediaSurveyInfo>
    ): MultimediaSurveyInfo? {
        for (multimediaSurveyInfo in multimediaList) {
            if (id == multimediaSurveyInfo.id) {
                return multimediaSurveyInfo
            }
        }
        return null
    }

    private fun queryMultimediaByPhotoName(
        photoName: String?,
        multimediaList: List<MultimediaSurveyInfo>
    ): MultimediaSurveyInfo? {
        for (multimediaSurveyInfo in multimediaList) {
            if (photoName == multimediaSurveyInfo.photoName) {
                return multimediaSurveyInfo
            }
        }
        return null
    }

    /**
     * Overlay key for the spot polygon drawn by drawAndCenterAt.
     */
    companion object {
        const val OVERLAY_KEY_DRAW_POLYGON: String = "overlay_key_draw_polygon"
    }
}
