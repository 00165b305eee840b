/*
 * Runs the final stage of merging survey spots on the map: the user picks adjoining spots in the
 * hosting list activity, reviews them in a bottom sheet, marks one as the main spot and commits
 * the merge. The Complete button checks adjacency and copies the activity's selection into
 * showList, which the list adapter and the numbered map overlay both read. Tapping a row toggles
 * selectSpot, which redraws the list and highlights and centres that spot. Commit unions all
 * geometries, asks for confirmation, then in a background thread sends the merge request and
 * rewrites the main spot's record and every spot's media under the new spot id.
 */
package com.jalleto.android.app.survey.year.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.SurveyRecordSqliteDao
import com.jalleto.android.app.survey.databinding.ActivityYearPatternSpotListItemBinding
import com.jalleto.android.app.survey.databinding.FragmentSpotMergeDrawToolsBinding
import com.jalleto.android.app.survey.year.PatternSpotListActivity
import com.jalleto.android.app.survey.year.YearChangeRequest
import com.jalleto.android.app.survey.year.YearChangeUtils
import com.jalleto.android.app.survey.year.YearReportData
import com.jalleto.android.app.survey.year.YearReportInfo
import com.jalleto.android.app.survey.year.YearSpotInfo
import com.jalleto.android.core.base.coord.PointType
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.text.DecimalFormat
import java.util.Date

/**
 * 图斑合班的绘制工具集
 */
class SpotMergeDrawToolsFragment : GMapFragment() {
    private var behavior: BottomSheetBehavior<LinearLayout>? = null
    private var binding: FragmentSpotMergeDrawToolsBinding? = null

    private var showList = ArrayList<YearSpotInfo>()//选中的图斑列表，在此界面动态选择哪个做主图斑
    private var selectSpot: YearSpotInfo? = null//合班时以此图斑为主图斑
    /**
     * Built once by fillAdapter and holding the same showList instance, so clearing or refilling
     * showList in place only needs notifyDataSetChanged.
     */
    private var adapter: Adapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSpotMergeDrawToolsBinding.inflate(inflater, container, false)
        // The sheet behaviour is taken from layoutBottomContent; the Complete handler expands it
        // once the chosen spots are loaded.
        behavior = BottomSheetBehavior.from(binding!!.layoutBottomContent)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the merge widget or the PatternSpotListActivity host no listeners are attached,
        // so every button stays inert.
        val widget =
            widgetManager?.getWidget("widget_name_spot_merge") as? SpotMergeWidget
                ?: return
        val mainActivity = this.activity as? PatternSpotListActivity ?: return
        // Starts disabled until changeSelect reports a selection from the activity.
        setButtonEnEnabled(false)
        binding?.layoutClear?.setOnClickListener {
            //清空按钮
            mainActivity.clearSelectData()
        }

        binding?.layoutComplete?.setOnClickListener {
            //合班按钮  显示bottomSheet
            val selectSpotList = mainActivity.getSelectSpotList()
            // An empty selection is stopped here; a single spot passes this check but then fails
            // checkAdjoin, which needs at least two connected spots.
            if (selectSpotList.isEmpty()) {
                ToastUtils.showShortToast(mContext, "请至少选择两个图斑进行合并")
                return@setOnClickListener
            }
            if (!checkAdjoin(selectSpotList)) {
                ToastUtils.showShortToast(mContext, "请选择相邻的图斑进行合并")
                return@setOnClickListener
            }
            ToastUtils.showShortToast(mContext, "请选择一个图斑作为合斑后图斑的成果")
            mainActivity.setHintContent("请选择一个图斑作为合斑后图斑的成果", Color.RED)
            //展示列表界面，可显示面积，可选择主图斑
            showList.clear()
            showList.addAll(selectSpotList)
            fillAdapter()
            refreshCutDraw()
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            binding?.tvExit?.text = "重选"
            // Hides the drawing-index overlay and swaps the activity's coordinator layout for this
            // fragment's own while the review list is open; the Exit handler reverses all of this.
            getMapView()?.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible =
                false
            mainActivity.setCoordinatorLayoutVisible(false)
            binding?.coordinatorLayout?.visibility = View.VISIBLE
            // showList is non-empty at this point, so this disables Clear and Complete while the
            // review sheet is showing.
            setButtonEnEnabled(showList.isEmpty())
        }

        binding?.layoutExit?.setOnClickListener {
            //退出按钮
            if (showList.isNotEmpty()) {//重选
                showList.clear()
                selectSpot = null
                fillAdapter()
                refreshCutDraw()
                centerAndDrawSelect()
                mainActivity.setHintContent("请从列表中选择要合斑的图斑", Color.RED)
                binding?.tvExit?.text = "退出"
                getMapView()?.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible =
                    true
                mainActivity.setCoordinatorLayoutVisible(true)
                binding?.coordinatorLayout?.visibility = View.GONE
                setButtonEnEnabled(showList.isEmpty())
            } else {
                widget.finish()
            }
        }

        binding?.layoutCommit?.setOnClickListener {
            clickCommit()
        }

    }

    /**
     * Maps the activity's selection size to button states: none disables both, one allows only
     * Clear, two or more enable Clear and Complete.
     */
    fun changeSelect(selectList: List<YearSpotInfo>) {
        if (selectList.isEmpty()) {
            setButtonEnEnabled(false)
        } else if (selectList.size == 1) {
            binding?.layoutClear?.isEnabled = true
            binding?.layoutComplete?.isEnabled = false
            binding?.layoutClear?.alpha = 1f
            binding?.layoutComplete?.alpha = 0.5f
        } else {
            setButtonEnEnabled(true)
        }
    }

    /**
     * Redraws the highlight overlay for selectSpot only; with no main spot the overlay is cleared
     * and the method returns before moving the map.
     */
    private fun centerAndDrawSelect() {
        getMapView()?.apply {
            map?.apply {
                createOverlayTmp("overlay_key_draw_spot_tmp")?.let {
                    it.zIndex = 10
                    it.clearMarker()
                    var envelope: Envelope? = null
                    // The return inside this block leaves centerAndDrawSelect entirely, so
                    // deselecting the main spot leaves an empty highlight layer.
                    this@SpotMergeDrawToolsFragment.selectSpot?.geometry.let { geometry ->
                        if (geometry == null) return
                        it.addMarker(PolygonMarker(geometry, YearChangeUtils.spotOpeSelectStyle))
                        envelope = geometry.envelope
                    }
                    if (envelope == null) return
                    this@SpotMergeDrawToolsFragment.getMapView()?.tools
                        ?.centerAndZoomAt({
                            //获取地图控件的高度
                            val mapHeight: Int =
                                this@SpotMergeDrawToolsFragment.getMapView()?.measuredHeight
                                    ?: return@centerAndZoomAt
                            val leftUp = this@SpotMergeDrawToolsFragment.getMapView()
                                ?.screenToMapPoint(Point(0, 0))
                            val leftDown = this@SpotMergeDrawToolsFragment.getMapView()
                                ?.screenToMapPoint(Point(0, mapHeight))
                            // distance is the map height converted to map units, measured between
                            // the top-left and bottom-left screen corners.
                            val distance: Double = Math.abs((leftDown?.y ?: 0.0) - (leftUp?.y ?: 0.0))
                            //移动一半
                            val offset: Double = distance / 2
                            //移动后的范围
                            var mapEnvelope: Envelope? = null
                            // Extending the envelope by distance + offset below and distance −
                            // offset above moves its centre down by offset, so the spot shows
                            // above the centre of the view. Example: spot y 100–200 with distance
                            // 50 and offset 25 gives 25–225, centred at 125 instead of 150.
                            mapEnvelope = Envelope(
                                envelope!!.minx,
                                envelope!!.miny - distance - offset,
                                envelope!!.maxx,
                                envelope!!.maxy + distance - offset
                            )
                            this@SpotMergeDrawToolsFragment.getMapView()?.tools?.centerAndZoomAt(mapEnvelope)
                        }, envelope)
                }
            }
        }
    }


    private fun setButtonEnEnabled(enable: Boolean) {
        if (enable) {
            binding?.layoutClear?.isEnabled = true
            binding?.layoutComplete?.isEnabled = true
            binding?.layoutClear?.alpha = 1f
            binding?.layoutComplete?.alpha = 1f
        } else {
            binding?.layoutClear?.isEnabled = false
            binding?.layoutComplete?.isEnabled = false
            binding?.layoutClear?.alpha = 0.5f
            binding?.layoutComplete?.alpha = 0.5f
        }
    }

    /**
     * Returns true only if the spots that have geometry form one group, each reached from the first
     * through spots that intersect, so the merge gives one polygon. Spots without geometry are
     * skipped. A list with one spot therefore fails, because its only candidate is itself. An
     * empty list passes, so callers check for emptiness first.
     */
    private fun checkAdjoin(spotList: List<YearSpotInfo>): Boolean {
        val joined = arrayListOf(spotList.firstOrNull { it.geometry != null } ?: return true)
        // Breadth-first walk: joined doubles as the queue, and index moves forward while newly
        // reached spots are appended behind it.
        var index = 0
        while (index < joined.size) {
            val spotGeometry = joined[index++].geometry ?: continue
            for (other in spotList) {
                val otherGeometry = other.geometry ?: continue
                // Skips the spot itself, any spot with an equal geometry, and spots already
                // reached, so each spot is added once. Example: A meets B and B meets C but A does
                // not meet C; visiting A adds B, visiting B adds C, so all three end up joined.
                if (spotGeometry == otherGeometry || other in joined) continue
                if (mapView?.tools?.intersects(spotGeometry, otherGeometry) == true) {
                    joined.add(other)
                }
            }
        }
        return joined.size > 1 && spotList.all { it.geometry == null || it in joined }
    }


    /**
     * Draws every reviewed spot as a polygon with a number label at its centre; the label is the
     * list position plus one, matching the row's 图斑序号 in the adapter.
     */
    private fun refreshCutDraw() {
        getMapView()?.apply {
            map?.apply {
                createOverlay("overlay_key_draw_spot")?.let {
                    it.zIndex = 10
                    it.clearMarker()
                    (0 until showList.size).forEach { i ->
                        val yearSpotInfo = this@SpotMergeDrawToolsFragment.showList[i]
                        // A spot without geometry is skipped but still uses up its number, so map
                        // labels stay aligned with list rows.
                        val geometry: Geometry = yearSpotInfo.geometry ?: return@forEach
                        val polygonMarker = PolygonMarker(geometry, YearChangeUtils.polygonStyle)
                        // Labels (zIndex 6) sit above the outlines (zIndex 5) inside this overlay.
                        polygonMarker.zIndex = 5
                        it.addMarker(polygonMarker)
                        this@SpotMergeDrawToolsFragment.getMapView()?.tools
                            ?.center(geometry, SpatialReference(Constants.WKID))?.let { point ->
                                val pointMarker = PointMarker(
                                    point,
                                    YearChangeUtils.getPointTextStyle("${i + 1}")
                                )
                                pointMarker.zIndex = 6
                                it.addMarker(pointMarker)
                            }
                    }
                }
            }
        }
    }

    private fun fillAdapter() {
        if (adapter == null) {
            // The area callback falls back to 0.0 when no map tools are available.
            adapter = Adapter(mContext, showList, { data ->
                mapView?.tools?.area(data, SpatialReference(Constants.WKID)) ?: 0.0
            },
                { data ->
                    selectSpot == data
                },
                {
                    // Toggle: tapping the current main spot clears it, tapping any other spot
                    // makes that spot the main one.
                    selectSpot = if (selectSpot == null) {
                        it
                    } else {
                        if (selectSpot == it) {
                            null
                        } else {
                            it
                        }
                    }
                    fillAdapter() //选中后，刷新列表
                    centerAndDrawSelect()
                }, {
                    // The callback returns true unless the local record count for the spot is
                    // exactly 0, which includes the case where the host activity is missing; the
                    // adapter shows a true result as "举证中".
                    val hasCache = (this.activity as? PatternSpotListActivity)
                        ?.getModelObject(SurveyRecordSqliteDao::class.java)
                        ?.queryYearRecordCount(it.id ?: "") == 0
                    !hasCache
                }
            )
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter!!.notifyDataSetChanged()
        }
    }

    private fun clickCommit() {
        // The union below needs showList from the Complete step and a main spot chosen in the
        // list; each missing piece stops here with a toast.
        if (showList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "请至少选择两个图斑进行合并")
            return
        }
        if (selectSpot == null) {
            ToastUtils.showShortToast(mContext, "请选择一个图斑作为合斑后图斑的成果")
            return
        }
        val geometryList = ArrayList<Geometry>()
        // Spots without geometry are left out of the union but are still passed to commitData as
        // merged spots.
        showList.forEach {
            geometryList.add(it.geometry ?: return@forEach)
        }
        val unionGeometry = mapView?.tools?.union(geometryList, SpatialReference(Constants.WKID))
        if (unionGeometry == null) {
            ToastUtils.showShortToast(mContext, "合斑失败，未计算出合并后的图斑")
            return
        }
        // Point type is reset to NONE on the union result before it is turned into WKT in
        // commitData.
        unionGeometry.setPointType(PointType.NONE)
        val activity = this.activity ?: return
        // No dialog is shown on a finishing activity; the merge only starts from the dialog's
        // confirm callback.
        if (activity.isFinishing) return
        DialogUtils.showTitleMessageDialog(
            activity, "消息", "是否确定提交合斑记录？"
        ) { _, _ ->
            commitData(selectSpot!!, showList, unionGeometry)
        }
    }

    /**
     * Needs the merge widget and all three model objects from the host; if any is missing the
     * method returns quietly without showing progress.
     */
    private fun commitData(mainInfo: YearSpotInfo, dataList: MutableList<YearSpotInfo>, unionGeometry: Geometry) {
        val widget =
            widgetManager?.getWidget("widget_name_spot_merge") as? SpotMergeWidget
                ?: return
        val request =
            (activity as? PatternSpotListActivity)?.getModelObject(YearChangeRequest::class.java)
                ?: return
        val sqliteDao =
            (activity as? PatternSpotListActivity)?.getModelObject(SurveyRecordSqliteDao::class.java)
                ?: return
        val multimediaDao =
            (activity as? PatternSpotListActivity)?.getModelObject(MultimediaSurveyDao::class.java)
                ?: return
        DialogUtils.showProgressDialog(activity, "正在提交合斑记录...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg voids: Void) {
                var reportInfo: YearReportInfo? = null
                val mediaList = ArrayList<MultimediaSurveyInfo>()
                var reportData: YearReportData? = null
                // Loads each spot's record and media, keeping the main spot's record as the result
                // and pooling media from every merged spot.
                for (it in dataList) {
                    val data =
                        queryReportDataInThread(
                            it,
                            request,
                            sqliteDao,
                            multimediaDao
                        )
                    if (mainInfo == it) {
                        reportData = data
                    }
                    mediaList.addAll(data.multimedia)
                }

                val resultId = mainInfo.id ?: ""
                val mergedIds = ArrayList<String>()
                dataList.forEach {
                    mergedIds.add(it.id ?: "")
                }
                val newSpotWKT: String = unionGeometry.toWKT()
                // The returned id from the merge request becomes the spot id written into the main
                // record and all pooled media.
                val newSpotId = request.spotMerge(resultId, mergedIds, newSpotWKT)
                // Only the main spot's record is saved; if it had neither a local nor a remote
                // record, nothing is written and only the media are replaced.
                reportInfo = reportData?.info // 主图斑作为成果
                reportInfo?.changingPolygonId = newSpotId
                reportInfo?.dateSurvey = Date()
                mediaList.forEach{
                    // Each media entry gets a new UUID, so the merged copies are saved as new rows
                    // rather than overwriting the originals' ids.
                    it.id = AppUtils.getUUid()
                    it.changingPolygonId = newSpotId
                }
                reportInfo?.let {
                    sqliteDao.createOrUpdateYearRecord(it)
                }
                multimediaDao.replaceList(mediaList)
            }
        }, { _ ->
            this@SpotMergeDrawToolsFragment.activity?.apply {
                if (!this.isFinishing) {
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(mContext, "合班成功")
                    widget.finishCommit()
                }
            }
        }, { e ->
            this@SpotMergeDrawToolsFragment.activity?.apply {
                if (!this.isFinishing) {
                    DialogUtils.cancelProgressDialog()
                    ToastUtils.showShortToast(mContext, "合班失败")
                    // Retry calls commitData again with the same main spot, list and geometry,
                    // repeating the whole merge request.
                    DialogUtils.showTitleMessageDialog(this, "消息", "${e.message}，是否重新提交？") { _, _ ->
                        commitData(mainInfo, dataList, unionGeometry)
                    }
                }
            }
        })
    }

    /**
     * Locks on the fragment instance, so concurrent calls from other threads run one at a time.
     */
    @Synchronized
    private fun queryReportDataInThread(
        it: YearSpotInfo,
        request: YearChangeRequest,
        sqliteDao: SurveyRecordSqliteDao,
        multimediaDao: MultimediaSurveyDao,
    ): YearReportData {
        // Local cache and the result of request.querySpotRecord may both hold a record for the
        // spot; the newer one wins along with its own media.
        var reportInfo: YearReportInfo? = sqliteDao.queryYearRecord(it.id ?: "")
        val mediaList = multimediaDao.queryList(it.id ?: "")
        val orthoData: YearReportData = request.querySpotRecord(it.id ?: "")
        val multimedia = ArrayList<MultimediaSurveyInfo>()
        if (reportInfo != null && orthoData.info != null) { //如果两个都不为空，判断哪个更新
            val cacheTime: Long = reportInfo.dateSurvey?.time ?: 0
            val orthoTime: Long = orthoData.info?.dateSurvey?.time ?: 0
            // Strictly greater: on equal times, or when both dates are missing and count as 0, the
            // request's record and media are used. Example: cache 1000 ms and request 1000 ms
            // picks the request.
            if (cacheTime > orthoTime) {
                multimedia.addAll(mediaList)
            } else {
                multimedia.addAll(orthoData.multimedia)
                reportInfo = orthoData.info
            }
        } else if (orthoData.info != null) {
            multimedia.addAll(orthoData.multimedia)
            reportInfo = orthoData.info
        } else {
            // With no record from the request, the local record (possibly null) is kept together
            // with the local media.
            multimedia.addAll(mediaList)
        }
        return YearReportData(reportInfo, multimedia)
    }

    class Adapter(
        var context: Context,
        var showList: MutableList<YearSpotInfo>,
        var area: (Polygon) -> Double,
        var isSelect: (YearSpotInfo) -> Boolean,
        var itemCallback: (data: YearSpotInfo) -> Unit,
        var hasCacheData: (info: YearSpotInfo) -> Boolean
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        /**
         * Prints up to two decimals and drops trailing zeros, e.g. 12.5 → "12.5", 3.0 → "3".
         */
        private val df2 = DecimalFormat("0.##")

        class Holder(var binding: ActivityYearPatternSpotListItemBinding) :
            RecyclerView.ViewHolder(binding.root) {
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = ActivityYearPatternSpotListItemBinding.inflate(LayoutInflater.from(context))
            return Holder(view)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = showList[position]
            // The per-row action buttons are always hidden in this list; tapping the row content
            // picks the main spot instead.
            holder.binding.layoutButton.visibility = View.GONE
            if (isSelect(item)) {
                holder.binding.imgSelect.setImageResource(R.mipmap.ic_spot_list_main)
            } else {
                holder.binding.imgSelect.setImageBitmap(null)
            }
            holder.binding.tvContent1.text = "图斑编号：${item.areaPreCode}"
            holder.binding.tvContent2.text = "面积：${
                df2.format(
                    if (0.0 == item.patchArea)
                        try {
                            (item.geometry as? Polygon)?.let { area(it) } ?: 0.0
                        } catch (e: Exception) {
                            e.printStackTrace()
                            0.0
                        }
                    else
                        item.patchArea
                )
            } m²"
            holder.binding.tvTitle.text = "图斑序号：${position + 1}"

            // The cache status takes priority; only rows without cached data fall through to
            // localStatus, where "4" shows 已举证 and any other value shows 未举证.
            if (hasCacheData(item)) {
                holder.binding.tvStatus.text = "举证中"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#FA8A02"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_yellow_bg)
            } else {
                if (item.localStatus == "4") {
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
            holder.binding.layoutContent.setOnClickListener {
                itemCallback(item)
            }
        }

        /**
         * Reads the shared list directly, so the count follows every in-place change to showList.
         */
        override fun getItemCount(): Int {
            return showList.size
        }

    }
}
