/*
 * Lets the user split the selected survey spot polygon with a drawn polyline, choose which
 * resulting part inherits the old survey results, and submit the split. changeSelect starts or
 * stops polyline sketching; the complete button runs clickComplete, which cuts the spot into
 * parts, fills cutList sorted by area, draws the parts with numbered labels and opens a
 * bottom-sheet list. Tapping a list item sets selectCut, which is highlighted on a separate
 * overlay and zoomed to. Commit asks for confirmation, then commitData runs in the background.
 * There it loads the newest report and media for the spot, sends every part's WKT to spotSplit,
 * and moves the report and media to the id returned for the chosen part. cutList, selectCut and
 * the adapter share state, and the SpotSplitWidget is looked up by its key on each use.
 */
package com.jalleto.android.app.survey.daily.widget

import android.content.Context
import android.content.DialogInterface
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
import com.jalleto.android.app.survey.SurveyRecordSqliteDao
import com.jalleto.android.app.survey.daily.DailyChangeRequest
import com.jalleto.android.app.survey.daily.DailyChangeUtils
import com.jalleto.android.app.survey.daily.DailyReportData
import com.jalleto.android.app.survey.daily.DailySpotInfo
import com.jalleto.android.app.survey.daily.DailySpotListActivity
import com.jalleto.android.app.survey.databinding.FragmentDailySpotSplitDrawToolsBinding
import com.jalleto.android.app.survey.databinding.FragmentDailySpotSplitDrawToolsItemBinding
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
import java.util.Date
import kotlin.math.abs

/**
 * Map fragment whose drawing and cut state is reset by changeSelect and rebuilt by clickComplete.
 */
class DailySpotSplitDrawToolsFragment : GMapFragment() {

    private var binding: FragmentDailySpotSplitDrawToolsBinding? = null
    private var behavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * This same list instance is handed to Adapter, so clearing or filling it only shows in the
     * list after a notify. It is kept sorted by ascending area, so its index order matches the map
     * labels, the list titles and the ids returned by spotSplit.
     */
    private val cutList = ArrayList<CutDataInfo>()
    /**
     * The part chosen in the list, matched against cutList by equality; null means no part is
     * chosen.
     */
    private var selectCut: CutDataInfo? = null
    private var adapter: Adapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDailySpotSplitDrawToolsBinding.inflate(inflater, container, false)
        // The bottom sheet is expanded by clickComplete once parts exist.
        behavior = BottomSheetBehavior.from(binding!!.layoutBottomContent)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // If the split widget is not registered, no click listeners are attached and the buttons
        // do nothing.
        val widget = getWidgetManager()?.getWidget("widget_name_spot_split") as? SpotSplitWidget
        if (widget == null) {
            return
        }

        binding?.layoutDrawBack?.setOnClickListener {
            getMapView()?.sketch?.goBack()
        }

        binding?.layoutForward?.setOnClickListener {
            getMapView()?.sketch?.goNext()
        }

        binding?.layoutComplete?.setOnClickListener {
            // A null sketch result means no valid line has been drawn yet.
            val value = getMapView()?.sketch?.result
            if (value == null) {
                ToastUtils.showShortToast(mContext, "请绘制正确的切割线图形")
            } else {
                clickComplete(value)
            }
        }

        binding?.layoutExit?.setOnClickListener {
            if (getActivity() == null || getActivity()!!.isFinishing) {
                return@setOnClickListener
            }

            // Exit has three modes. When parts exist, it asks for confirmation and restarts
            // drawing on the same spot. Otherwise it clears the selected spot if there is one, or
            // else finishes the widget.
            if (cutList.isNotEmpty()) {
                DialogUtils.showTitleMessageDialog(getActivity(), "消息", "是否确认重新绘制拆斑线？") { _: DialogInterface?, _: Int ->
                    binding?.tvExit?.text = "重选"
                    binding?.coordinatorLayout?.visibility = View.GONE

                    getMapView()?.sketch?.startDraw(DrawType.POLYLINE, null)
                    setButtonEnEnabled(true)
                    cutList.clear()
                    getMapView()?.let { refreshCutDraw(it) }
                    (getActivity() as? DailySpotListActivity)?.setHintContent("请绘制拆分线", Color.RED)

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

        // Start with drawing stopped and the sketch buttons disabled until a spot is selected.
        changeSelect(null)
    }

    override fun onShow(data: Bundle?, `object`: Any?, isFirst: Boolean) {
        super.onShow(data, `object`, isFirst)
    }

    /**
     * Called with the newly selected spot, or null. A non-null spot starts polyline sketching.
     * Either way, any previous cut result, selection and overlays are cleared.
     */
    fun changeSelect(info: DailySpotInfo?) {
        if (getActivity() == null || getActivity()!!.isFinishing) {
            return
        }

        if (info == null) {
            binding?.tvExit?.text = "退出"
            getMapView()?.sketch?.stopDraw()

        } else {
            binding?.tvExit?.text = "重选"

            getMapView()?.sketch?.startDraw(DrawType.POLYLINE, null)
        }
        setButtonEnEnabled(info != null)

        cutList.clear()
        adapter?.notifyDataSetChanged()
        binding?.coordinatorLayout?.visibility = View.GONE
        selectCut = null
        centerAndDrawSelect()
        val widget = getWidgetManager()?.getWidget("widget_name_spot_split") as? SpotSplitWidget
        if (widget == null) {
            return
        }
        refreshCutDraw(widget.mapView)
    }

    /**
     * Enables or disables back, forward and complete together; disabled buttons are shown at half
     * opacity.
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
     * Only a Polyline result is used; any missing widget, tool, spot or geometry ends the method
     * silently.
     */
    private fun clickComplete(result: Geometry) {
        val widget = getWidgetManager()?.getWidget("widget_name_spot_split") as? SpotSplitWidget
        if (widget == null) {
            return
        }

        val mapView = widget.mapView
        val mapTool = mapView.tools
        if (mapTool == null) {
            return
        }

        val selectSpot = widget.getSelectData()
        if (selectSpot == null) {
            return
        }

        val geometry = selectSpot.getGeometry()
        if (geometry == null) {
            return
        }

        if (result !is Polyline) {
            return
        }

        // Each returned piece may be a multipart polygon, so its rings are examined below.
        val cutGeometrys = mapTool.cut(geometry, result, SpatialReference(Constants.WKID))
        cutList.clear()

        for (i in cutGeometrys) {
            if (i !is Polygon) {
                continue
            }
            val area = mapTool.area(i, SpatialReference(Constants.WKID))
            // Pieces with zero area are dropped.
            if (area == 0.0) {
                continue
            }
            val multiPolygonList = i.getMultiPointList()
            val multiList = ArrayList<Geometry>()
            for (polygon in multiPolygonList) {
                // Rings with fewer than 3 points cannot form an area and are skipped.
                if (polygon.getPointCount() < 3) {
                    continue
                }
                multiList.add(Polygon(arrayListOf(polygon)))
            }

            // If every ring touches another ring, the whole piece stays one entry; otherwise each
            // ring becomes its own entry. For example, a piece with two separate rings yields two
            // entries. A piece with a single valid ring also yields one entry built from that
            // ring, and a piece with no valid ring keeps the original piece.
            val adjoin = checkAdjoin(multiList)
            if (adjoin) {
                i.setPointType(PointType.NONE)
                cutList.add(CutDataInfo(i, area))
            } else { //能拆分成功的首先要满足切块是多部件的，其次，不能相离
                for (g in multiList) {
                    if (g is Polygon) {
                        g.setPointType(PointType.NONE)
                        val g_area = mapTool.area(g, SpatialReference(Constants.WKID))
                        if (g_area != 0.0) {
                            cutList.add(CutDataInfo(g, g_area))
                        }
                    }
                }
            }
        }

        if (cutList.size > 1) {
            // Sorting by ascending area makes label 1 the smallest part.
            cutList.sortBy { it.area }
        }
        // Once parts exist the drawing buttons are disabled; an empty result re-enables them so
        // the user can draw again.
        setButtonEnEnabled(cutList.isEmpty())
        if (cutList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "请绘制正确的线进行拆分")
            return
        }

        binding?.tvExit?.text = "重拆"
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED

        ToastUtils.showShortToast(mContext, "请选择一个图斑继承拆分前图斑的成果")
        (getActivity() as? DailySpotListActivity)?.setHintContent("请选择一个图斑继承拆分前图斑的成果", Color.RED)

        widget.mapView.sketch?.stopDraw()
        refreshCutDraw(widget.mapView)
        binding?.coordinatorLayout?.visibility = View.VISIBLE
        fillAdapter()
    }

    /**
     * Returns true only if each geometry intersects at least one other. An empty list gives true,
     * and a single geometry gives false because it has nothing to compare against. Items that are
     * equal to g1 are skipped, including duplicates.
     */
    private fun checkAdjoin(geometryList: List<Geometry>): Boolean {
        for (g1 in geometryList) {
            var isAdjoin = false
            for (g2 in geometryList) {
                if (g1 == g2) {
                    continue
                }
                isAdjoin = GeometryUtils.intersects(g1, g2)
                if (isAdjoin) {
                    break
                }
            }
            if (!isAdjoin) {
                return false
            }
        }
        return true
    }

    /**
     * Rebuilds the persistent overlay from cutList. Polygons use zIndex 5 and labels 6, so the
     * labels stay above the fill, and label i+1 matches the list title for the same index.
     */
    private fun refreshCutDraw(mapView: MapView) {
        val basicMap = mapView.map
        if (basicMap == null) {
            return
        }

        val drawOverlay = basicMap.createOverlay("overlay_key_draw_spot")
        if (drawOverlay == null) {
            return
        }
        drawOverlay.zIndex = 10
        drawOverlay.clearMarker()

        for (i in 0 until cutList.size) {
            val cutInfo = cutList[i]
            val marker = PolygonMarker(cutInfo.geometry, DailyChangeUtils.getPolygonStyle())
            marker.zIndex = 5
            drawOverlay.addMarker(marker)

            val mapTool = mapView.tools
            // Without tools only the label is skipped; the polygon is already added.
            if (mapTool == null) {
                continue
            }
            val centerPoint = mapTool.center(cutInfo.geometry, SpatialReference(Constants.WKID))
            if (centerPoint != null) {
                val pointMarker = PointMarker(centerPoint, DailyChangeUtils.getPointTextStyle((i + 1).toString()))
                pointMarker.zIndex = 6
                drawOverlay.addMarker(pointMarker)
            }
        }
    }

    /**
     * The first call creates and attaches the adapter; later calls just refresh it. Tapping the
     * selected item again clears the selection, and tapping another item selects it.
     */
    private fun fillAdapter() {
        if (this.adapter == null) {
            this.adapter = Adapter(mContext,
                cutList,
                { item -> selectCut == item }) { item ->

                selectCut = if (selectCut != null && selectCut == item) {
                    null
                } else {
                    item
                }
                fillAdapter()
                centerAndDrawSelect()
            }
            binding?.recyclerView?.adapter = this.adapter

        } else {
            this.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Uses a temporary overlay separate from the cut overlay, so the highlight can be cleared on
     * its own. With nothing selected it only clears the overlay and leaves the map where it is.
     */
    private fun centerAndDrawSelect() {
        val mapView = getMapView()
        if (mapView == null) {
            return
        }

        val basicMap = mapView.map
        if (basicMap == null) {
            return
        }

        val drawOverlay = basicMap.createOverlayTmp("overlay_key_draw_spot_tmp")
        if (drawOverlay == null) {
            return
        }
        drawOverlay.zIndex = 10
        drawOverlay.clearMarker()

        if (selectCut != null) {
            val selectStyle = DailyChangeUtils.getSpotOpeSelectStyle()
            val selectMarker = PolygonMarker(selectCut!!.geometry, selectStyle)
            drawOverlay.addMarker(selectMarker)
        }

        val env = selectCut?.geometry?.getEnvelope()
        if (env == null) {
            return
        }
        val mapTool = getMapView()?.tools
        if (mapTool == null) {
            return
        }

        // The map is first centered on the part's envelope; the callback then measures the view
        // and zooms to a taller box.
        mapTool.centerAndZoomAt({
            val mapView = getMapView()
            if (mapView != null) {
                val height = mapView.getMeasuredHeight()
                val startPoint = getMapView()?.screenToMapPoint(Point(0, 0))
                val endPoint = getMapView()?.screenToMapPoint(Point(0, height))
                // mapY is the view height in map units; a null conversion counts as 0.
                val mapY = abs((endPoint?.y ?: 0.0) - (startPoint?.y ?: 0.0))
                // Example: with miny 1000, maxy 1200 and mapY 100, the box becomes 850 to 1250,
                // reaching 1.5 view heights below the part and 0.5 above it.
                val newEnv = Envelope(
                    env.getMinx(),
                    env.getMiny() - mapY - mapY / 2,
                    env.getMaxx(),
                    env.getMaxy() + mapY - mapY / 2
                )
                getMapView()?.tools?.centerAndZoomAt(newEnv)
            }
        }, env)
    }

    /**
     * Both checks show the same prompt: either nothing is selected or the selection is no longer
     * in cutList.
     */
    private fun clickCommit() {
        if (selectCut == null) {
            ToastUtils.showShortToast(mContext, "请选择一个图斑继承拆分前图斑的成果")
            return
        }

        val selectPos = cutList.indexOf(selectCut)
        if (selectPos == -1) {
            ToastUtils.showShortToast(mContext, "请选择一个图斑继承拆分前图斑的成果")
            return
        }

        val widget = getWidgetManager()?.getWidget("widget_name_spot_split") as? SpotSplitWidget
        if (widget == null) {
            return
        }
        val selectSpot = widget.getSelectData()
        if (selectSpot == null) {
            return
        }

        // The confirmation captures the spot, the selected part, its index and the shared cutList.
        DialogUtils.showTitleMessageDialog(getActivity(), "消息", "是否确定提交拆斑记录？") { _: DialogInterface?, _: Int ->
            commitData(selectSpot, selectCut!!, selectPos, cutList)
        }
    }

    /**
     * Any missing widget, activity or model object ends the method silently, without a progress
     * dialog.
     */
    private fun commitData(spotInfo_: DailySpotInfo, cutInfo: CutDataInfo, selectIndex: Int, cutList: List<CutDataInfo>) {
        val widget = getWidgetManager()?.getWidget("widget_name_spot_split") as? SpotSplitWidget
        if (widget == null) {
            return
        }
        val activity = getActivity() as? DailySpotListActivity
        if (activity == null) {
            return
        }
        val changeRequest = activity.getModelObject(DailyChangeRequest::class.java)
        if (changeRequest == null) {
            return
        }
        val sqliteDao = activity.getModelObject(SurveyRecordSqliteDao::class.java)
        if (sqliteDao == null) {
            return
        }
        val multimediaSurveyDao = activity.getModelObject(MultimediaSurveyDao::class.java)
        if (multimediaSurveyDao == null) {
            return
        }

        DialogUtils.showProgressDialog(getActivity(), "正在提交拆班记录...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg validateParams: Void?) {
                val dailyReportData = queryReportDataInThread(spotInfo_, changeRequest, sqliteDao, multimediaSurveyDao)
                val wktList = ArrayList<String>()
                for (item in cutList) {
                    // The point type is reset before WKT export so every part is written in the
                    // same form.
                    item.geometry.setPointType(PointType.NONE)
                    wktList.add(item.geometry.toWKT())
                }

                val dailyReportInfo = dailyReportData.info
                val mediaList = dailyReportData.multimedia

                // The ids come back in cutList order, so idList[selectIndex] is the id of the
                // chosen part. A null spot id is sent as an empty string.
                val idList = changeRequest.spotSplit(spotInfo_.id ?: "", wktList)
                // Report and media are moved only when there is something to move.
                if (dailyReportInfo != null || mediaList.isNotEmpty()) {
                    val cutId = idList[selectIndex]

                    dailyReportInfo?.changingPolygonId = cutId
                    dailyReportInfo?.dateSurvey = Date()
                    for (item in mediaList) {
                        // Each media item gets a fresh id before being linked to the chosen part.
                        item.id = AppUtils.getUUid()
                        item.changingPolygonId = cutId
                    }

                    if (dailyReportInfo != null) {
                        sqliteDao.createOrUpdateDailyRecord(dailyReportInfo)
                    }
                    multimediaSurveyDao.replaceList(mediaList)
                }
            }
        }, { data ->
            if (getActivity() != null && !getActivity()!!.isFinishing) {
                // UI feedback is given only while the activity is alive; finishCommit then closes
                // the split flow.
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "拆斑成功")
                widget.finishCommit()
            }
        }, { ex ->
            if (getActivity() != null && !getActivity()!!.isFinishing) {
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "拆斑失败")
                // Retry calls commitData again with the same arguments; a null exception message
                // is joined into the text as "null".
                DialogUtils.showTitleMessageDialog(getActivity(), "消息", ex.message + "，是否重新提交？") { _: DialogInterface?, _: Int ->
                    commitData(spotInfo_, cutInfo, selectIndex, cutList)
                }
            }
        })
    }

    /**
     * Merges the local database copy and the remote record for the spot, and returns the report
     * info and media that should move to the chosen part.
     */
    private fun queryReportDataInThread(
        spotInfo: DailySpotInfo, changeRequest: DailyChangeRequest,
        sqliteDao: SurveyRecordSqliteDao, multimediaSurveyDao: MultimediaSurveyDao,
    ): DailyReportData {
        var dailyReportInfo = sqliteDao.queryDailyRecord(spotInfo.id ?: "")
        val mediaInSql = multimediaSurveyDao.queryList(spotInfo.id ?: "")

        val spotReportData = changeRequest.querySpotRecord(spotInfo.id ?: "")

        val mediaList = ArrayList<MultimediaSurveyInfo>()
        if (dailyReportInfo != null && spotReportData.info != null) {
            // A missing survey date counts as 0, so a record without a date loses to one that has
            // a date.
            val sqlTime = dailyReportInfo.dateSurvey?.time ?: 0L //存在第一次调查为空，第二次有值的情况，此时应该使用第二次的
            val spotTime = spotReportData.info?.dateSurvey?.time ?: 0L
            // Both exist: the copy with the later survey date wins, and a tie goes to the remote
            // copy. Example: local 2000 ms against remote 1500 ms keeps the local record and local
            // media.
            if (sqlTime > spotTime) {
                mediaList.addAll(mediaInSql)
            } else {
                dailyReportInfo = spotReportData.info
                mediaList.addAll(spotReportData.multimedia)
            }

        } else if (spotReportData.info != null) {
            dailyReportInfo = spotReportData.info
            mediaList.addAll(spotReportData.multimedia)

        } else {
            // Without a remote record the local record, possibly null, is kept together with the
            // local media.
            mediaList.addAll(mediaInSql)
        }

        if (mediaList.size > 1) {
            // Media are returned in ascending shootTime order.
            mediaList.sortBy { it.shootTime }
        }

        return DailyReportData(dailyReportInfo, mediaList)
    }

    /**
     * Lists the cut parts; selection state and clicks are delegated to the two lambdas, so the
     * fragment stays the owner of selectCut.
     */
    class Adapter(
        var context: Context,
        var showList: List<CutDataInfo>,
        var isSelect: (CutDataInfo) -> Boolean,
        var itemClick: ((CutDataInfo) -> Unit),
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        /**
         * Shows at most two decimals and drops trailing zeros, for example 12.0 becomes "12" and
         * 12.5 becomes "12.5".
         */
        private val df2 = DecimalFormat("0.##")

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(FragmentDailySpotSplitDrawToolsItemBinding.inflate(LayoutInflater.from(context)))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val mData = showList[position]
            // The title is 1-based so it matches the numbered label drawn on the map for the same
            // part.
            holder.binding.tvTitle.text = "图斑序号：" + (position + 1)
            holder.binding.tvArea.text = "面积：" + df2.format(mData.area) + " m²"

            holder.binding.layoutContent.setOnClickListener {
                itemClick.invoke(mData)
            }

            // The check mark is shown only for the item the fragment reports as selected.
            holder.binding.imgSelect.visibility = if (isSelect.invoke(mData)) View.VISIBLE else View.GONE
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(var binding: FragmentDailySpotSplitDrawToolsItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
