/*
 * Shows one changed land parcel ("spot") on a map and lets a field surveyor fill in, save, reset
 * and submit its daily change record with photos. Data arrives in one of two modes: task mode,
 * when the intent carries a task and a spot, or find mode, when it carries a cache key plus a WKT
 * polygon or a cached JSON record. Three fragments (spot info, report form, photos) are switched
 * by tabs that also resize a bottom sheet. syncReportData fills the fragments at start-up, and
 * save, clear and commit read the fragments back before writing to local storage or the server.
 * GPS callbacks keep a distance-to-spot hint up to date.
 */
package com.jalleto.android.app.survey.daily

import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.jalleto.android.app.survey.databinding.ActivityDailySpotReportBinding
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
 * 类功能描述：外业日常变更变更图斑上报主界面[com.jalleto.android.app.survey.daily.DailySpotReportActivity]
 */
class DailySpotReportActivity : AppActivity(), OnLocationChangedListener {

    companion object {
        /**
         * Overlay key under which drawAndCenterAt draws the spot polygon, kept apart from the
         * photo marker overlay.
         */
        const val OVERLAY_KEY_DRAW_POLYGON = "overlay_key_draw_polygon"
    }

    internal lateinit var binding: ActivityDailySpotReportBinding

    /**
     * Server copy of the record, fetched by syncReportData; a non-null info turns the clear button
     * into a reset that restores this copy.
     */
    private var serverData: DailyReportData? = null
    internal var task: DailyChangeTask? = null // 外业任务
    internal var spotInfo: DailySpotInfo? = null//变更图斑
    /**
     * When true, onCreate shows a read-only toast and the tab listener leaves the button bar
     * height unchanged.
     */
    internal var isNotEdit = false // 是否不可编辑
    /**
     * Find mode key; it doubles as changingPolygonId and as the key of the cached JSON record and
     * its photos.
     */
    internal var cacheKey: String? = null //查找图斑
    /**
     * JSON of a cached find record; when present, syncReportData parses it and replaces
     * findPolygon with the record's own WKT.
     */
    internal var cacheValue: String? = null//查找图斑
    internal var findPolygon: Polygon? = null //查找图斑
    private lateinit var fragmentManager: FragmentManager
    /**
     * Null when the bottom sheet's behavior is not a LockableBottomSheetBehavior, in which case
     * all the sheet calls below are skipped.
     */
    private var behavior: LockableBottomSheetBehavior<LinearLayout>? = null
    private val viewManager4Selector: ViewManager4Selector = ViewManager4Selector()
    /**
     * Only changes the wording of the batch commit dialog.
     */
    private var isBackTask = false
    /**
     * Together with a non-empty idList, makes the commit button offer a batch commit of every spot
     * in idList.
     */
    private var isCommitAll = false
    /**
     * Formats the GPS distance with at most one decimal, e.g. 12.34 gives "12.3" and 5.0 gives
     * "5".
     */
    private val df = DecimalFormat("0.#")
    /**
     * Ids of the spots whose local records a batch commit validates and uploads together.
     */
    private val idList = ArrayList<String>()

    override fun immersionLayoutInit(barHeight: Int) {
        super.immersionLayoutInit(barHeight)
        binding.navBarView.setImmersionHeight(barHeight)
    }

    override fun getStatusBarStyle(): BaseActivity.StatusBarStyle {
        return BaseActivity.StatusBarStyle.BLACK
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDailySpotReportBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        // The cast fails quietly, so a plain BottomSheetBehavior leaves behavior null and the
        // sheet is neither locked nor resized.
        behavior = BottomSheetBehavior.from(binding.layoutBottomContent) as? LockableBottomSheetBehavior<LinearLayout>

        intent.getStringArrayListExtra("idList")?.let {
            if (it.isNotEmpty()) {
                idList.addAll(it)
            }
        }
        // Registration pairs with the removal in onDestroy; without that removal the singleton
        // would keep calling a dead activity.
        val gpsLocationListener = GpsLocation.getInstance(mContext)
        gpsLocationListener.addOnLocationChangedListener(this)
        isNotEdit = intent.getBooleanExtra("isNotEdit", false)
        isBackTask = intent.getBooleanExtra("isBackTask", false)
        isCommitAll = intent.getBooleanExtra("isCommitAll", false)
        task = intent.getSerializableExtra("task") as? DailyChangeTask
        spotInfo = intent.getSerializableExtra("spot") as? DailySpotInfo
        // Both toasts only warn; the tab listener and clickCommit later apply the read-only and
        // lock rules.
        if (isNotEdit) {
            ToastUtils.showShortToast(mContext, "非可操作状态，不能进行任务编辑")
        } else if (spotInfo?.surveyLock == true) {
            ToastUtils.showShortToast(mContext, "外业锁定，不能进行任务编辑")
        }

        // The polygon and cache fields must be read before the mode check, because isFind depends
        // on them.
        findPolygon = Geometry.fromWKT(intent.getStringExtra("wkt")) as? Polygon
        cacheKey = intent.getStringExtra("cacheKey")
        cacheValue = intent.getStringExtra("cacheValue")
        // Neither a complete task/spot pair nor a usable find key was passed, so the screen closes
        // before any fragment or map is built.
        if (!isFind() && !isTask()) {
            ToastUtils.showShortToast(mContext, "无效的图斑数据信息")
            finish()
            return
        }

        // Fragment order matches the three tabs; each later lookup uses the fragment's class, not
        // its index.
        fragmentManager = FragmentManager.createFragmentManager(this)
        fragmentManager.addList(mutableListOf<androidx.fragment.app.Fragment>().apply {
            add(DailySpotReport1Fragment())
            add(DailySpotReport2Fragment())
            add(DailySpotReport3Fragment())
        }, R.id.frameDataLayout)

        // Spot info is selected first without going through tabClickListener, so the bottom sheet
        // keeps its layout defaults until a tab is clicked.
        viewManager4Selector.addView(binding.layoutSpotInfo, binding.layoutSpotReport, binding.layoutMultimeida)
        viewManager4Selector.selectView(binding.layoutSpotInfo)
        binding.layoutSpotInfo.setOnClickListener(tabClickListener)
        binding.layoutSpotReport.setOnClickListener(tabClickListener)
        binding.layoutMultimeida.setOnClickListener(tabClickListener)
        // The nav bar back button and the hardware back key both go through goBack, so photos are
        // always saved before leaving.
        binding.navBarView.setOnLeftClickListener { goBack() }

        // Turns off the first-fix auto-centering so the map stays on the spot that drawAndCenterAt
        // centers.
        binding.mapView.tools?.isFirstLocation(false)
        binding.mapView.create(this)
        // drawAndCenterAt is passed as the map-ready callback, so the spot is drawn only once the
        // map can take overlays.
        MapViewUtils.initMapView(binding.mapView, user, null, { executeIntent }, { drawAndCenterAt() })
        binding.mapView.uiManager.addWidget(GpsRefreshWidget(binding.mapView), true)

        binding.layoutCommit.setOnClickListener {
            // In batch mode the dialog offers save only, or commit this spot and then every spot
            // in idList; otherwise a single-spot commit runs.
            if (idList.isNotEmpty() && isCommitAll) {
                DialogUtils.showTitleMessageDialog(
                    this, "消息",
                    if (isBackTask) "当前为退回任务的图斑，是否先保存并继续处理其他图斑？" else "当前为最后一个未举证的图斑，是否先保存并继续处理其他图斑？",
                    arrayOf("保存", "继续提交", resources.getString(R.string.core_base_cancel)),
                    arrayOf(
                        DialogInterface.OnClickListener { _, _ ->
                            clickSave()
                        },
                        DialogInterface.OnClickListener { _, _ ->
                            clickCommit(true)
                        }
                    ))
            } else {
                clickCommit()
            }
        }
        binding.layoutSave.setOnClickListener {
            clickSave()
        }
        binding.layoutClear.setOnClickListener {
            // Reset applies only when the server already holds a submitted record; otherwise clear
            // empties the form entirely.
            val isReset: Boolean = (serverData?.info != null)
            DialogUtils.showTitleMessageDialog(
                this,
                "消息",
                if (isReset) "是否确认清除本地缓存，并重置成最后提交的数据？" else "是否确认清除填报内容和本地缓存？"
            ) { _: DialogInterface?, _: Int ->
                clickClear(isReset)
            }
        }
        // Runs last so that fragments and map exist before loaded data is pushed into them.
        syncReportData()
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
     * Back is consumed here so it cannot close the activity before goBack has saved the photos.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack()
            return true //不执行父类点击事件
        }
        return super.onKeyDown(keyCode, event) //继续执行父类其他点击事件
    }

    /**
     * Saves the photo list from the photos fragment in the background, then closes; if saving
     * fails, the screen stays open so no photos are lost.
     */
    private fun goBack() {
        DialogUtils.showProgressDialog(this, "正在自动保存照片...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void) {
                getModelObject(MultimediaSurveyDao::class.java).replaceList(fragmentManager.getFragment(DailySpotReport3Fragment::class.java).getSavePicData())
            }
        }, {
            DialogUtils.cancelProgressDialog()
            finish()
        }, { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, "自动保存失败，请稍后再试！")
        })
    }

    /**
     * Find mode needs the key and either a polygon or a cached record; e.g. a key with only a WKT
     * still counts as find mode.
     */
    fun isFind(): Boolean {
        return cacheKey != null && (findPolygon != null || cacheValue != null)
    }

    /**
     * Task mode wins wherever both modes hold, because every branch below tests isTask first.
     */
    fun isTask(): Boolean {
        return task != null && spotInfo != null
    }

    /**
     * Lets a fragment tell the photos fragment whether photos are mandatory.
     */
    fun setPicRequired(required: Boolean) {
        fragmentManager.getFragment(DailySpotReport3Fragment::class.java)?.setRequired(required)
    }

    /**
     * Task mode takes the spot's own geometry, find mode the polygon from the intent or cached
     * record; a non-polygon geometry gives null.
     */
    private fun getSpotPolygon(): Polygon? {
        return if (isTask()) {
            spotInfo?.geometry as? Polygon
        } else {
            if (isFind()) {
                findPolygon
            } else {
                null
            }
        }
    }

    /**
     * Lets fragments read the server copy, e.g. to compare against the form.
     */
    fun getServiceData(): DailyReportData? {
        return serverData
    }

    /**
     * Every tab click, even on the current tab, first zooms the map to the spot; after that only a
     * new tab changes fragment and layout.
     */
    private val tabClickListener = View.OnClickListener { view ->
        getSpotPolygon()?.let {
            try {
                // Buffers the spot's bounding box by 100 map units in Constants.WKID, so the
                // zoomed view leaves margin around the spot.
                val envelope = binding.mapView.tools?.buffer(it.envelope, 100.0, SpatialReference(Constants.WKID))?.envelope
                if (envelope != null) {
                    binding.mapView.tools?.centerAndZoomAt({ binding.mapView.tools?.centerAt(envelope) }, envelope)
                }
            } catch (e: Exception) {
                ToastUtils.showShortToast(mContext, "无效的图斑数据")
            }
        }
        // Re-clicking the selected tab stops here, after the recentering above.
        if (viewManager4Selector.selectView === view) return@OnClickListener
        viewManager4Selector.selectView(view)
        // viewHeight sets the button bar height, showType the sheet height, peekHeight the
        // collapsed sheet height; the info tab leaves viewHeight at 0, which hides the buttons.
        var viewHeight = 0
        var showType = 0
        var peekHeight = 0
        if (view === binding.layoutSpotInfo) {
            binding.tvMapHint.visibility = View.GONE
            fragmentManager.showFragment(DailySpotReport1Fragment::class.java)
            // Info tab: sheet height is dip_400 plus dip_100, and it peeks at dip_200.
            showType = (resources.getDimension(R.dimen.dip_400) + resources.getDimension(R.dimen.dip_100)).toInt()
            peekHeight = resources.getDimension(R.dimen.dip_200).toInt()
        } else if (view === binding.layoutSpotReport) {
            binding.tvMapHint.visibility = View.GONE
            fragmentManager.showFragment(DailySpotReport2Fragment::class.java)
            // Report tab: buttons shown at dip_72 and the sheet fills everything below the tab
            // row, so the form is not hidden behind the map.
            viewHeight = resources.getDimension(R.dimen.dip_72).toInt()
            showType = ViewGroup.LayoutParams.MATCH_PARENT
            peekHeight = ViewGroup.LayoutParams.MATCH_PARENT
        } else if (view === binding.layoutMultimeida) {
            binding.tvMapHint.visibility = View.VISIBLE
            fragmentManager.showFragment(DailySpotReport3Fragment::class.java)
            viewHeight = resources.getDimension(R.dimen.dip_72).toInt()
            // Photos tab: the map hint stays visible, and the sheet is dip_600 plus dip_100 high
            // with a dip_300 peek, leaving map space for photo markers.
            showType = (resources.getDimension(R.dimen.dip_600) + resources.getDimension(R.dimen.dip_100)).toInt()
            peekHeight = resources.getDimension(R.dimen.dip_300).toInt()
        }
        // Read-only spots keep the button bar as it is; locked spots keep only the commit button
        // and hide clear, save and their dividers.
        if (!isNotEdit) {
            val layoutParams = binding.layoutButton.layoutParams
            layoutParams.height = viewHeight
            binding.layoutButton.layoutParams = layoutParams
            if (spotInfo?.surveyLock == true) {
                binding.layoutClear.visibility = View.GONE
                binding.layoutSave.visibility = View.GONE
                binding.viewShow1.visibility = View.GONE
                binding.viewShow2.visibility = View.GONE
            }
        }
        val layoutParams2 = binding.customCoordinatorLayout.layoutParams as RelativeLayout.LayoutParams
        layoutParams2.height = showType
        // A full-height sheet is pinned below the tabs, expanded and locked against dragging;
        // otherwise it can be dragged with the new peek height.
        if (showType == ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.layoutTab)
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            behavior?.setLocked(true)
        } else {
            layoutParams2.removeRule(RelativeLayout.BELOW)
            behavior?.peekHeight = peekHeight
            behavior?.setLocked(false)
        }
        binding.customCoordinatorLayout.layoutParams = layoutParams2
    }

    /**
     * Used by fragments for the spot's center in Constants.WKID.
     */
    fun getSpotCenter(): Point? {
        return binding.mapView.tools?.center(getSpotPolygon(), SpatialReference(Constants.WKID))
    }

    /**
     * Spot area in Constants.WKID, or null when there is no polygon or the map tools are not
     * ready.
     */
    fun getSpotArea(): Double? {
        return getSpotPolygon()?.let {
            binding.mapView.tools?.area(it, SpatialReference(Constants.WKID))
        }
    }

    /**
     * Map-ready callback that draws the spot polygon with the daily-change style and centers on
     * it; it does nothing when there is no polygon.
     */
    private fun drawAndCenterAt() {
        val spotPolygon = getSpotPolygon()
        if (spotPolygon != null) {//图斑上图
            val overlay = binding.mapView.map?.createOverlay(OVERLAY_KEY_DRAW_POLYGON)
            overlay?.addMarker(PolygonMarker(spotPolygon, DailyChangeUtils.getPolygonStyle()))
            binding.mapView.tools?.centerAt(spotPolygon)
        }
    }

    /**
     * Redraws photo markers numbered 1, 2, 3 in list order, e.g. the third photo in multiList gets
     * label "3"; callback runs on success and on failure.
     */
    fun refreshPicToMap(multiList: List<Multimedia>, callback: (() -> Unit)? = null) {
        binding.mapView.map?.createOverlay("OVERLAY_PIC_MAP")?.let { overlay ->
            overlay.clearMarker()
            // Markers are added off the main thread after the overlay was cleared on the calling
            // thread; each item must be a MultimediaSurveyInfo, and a failed cast ends in the
            // error branch.
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                override fun doInBackground(vararg params: Void) {
                    if (isFinishing) {
                        return
                    }
                    var index = 0
                    for (data in multiList) {
                        data as MultimediaSurveyInfo
                        val marker = PointMarker(Point(data.longitude, data.latitude), DailyChangeUtils.getPicMarkerStyle((++index).toString()))
                        marker.zIndex = 2
                        overlay.addMarker(marker)
                    }
                }
            }, {
                callback?.invoke()
            }, { e ->
                callback?.invoke()
                e.printStackTrace()
            })
        }
    }

    /**
     * Loads the record and photos for the current mode in the background, then fills the form and
     * photos fragments; on failure it offers to try again.
     */
    private fun syncReportData() {
        DialogUtils.showProgressDialog(this, "正在同步数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, DailyReportData>() {
            override fun doInBackground(vararg params: Void): DailyReportData {
                return if (isTask()) {
                    val recordSqliteDao = getModelObject(SurveyRecordSqliteDao::class.java)
                    val sqliteReport = recordSqliteDao.queryDailyRecord(spotInfo?.id ?: "")
                    var reportInfo = sqliteReport
                    val picList = ArrayList<MultimediaSurveyInfo>()
                    val sqliteList = getModelObject(MultimediaSurveyDao::class.java).queryList(spotInfo?.id ?: "")
                    // The server record is fetched even when a local draft exists, so its date can
                    // be compared and the reset option known.
                    val serverRecord = getModelObject(DailyChangeRequest::class.java).querySpotRecord(spotInfo?.id ?: "")
                    serverData = serverRecord
                    // When both copies exist, the local draft wins only if strictly newer; e.g.
                    // local 1000 ms and server 1000 ms picks the server copy. A missing date
                    // counts as 0.
                    if (sqliteReport != null && serverRecord.info != null) {
                        val localTime = sqliteReport.dateSurvey?.time ?: 0
                        val dataTime = serverRecord.info?.dateSurvey?.time ?: 0
                        if (localTime <= dataTime) {
                            picList.addAll(serverRecord.multimedia)
                            // Whenever the server copy wins, its photos overwrite the local photo
                            // store, so later saves start from the submitted set.
                            getModelObject(MultimediaSurveyDao::class.java).replaceList(serverRecord.multimedia)
                            reportInfo = serverRecord.info
                        } else {
                            picList.addAll(sqliteList)
                        }
                    } else if (serverRecord.info != null) {
                        picList.addAll(serverRecord.multimedia)
                        getModelObject(MultimediaSurveyDao::class.java).replaceList(serverRecord.multimedia)
                        reportInfo = serverRecord.info
                    } else {
                        picList.addAll(sqliteList)
                    }
                    // Photos are shown in ascending shoot time whatever store they came from.
                    if (picList.size > 1) {
                        picList.sortBy { it.shootTime }
                    }
                    val reportData = DailyReportData(reportInfo, picList)
                    // The record shown takes the task spot's current lock state.
                    reportInfo?.surveyLock = spotInfo?.surveyLock ?: false
                    reportData
                } else if (isFind()) {
                    if (cacheKey != null && cacheValue != null) {
                        val reportInfo = DailyReportInfo(JSONObject(cacheValue!!))
                        // The cached record's WKT replaces the intent polygon, and a missing or
                        // non-polygon WKT leaves findPolygon null.
                        findPolygon = Geometry.fromWKT(reportInfo.wkt) as? Polygon
                        DailyReportData(reportInfo, getModelObject(MultimediaSurveyDao::class.java).queryList(reportInfo.changingPolygonId ?: ""))
                    } else {
                        DailyReportData(null, emptyList())
                    }
                } else {
                    DailyReportData(null, emptyList())
                }
            }
        }, { data ->
            DialogUtils.cancelProgressDialog()
            // The activity may have closed during the background load, in which case no fragment
            // is touched.
            if (isFinishing) return@doInThread
            data.info?.let {
                fragmentManager.getFragment(DailySpotReport2Fragment::class.java).initReportData(it)
            }
            fragmentManager.getFragment(DailySpotReport3Fragment::class.java).initPicData(data.multimedia)
            // Failures while showing the info fragment are swallowed so that the data steps above
            // still count.
            try {
                fragmentManager.showFragment(DailySpotReport1Fragment::class.java)
            } catch (e: Exception) {
            }
            // Labels the clear button as reset once a submitted server record exists, matching the
            // choice made in the clear dialog.
            if (serverData?.info != null) {
                binding.tvClear.text = "重置"
            }
        }, { e ->
            DialogUtils.cancelProgressDialog()
            e.printStackTrace()
            ToastUtils.showShortToast(mContext, "同步数据失败")
            // Retrying calls syncReportData again, so the choice can repeat until the load
            // succeeds or the user declines.
            DialogUtils.showTitleMessageDialog(this, "消息", "同步数据失败，是否重新同步？") { _, _ ->
                syncReportData()
            }
        })
    }

    /**
     * Deletes the local draft and photos for the current mode, then either restores the server
     * copy into the fragments (reset) or empties them.
     */
    private fun clickClear(isReset: Boolean) {
        DialogUtils.showProgressDialog(this, if (isReset) "正在重置数据..." else "正在清除数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void) {
                // Task data is keyed by spot id in the record table; find data is keyed by
                // cacheKey in the generic cache, and photos use the same key.
                if (isTask()) {
                    getModelObject(SurveyRecordSqliteDao::class.java).deleteDailyRecord(spotInfo?.id ?: "")
                    getModelObject(MultimediaSurveyDao::class.java).deleteList(spotInfo?.id ?: "")
                } else if (isFind()) {
                    DataCacheUtils.getSqliteCache().removeKey(cacheKey ?: "")
                    getModelObject(MultimediaSurveyDao::class.java).deleteList(cacheKey ?: "")
                }
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, if (isReset) "重置成功" else "清除成功")
            // Reset refills the form only if the server record has info, but always replaces the
            // photos with the server list or an empty one.
            if (isReset) {
                serverData?.info?.let {
                    fragmentManager.getFragment(DailySpotReport2Fragment::class.java).initReportData(it)
                }
                fragmentManager.getFragment(DailySpotReport3Fragment::class.java).initPicData(serverData?.multimedia ?: emptyList())
            } else {
                fragmentManager.getFragment(DailySpotReport2Fragment::class.java).clearReportData()
                fragmentManager.getFragment(DailySpotReport3Fragment::class.java).clearPicData()
            }
            // Result code 1 tells the caller that local data for this spot changed.
            setResult(1)
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "清除失败")
        })
    }

    /**
     * Saves the form record on the caller's thread without photos; both modes write to the record
     * table, and only task mode sets result 1.
     */
    fun saveRecordInfo() {
        fragmentManager.getFragment(DailySpotReport2Fragment::class.java).getSaveReportData().let {
            if (isTask()) {
                it.changingPolygonId = spotInfo?.id
                getModelObject(SurveyRecordSqliteDao::class.java).createOrUpdateDailyRecord(it)
                setResult(1)
            } else if (isFind()) {
                it.changingPolygonId = cacheKey
                it.wkt = findPolygon?.toWKT()
                getModelObject(SurveyRecordSqliteDao::class.java).createOrUpdateDailyRecord(it)
            }
        }
    }

    /**
     * Form and photo data are read from the fragments on the main thread before the background
     * write, which uses only these copies.
     */
    private fun clickSave() {
        val reportInfo = fragmentManager.getFragment(DailySpotReport2Fragment::class.java).getSaveReportData()
        val multimediaList = fragmentManager.getFragment(DailySpotReport3Fragment::class.java).getSavePicData()
        if (isTask()) {
            reportInfo.changingPolygonId = spotInfo?.id
        } else if (isFind()) {
            reportInfo.changingPolygonId = cacheKey
            reportInfo.wkt = findPolygon?.toWKT()
        }
        DialogUtils.showProgressDialog(this, "正在保存数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void) {
                // Task records go to the record table, find records to the cache as JSON under
                // cacheKey; in neither mode the error branch shows the save failure toast.
                when {
                    isTask() -> {
                        getModelObject(SurveyRecordSqliteDao::class.java).createOrUpdateDailyRecord(reportInfo)
                    }
                    isFind() -> {
                        DataCacheUtils.getSqliteCache().writeStr(cacheKey ?: "", reportInfo.toJson())
                    }
                    else -> {
                        throw RuntimeException("无效的类型")
                    }
                }
                // Photos are replaced after the record, so a record write that throws leaves the
                // stored photos unchanged.
                getModelObject(MultimediaSurveyDao::class.java).replaceList(multimediaList)
            }
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "保存成功")
            setResult(1)
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "保存失败")
        })
    }

    /**
     * Collects and checks form and photos, then asks for confirmation before uploadData; any check
     * exception ends the commit with its message as a toast.
     */
    private fun clickCommit(isAllCommit: Boolean = false) {
        val reportInfo: DailyReportInfo
        try {
            // A locked spot skips commit validation of the form and takes the save data instead.
            reportInfo = if (spotInfo?.surveyLock != true) {
                fragmentManager.getFragment(DailySpotReport2Fragment::class.java).getCommitReportData()
            } else {
                // 外业锁定
                fragmentManager.getFragment(DailySpotReport2Fragment::class.java).getSaveReportData()
            }
        } catch (e: Exception) {
            ToastUtils.showShortToast(mContext, e.message)
            return
        }
        if (isTask()) {
            reportInfo.changingPolygonId = spotInfo?.id
        } else if (isFind()) {
            reportInfo.changingPolygonId = cacheKey
            reportInfo.wkt = findPolygon?.toWKT()
        }
        val multimediaList: List<MultimediaSurveyInfo>
        try {
            // The photo choice follows the lock flag on the record being committed, so a locked
            // record takes the save list instead of the stricter commit list.
            multimediaList = if (reportInfo.surveyLock) {
                fragmentManager.getFragment(DailySpotReport3Fragment::class.java).getSavePicData()
            } else {
                fragmentManager.getFragment(DailySpotReport3Fragment::class.java).getCommitPicData()
            }
        } catch (e: Exception) {
            ToastUtils.showShortToast(mContext, e.message)
            return
        }
        try {
            // Final cross-check of the record against its photo list; its exception message tells
            // the user what is missing.
            reportInfo.checkDataFull(multimediaList)
        } catch (e: Exception) {
            ToastUtils.showShortToast(mContext, e.message)
            return
        }
        DialogUtils.showTitleMessageDialog(this, "消息", "是否确认提交记录？") { _, _ ->
            uploadData(reportInfo, multimediaList, isAllCommit)
        }
    }

    /**
     * Saves the current record locally, then uploads either it alone or, in batch mode, every
     * record listed in idList, and deletes the local copies after a successful upload.
     */
    private fun uploadData(reportInfo: DailyReportInfo, multimediaList: List<MultimediaSurveyInfo>, isAllCommit: Boolean = false) {
        DialogUtils.showProgressDialog(this, "正在提交数据...")
        ThreadRunUtils.doInThread({}, object : ThreadRunUtils.DoInBackground<Void?, Any?, Boolean>() {
            override fun doInBackground(vararg params: Void?): Boolean {
                // The local save comes first so that the current spot's latest form is in the
                // record table before any batch query reads it.
                when {
                    isTask() -> {
                        getModelObject(SurveyRecordSqliteDao::class.java).createOrUpdateDailyRecord(reportInfo)
                    }
                    isFind() -> {
                        DataCacheUtils.getSqliteCache().writeStr(cacheKey ?: "", reportInfo.toJson())
                    }
                    else -> {
                        throw RuntimeException("无效的类型")
                    }
                }
                getModelObject(MultimediaSurveyDao::class.java).replaceList(multimediaList)
                // Batch path: each listed record is checked with its own stored photos, and the
                // first incomplete one stops the whole batch before anything is uploaded.
                if (isAllCommit && idList.isNotEmpty()) {
                    val sqliteList = getModelObject(SurveyRecordSqliteDao::class.java).queryDailyRecordList(idList)
                    val uploadList = ArrayList<DailyReportData>()
                    val picList = ArrayList<MultimediaSurveyInfo>()
                    sqliteList.forEach {
                        val serverList = getModelObject(MultimediaSurveyDao::class.java).queryList(it.changingPolygonId ?: "")
                        try {
                            it.checkDataFull(serverList)
                        } catch (e: Exception) {
                            // The error names the spot by areaPreCode when it has one, else shows
                            // only the error text.
                            if (TextUtils.isEmpty(it.areaPreCode)) {
                                publishProgress(0, "其他图斑存在未完整的记录，请先检查！\n错误描述：\n${e.message}")
                            } else {
                                publishProgress(0, "其他图斑存在未完整的记录，请先检查！\n图斑编号：\n${it.areaPreCode}\n错误描述：\n${e.message}")
                            }
                            // Returning false closes the progress dialog and keeps the screen open
                            // without a success toast.
                            return false
                        }
                        uploadList.add(DailyReportData(it, serverList))
                        picList.addAll(serverList)
                    }
                    // Code 2 switches the progress display to the form-upload message.
                    publishProgress(2)
                    getModelObject(DailyChangeRequest::class.java).uploadDataBatch(uploadList)

                    // Local records and photos are deleted only after the batch upload returns, so
                    // a failed upload keeps them for a retry.
                    uploadList.forEach {
                        it.info?.let { reportInfo ->
                            getModelObject(SurveyRecordSqliteDao::class.java).deleteDailyRecord(reportInfo.changingPolygonId ?: "")
                            getModelObject(MultimediaSurveyDao::class.java).deleteList(reportInfo.changingPolygonId ?: "")
                        }
                    }
                    return true
                }

                publishProgress(2)
                // Single path: uploads through the task or find endpoint, then deletes that mode's
                // local record and photos.
                if (isTask()) {
                    getModelObject(DailyChangeRequest::class.java).uploadData(reportInfo, multimediaList)
                    getModelObject(SurveyRecordSqliteDao::class.java).deleteDailyRecord(spotInfo?.id ?: "")
                    getModelObject(MultimediaSurveyDao::class.java).deleteList(spotInfo?.id ?: "")
                } else if (isFind()) {
                    getModelObject(DailyChangeRequest::class.java).uploadFindData(reportInfo, multimediaList)
                    DataCacheUtils.getSqliteCache().removeKey(cacheKey ?: "")
                    getModelObject(MultimediaSurveyDao::class.java).deleteList(cacheKey ?: "")
                } else {
                    throw RuntimeException("无效的类型")
                }
                return true
            }
        }, { objs ->
            if (objs.isNotEmpty()) {
                when (objs[0]) {
                    0 -> {
                        if (objs.size >= 2) {
                            DialogUtils.showAlertDialog(this, "消息", objs[1].toString(), null)
                        }
                    }
                    1 -> {
                        if (objs.size >= 3) {
                            val index = ConvertUtils.objectToInt(objs[1])
                            val size = ConvertUtils.objectToInt(objs[2])
                            // Size 0 is skipped to avoid dividing by zero; e.g. index 3 of 12
                            // gives 3 * 100 / 12 = 25 percent.
                            if (size != 0) {
                                DialogUtils.cancelProgressDialog()
                                DialogUtils.showHorizontalProgressDialog(this, "正在提交照片（$index/$size）", index * 100 / size)
                            }
                        }
                    }
                    2 -> {
                        DialogUtils.cancelHorizontalProgressDialog()
                        DialogUtils.showProgressDialog(this, "正在提交表单数据...")
                    }
                }
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            // Only a true result counts as success; the activity returns RESULT_OK to its caller
            // and closes.
            if (result == true) {
                ToastUtils.showShortToast(mContext, "提交成功")
                setResult(RESULT_OK)
                finish()
            }
        }, { e ->
            DialogUtils.cancelProgressDialog()
            DialogUtils.cancelHorizontalProgressDialog()
            ToastUtils.showShortToast(mContext, e.message)
            // The retry calls uploadData again with the same record, photos and batch flag, saving
            // locally again before uploading.
            DialogUtils.showTitleMessageDialog(this, "消息", "${e.message}，是否重新提交？") { _, _ ->
                uploadData(reportInfo, multimediaList, isAllCommit)
            }
        })
    }


    /**
     * Updates the map hint with the distance from the current position to the nearest point of the
     * spot polygon.
     */
    override fun locationChanged(gpsPoint: Location?, mapPoint: Point?, isChanged: Boolean) {
        getSpotPolygon()?.let { polygon ->
            if (mapPoint == null) {
                return
            }
            if (!binding.mapView.isLoaded) {
                return
            }
            // Needs a polygon, a map position and a loaded map; otherwise the hint keeps its last
            // text.
            val point = binding.mapView.tools?.nearestPoint(polygon, mapPoint, SpatialReference(Constants.WKID))
            if (point != null) {
                val distance = binding.mapView.tools?.distance(mapPoint, point, SpatialReference(Constants.WKID))
                // The distance uses df, e.g. 12.34 is shown as 12.3 m.
                binding.tvMapHint.text = "您当前位置距离图斑${df.format(distance)}m"
            }
        }
    }

}
