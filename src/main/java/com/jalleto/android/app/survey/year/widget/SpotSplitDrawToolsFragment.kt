/*
 * Lets the user split a selected survey spot polygon by drawing a cutting polyline on the map,
 * then choose which resulting piece inherits the original spot's record. changeSelect arms or
 * disarms the polyline sketch, and clickComplete cuts the spot geometry with the map tools. The
 * pieces go into cutList, sorted by area, and are drawn as numbered polygons and listed in a
 * bottom sheet. The chosen piece, selectCut, is highlighted and zoomed to by centerAndDrawSelect.
 * commitData then merges local and server records in the background, submits every piece as WKT,
 * and moves the record and media to the new id returned for the chosen piece.
 */
package com.jalleto.android.app.survey.year.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.SurveyRecordSqliteDao
import com.jalleto.android.app.survey.databinding.FragmentSpotSplitDrawToolsBinding
import com.jalleto.android.app.survey.databinding.FragmentSpotSplitDrawToolsItemBinding
import com.jalleto.android.app.survey.year.PatternSpotListActivity
import com.jalleto.android.app.survey.year.YearChangeRequest
import com.jalleto.android.app.survey.year.YearChangeUtils
import com.jalleto.android.app.survey.year.YearReportData
import com.jalleto.android.app.survey.year.YearSpotInfo
import com.jalleto.android.core.base.coord.PointType
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
import com.jalleto.android.core.base.util.AppUtils
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.sketch.DrawType
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.MapView
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.Date
import kotlin.math.abs

/**
 * 图斑拆分绘制
 *
 */
class SpotSplitDrawToolsFragment : GMapFragment() {

    /**
     * View binding created in onCreateView; every later access goes through safe calls.
     */
    private var binding: FragmentSpotSplitDrawToolsBinding? = null
    /**
     * Bottom sheet behaviour of layoutBottomContent; it is expanded once a cut produces pieces.
     */
    private var behavior: BottomSheetBehavior<LinearLayout>? = null
    private var adapter: Adapter? = null
    /**
     * Pieces from the latest cut, sorted ascending by area; the adapter holds this same list
     * instance, so clearing or refilling it only needs a notify to show up.
     */
    private val cutList = ArrayList<CutDataInfo>()
    /**
     * Piece chosen to inherit the original record; clickCommit looks it up in cutList with indexOf
     * to get its position.
     */
    private var selectCut: CutDataInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSpotSplitDrawToolsBinding.inflate(inflater, container, false)
        // Needs the binding inflated on the previous line, since the sheet view comes from it.
        behavior = BottomSheetBehavior.from(binding!!.layoutBottomContent)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the split widget no button listeners are registered and the initial changeSelect
        // never runs.
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? SpotSplitWidget
                ?: return

        binding?.layoutDrawBack?.setOnClickListener {
            mapView?.sketch?.goBack()
        }
        binding?.layoutForward?.setOnClickListener {
            mapView?.sketch?.goNext()
        }
        // A null sketch result means there is no usable line yet, so the user only gets a toast.
        binding?.layoutComplete?.setOnClickListener {
            val geometry = mapView?.sketch?.result
            if (geometry == null) {
                ToastUtils.showShortToast(mContext, "请绘制正确的切割线图形")
            } else {
                clickComplete(geometry)
            }
        }
        // Exit has three meanings: with pieces present it asks to redraw, with a selected spot it
        // clears the selection, otherwise it closes the widget.
        binding?.layoutExit?.setOnClickListener {
            if (activity == null || activity?.isFinishing == true) return@setOnClickListener
            if (cutList.isNotEmpty()) {
                DialogUtils.showTitleMessageDialog(
                    activity, "消息", "是否确认重新绘制拆斑线？"
                ) { _, _ ->
                    binding?.tvExit?.text = "重选"
                    binding?.coordinatorLayout?.visibility = View.GONE
                    mapView?.sketch?.startDraw(DrawType.POLYLINE, null)
                    setButtonEnEnabled(true)
                    cutList.clear()
                    // cutList is already empty here, so this just clears the drawn pieces and
                    // labels.
                    mapView?.let { refreshCutDraw(it) }
                    (activity as? PatternSpotListActivity)?.setHintContent(
                        "请绘制拆分线", Color.RED
                    )
                    selectCut = null
                    centerAndDrawSelect()
                }
            } else if (widget.hasSelectData()) {
                widget.clearSelect()
            } else {
                widget.finish()
            }
        }
        binding?.layoutCommit?.setOnClickListener {
            clickCommit()
        }

        // Starts in the no-selection state: label "退出", sketch stopped, drawing buttons disabled.
        changeSelect(null)
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
    }

    /**
     * Resets all split state for a newly selected spot or for none: null stops sketching and
     * disables the tools, a spot starts a fresh polyline sketch; pieces, the bottom sheet, the
     * highlight and the piece overlay are all cleared.
     */
    fun changeSelect(info: YearSpotInfo?) {
        if (activity == null || activity?.isFinishing == true) return
        if (info == null) {
            binding?.tvExit?.text = "退出"
            mapView?.sketch?.stopDraw()
        } else {
            binding?.tvExit?.text = "重选"
            mapView?.sketch?.startDraw(DrawType.POLYLINE, null)
        }
        setButtonEnEnabled(info != null)
        cutList.clear()
        adapter?.notifyDataSetChanged()
        binding?.coordinatorLayout?.visibility = View.GONE
        selectCut = null
        centerAndDrawSelect()
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? SpotSplitWidget
                ?: return
        // The piece overlay is refreshed through the widget's map view rather than this fragment's
        // mapView.
        refreshCutDraw(widget.mapView)
    }

    /**
     * Switches back, forward and complete together, dimming them to half opacity when disabled.
     */
    private fun setButtonEnEnabled(enabled: Boolean) {
        if (enabled) {
            binding?.layoutDrawBack?.isEnabled = true
            binding?.layoutForward?.isEnabled = true
            binding?.layoutComplete?.isEnabled = true
            binding?.layoutDrawBack?.alpha = 1f
            binding?.layoutForward?.alpha = 1f
            binding?.layoutComplete?.alpha = 1f
        } else {
            binding?.layoutDrawBack?.isEnabled = false
            binding?.layoutForward?.isEnabled = false
            binding?.layoutComplete?.isEnabled = false
            binding?.layoutDrawBack?.alpha = 0.5f
            binding?.layoutForward?.alpha = 0.5f
            binding?.layoutComplete?.alpha = 0.5f
        }
    }

    /**
     * Cuts the selected spot's geometry with the drawn polyline and builds cutList; nothing
     * happens if the widget, tools, selected spot, its geometry, or a Polyline result is missing.
     */
    private fun clickComplete(geometry: Geometry) {
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? SpotSplitWidget
                ?: return
        val pt = widget.mapView.tools ?: return
        val selectData = widget.getSelectData() ?: return
        val selectSurvey = selectData.geometry ?: return
        val polyline = geometry as? Polyline ?: return
        // Only Polygon results of the cut are used; other geometry types are ignored.
        val list = pt.cut(selectSurvey, polyline, SpatialReference(Constants.WKID))
        cutList.clear()
        list.forEach {
            if (it is Polygon) {
                val area = pt.area(it, SpatialReference(Constants.WKID))
                // Zero-area results are dropped so they never become selectable pieces.
                if (area == 0.0) return@forEach
                val multiPointList = it.multiPointList
                val geometryList = ArrayList<Geometry>()
                // Each part with fewer than three points is skipped because it cannot form a
                // polygon.
                multiPointList.forEach { p ->
                    if (p.pointCount < 3) return@forEach
                    geometryList.add(Polygon(arrayListOf(p)))
                }
                // If every part touches another, the whole multipart polygon stays one piece;
                // otherwise each part becomes its own piece. For example, a result with two
                // disjoint parts yields two entries, and a single-part result also takes this else
                // branch because checkAdjoin finds no neighbour for it.
                if (checkAdjoin(geometryList)) {
                    // 是一块图斑
                    it.setPointType(PointType.NONE)
                    cutList.add(CutDataInfo(it, area))
                } else {
                    // 多块图斑
                    geometryList.forEach { gl ->
                        val polygon = gl as? Polygon ?: return@forEach
                        polygon.setPointType(PointType.NONE)
                        val area2 = pt.area(polygon, SpatialReference(Constants.WKID))
                        if (area2 == 0.0) return@forEach
                        cutList.add(CutDataInfo(polygon, area2))
                    }
                }
            }
        }
        // Ascending area order means piece 1 in the list and on the map is the smallest.
        if (cutList.size > 1) cutList.sortBy { it.area }

        // The drawing tools stay enabled only when the cut failed, so the user can try another
        // line.
        setButtonEnEnabled(cutList.isEmpty())

        if (cutList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "请绘制正确的线进行拆分")
        } else {
            binding?.tvExit?.text = "重拆"
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            ToastUtils.showShortToast(mContext, "请选择一个图斑继承拆分前图斑的成果")
            (activity as? PatternSpotListActivity)?.setHintContent("请选择一个图斑继承拆分前图斑的成果", Color.RED)
            // Drawing is stopped while the user picks a piece, so map input no longer edits the
            // line.
            widget.mapView.sketch?.stopDraw()
            refreshCutDraw(widget.mapView)

            binding?.coordinatorLayout?.visibility = View.VISIBLE
            fillAdapter()
        }
    }

    /**
     * Returns true only if each geometry intersects at least one other in the list: a single
     * geometry gives false, an empty list gives true.
     */
    private fun checkAdjoin(geometry: List<Geometry>): Boolean {
        geometry.forEach {
            var isAdjoin = false
            geometry.forEach { g ->
                if (it != g && GeometryUtils.intersects(it, g)) {
                    isAdjoin = true
                    return@forEach
                }
            }
            if (!isAdjoin) return false
        }
        return true
    }

    /**
     * Rebuilds the shared piece overlay from cutList: each polygon at z 5, with its 1-based number
     * at the polygon centre at z 6. A piece whose centre cannot be computed keeps its polygon but
     * gets no label.
     */
    private fun refreshCutDraw(mapView: MapView) {
        val map = mapView.map ?: return
        val overlay = map.createOverlay("overlay_key_draw_spot") ?: return
        overlay.zIndex = 10
        overlay.clearMarker()
        cutList.forEachIndexed { i, it ->
            val marker = PolygonMarker(it.geometry, YearChangeUtils.polygonStyle)
            marker.zIndex = 5
            overlay.addMarker(marker)

            val pt = mapView.tools ?: return@forEachIndexed
            val point = pt.center(it.geometry, SpatialReference(Constants.WKID)) ?: return@forEachIndexed
            val markerPoint = PointMarker(
                point,
                YearChangeUtils.getPointTextStyle((i + 1).toString())
            )
            markerPoint.zIndex = 6
            overlay.addMarker(markerPoint)
        }
    }

    private fun fillAdapter() {
        if (adapter == null) {
            // The adapter is created once; its lambdas read selectCut when each row is bound, and
            // clicking the selected row again clears the selection.
            adapter = Adapter(mContext, cutList, { it == selectCut }, {
                selectCut = if (selectCut == it) null else it
                // Rebinds the rows so the check mark moves to the new selection.
                fillAdapter()
                centerAndDrawSelect()
            })
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Draws the selection highlight on a separate temporary overlay and zooms to it; the overlay
     * is cleared first, so with no selection the highlight just disappears and no zoom happens.
     */
    private fun centerAndDrawSelect() {
        val map = mapView?.map ?: return
        val overlay = map.createOverlayTmp("overlay_key_draw_spot_tmp") ?: return
        overlay.zIndex = 10
        overlay.clearMarker()

        selectCut?.let {
            val markerPolygon = PolygonMarker(it.geometry, YearChangeUtils.spotOpeSelectStyle)
            overlay.addMarker(markerPolygon)
        }

        val envelope = selectCut?.geometry?.envelope ?: return
        val pt = mapView?.tools ?: return
        // The lambda widens the piece envelope by the view's height in map units (wh). For
        // example, with wh = 100 and the piece spanning y 0..50, the new envelope spans y
        // -150..100, centred at -25, so the piece sits above the view centre.
        pt.centerAndZoomAt({
            mapView?.let { mv ->
                val mvh = mv.measuredHeight
                val pm1 = mv.screenToMapPoint(android.graphics.Point(0, 0))
                val pm2 = mv.screenToMapPoint(android.graphics.Point(0, mvh))
                // A null screen-to-map conversion counts as 0.0, which can make wh zero or
                // distorted.
                val wh = abs((pm2?.y ?: 0.0) - (pm1?.y ?: 0.0))
                val delta = wh / 2
                val newEnvelope = Envelope(
                    envelope.minx,
                    envelope.miny - wh - delta,
                    envelope.maxx,
                    envelope.maxy + wh - delta
                )
                mv.tools?.centerAndZoomAt(newEnvelope)
            }
        }, envelope)
    }

    /**
     * Requires a selected piece that is still in cutList; its index is passed on so the matching
     * server id can be picked later.
     */
    private fun clickCommit() {
        val cut = selectCut
        if (cut == null) {
            ToastUtils.showShortToast(mContext, "请选择一个图斑继承拆分前图斑的成果")
            return
        }
        val index = cutList.indexOf(cut)
        if (index == -1) {
            ToastUtils.showShortToast(mContext, "请选择一个图斑继承拆分前图斑的成果")
            return
        }
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? SpotSplitWidget
                ?: return
        val info = widget.getSelectData() ?: return
        DialogUtils.showTitleMessageDialog(
            activity, "消息", "是否确定提交拆斑记录？"
        ) { _, _ ->
            commitData(info, selectCut!!, index, cutList)
        }
    }

    /**
     * Gets the request and DAOs from the host activity and returns silently if the activity is not
     * a PatternSpotListActivity. Queries run in the background behind a progress dialog.
     */
    private fun commitData(
        info: YearSpotInfo,
        cutInfo: CutDataInfo,
        selectIndex: Int,
        cutList: MutableList<CutDataInfo>
    ) {
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? SpotSplitWidget
                ?: return
        val yearChangeReq = (activity as? PatternSpotListActivity)?.getModelObject(
            YearChangeRequest::class.java
        ) ?: return
        val reportDao = (activity as? PatternSpotListActivity)?.getModelObject(
            SurveyRecordSqliteDao::class.java
        ) ?: return
        val picDao = (activity as? PatternSpotListActivity)?.getModelObject(
            MultimediaSurveyDao::class.java
        ) ?: return
        DialogUtils.showProgressDialog(activity, "正在提交拆班记录...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // read data
                val data = queryReportDataInThread(info, yearChangeReq, reportDao, picDao)

                val wktList = ArrayList<String>()
                cutList.forEach {
                    val geometry = it.geometry
                    // The point type is reset before serialising, as it was when the pieces were
                    // created.
                    geometry.setPointType(PointType.NONE)
                    wktList.add(geometry.toWKT())
                }

                // commit
                val report = data.info
                val dataList = data.multimedia
                // The split is submitted before the early return, so it is sent even when there is
                // no record or media to move.
                val resultList = yearChangeReq.spotSplit(info.id ?: "", wktList)
                if (report == null && dataList.isEmpty()) return

                // The new id is taken at the chosen piece's position, relying on spotSplit
                // returning ids in the same order as wktList.
                val pId = resultList[selectIndex]
                report?.changingPolygonId = pId
                report?.dateSurvey = Date()
                dataList.forEach { mediaInfo ->
                    mediaInfo.id = AppUtils.getUUid()
                    mediaInfo.changingPolygonId = pId
                }
                if (report != null) {
                    reportDao.createOrUpdateYearRecord(report)
                }
                picDao.replaceList(dataList)
            }
        }, {
            // Runs on completion; does nothing if the activity is gone, otherwise closes the split
            // through the widget.
            if (activity == null || activity?.isFinishing == true) return@doInThread
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "拆斑成功")
            widget.finishCommit()
        }, {
            // On failure the user may retry with the same arguments, which repeats the whole query
            // and submission.
            if (activity == null || activity?.isFinishing == true) return@doInThread
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "拆斑失败")
            DialogUtils.showTitleMessageDialog(
                activity, "消息", "${it.message}，是否重新提交？"
            ) { _, _ ->
                commitData(
                    info,
                    cutInfo,
                    selectIndex,
                    cutList
                )
            }
        })
    }

    /**
     * Picks one record source: when both local and server records exist, the newer dateSurvey wins
     * and a tie goes to the server. For example, local 1000 against server 900 keeps the local
     * record and local media. A missing date counts as 0, and with no server record the local data
     * is used even if it is null.
     */
    private fun queryReportDataInThread(
        spotInfo: YearSpotInfo,
        yearChangeReq: YearChangeRequest,
        reportDao: SurveyRecordSqliteDao,
        picDao: MultimediaSurveyDao
    ): YearReportData {
        var reportInfo = reportDao.queryYearRecord(spotInfo.id ?: "")
        val picList = picDao.queryList(spotInfo.id ?: "")
        val serviceReportData = yearChangeReq.querySpotRecord(spotInfo.id ?: "")
        val picList2 = ArrayList<MultimediaSurveyInfo>()
        if (reportInfo != null && serviceReportData.info != null) {
            // 本地和服务上都有，用最后编辑时间大的
            val localDate = reportInfo.dateSurvey?.time ?: 0L
            val serviceDate = serviceReportData.info?.dateSurvey?.time ?: 0L

            if (localDate > serviceDate) {
                // 本地的新
                picList2.addAll(picList)
            } else {
                picList2.addAll(serviceReportData.multimedia)
                reportInfo = serviceReportData.info
            }
        } else if (serviceReportData.info != null) {
            // 本地没有，服务上有
            picList2.addAll(serviceReportData.multimedia)
            reportInfo = serviceReportData.info
        } else {
            // 服务上没有，用本地的
            picList2.addAll(picList)
        }
        // Media are ordered by shootTime before being returned.
        if (picList2.size > 1) picList2.sortBy { it.shootTime }
        return YearReportData(reportInfo, picList2)
    }

    /**
     * Adapter
     *
     * @property context Context
     * @property showList List<CutDataInfo>
     * @constructor
     */
    class Adapter(
        var context: Context,
        var showList: List<CutDataInfo>,
        var isSelect: (CutDataInfo) -> Boolean,
        var itemClick: (CutDataInfo) -> Unit
    ) : RecyclerView.Adapter<Adapter.Holder>() {
        /**
         * Up to two decimals with trailing zeros dropped, e.g. 12.0 shows "12" and 3.456 shows
         * "3.46".
         */
        private val df2: DecimalFormat = DecimalFormat("0.##")

        override fun getItemCount(): Int {
            return showList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = FragmentSpotSplitDrawToolsItemBinding.inflate(LayoutInflater.from(context))
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]
            // The 1-based number matches the map labels, since both follow cutList order.
            holder.binding.tvTitle.text = "图斑序号：${(position + 1)}"
            holder.binding.tvArea.text = "面积：${df2.format(info.area)} m²"
            holder.binding.layoutContent.setOnClickListener {
                itemClick.invoke(info)
            }
            // The check icon is shown only on the row the isSelect lambda reports as selected.
            holder.binding.imgSelect.visibility = if (isSelect.invoke(info)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        class Holder(var binding: FragmentSpotSplitDrawToolsItemBinding) :
            RecyclerView.ViewHolder(
                binding.root
            )
    }
}
