/*
 * Runs a two-step merge of adjacent survey spots on a map. The Complete button takes the spots
 * chosen in the host list activity and checks that they form one connected group. It then copies
 * them into showList, draws them numbered on an overlay and expands a bottom-sheet list where
 * tapping a row picks the main spot, which is then highlighted and centred. Commit unions every
 * geometry and asks for confirmation, then sends the merge request on a background thread and
 * saves the main record and all media locally under the returned polygon id. showList is the same
 * list object the Adapter reads, so each step mutates it and then calls fillAdapter and
 * refreshCutDraw.
 */
package com.jalleto.android.app.survey.daily.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.survey.MultimediaSurveyDao
import com.jalleto.android.app.survey.MultimediaSurveyInfo
import com.jalleto.android.app.survey.R
import com.jalleto.android.app.survey.SurveyRecordSqliteDao
import com.jalleto.android.app.survey.daily.DailyChangeRequest
import com.jalleto.android.app.survey.daily.DailyChangeUtils
import com.jalleto.android.app.survey.daily.DailyReportData
import com.jalleto.android.app.survey.daily.DailyReportInfo
import com.jalleto.android.app.survey.daily.DailySpotInfo
import com.jalleto.android.app.survey.daily.DailySpotListActivity
import com.jalleto.android.app.survey.databinding.ActivityDailySpotListItemBinding
import com.jalleto.android.app.survey.databinding.FragmentDailySpotMergeDrawToolsBinding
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
import androidx.recyclerview.widget.RecyclerView
import java.text.DecimalFormat
import java.util.Date
import kotlin.math.abs

/**
 * 合斑绘制工具 Fragment
 */
class DailySpotMergeDrawToolsFragment : GMapFragment() {
    /**
     * Null until onCreateView runs; every later access goes through ?. so calls made before then
     * do nothing.
     */
    private var binding: FragmentDailySpotMergeDrawToolsBinding? = null
    /**
     * Controls the bottom sheet built from layoutBottomContent; the Complete handler expands it.
     */
    private var behavior: BottomSheetBehavior<LinearLayout>? = null
    private var adapter: Adapter? = null
    /**
     * Spots of the current merge, in display order; empty while the user is still choosing in the
     * host list, non-empty during the pick-result step. The Adapter holds this same list, so it is
     * only cleared and refilled, never replaced.
     */
    private var showList = arrayListOf<DailySpotInfo>()

    private var selectSpot: DailySpotInfo? = null //选中的 主图斑

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentDailySpotMergeDrawToolsBinding.inflate(inflater, container, false)
        behavior = BottomSheetBehavior.from(binding!!.layoutBottomContent)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the merge widget or the host activity can't be resolved, no click listeners are set
        // and the buttons stay disabled.
        val widget = widgetManager?.getWidget("widget_name_spot_merge") as? SpotMergeWidget ?: return
        val activity = activity as? DailySpotListActivity ?: return
        setButtonEnEnabled(false)
        binding?.layoutClear?.setOnClickListener {
            activity.clearSelectData()
        }
        binding?.layoutComplete?.setOnClickListener {
            // A single spot passes the emptiness check but then fails checkAdjoin, which needs at
            // least two joined spots.
            val selectList = activity.getSelectSpotList()
            if (selectList.isEmpty()) {
                ToastUtils.showShortToast(mContext, "请至少选择两个图斑进行合并")
                return@setOnClickListener
            }
            if (!checkAdjoin(selectList)) {
                ToastUtils.showShortToast(mContext, "请选择相邻的图斑进行合并")
                return@setOnClickListener
            }
            ToastUtils.showShortToast(mContext, "请选择一个图斑作为合斑后图斑的成果")
            activity.setHintContent("请选择一个图斑作为合斑后图斑的成果", Color.RED)
            showList.clear()
            showList.addAll(selectList)
            fillAdapter()
            refreshCutDraw()
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            binding?.tvExit?.text = "重选"

            // The index overlay is hidden during the pick-result step and shown again when Exit
            // goes back to selection.
            mapView?.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = false
            activity.setCoordinatorLayoutVisible(false)
            binding?.coordinatorLayout?.visibility = View.VISIBLE

            // showList is non-empty here, so this disables Clear and Complete for the whole
            // pick-result step.
            setButtonEnEnabled(showList.isEmpty())
        }
        binding?.layoutExit?.setOnClickListener {
            // Exit has two meanings: with a merge in progress it returns to selection and resets
            // the main spot; otherwise it closes the widget.
            if (showList.isNotEmpty()) {
                showList.clear()
                selectSpot = null
                fillAdapter()
                refreshCutDraw()
                // selectSpot is null by now, so this only clears the highlight overlay.
                centerAndDrawSelect()

                activity.setHintContent("请从列表中选择要合斑的图斑", Color.RED)
                binding?.tvExit?.text = "退出"

                mapView?.map?.createOverlay("overlay_key_draw_polygon_index")?.isVisible = true
                activity.setCoordinatorLayoutVisible(true)
                binding?.coordinatorLayout?.visibility = View.GONE

                setButtonEnEnabled(showList.isEmpty())
                return@setOnClickListener
            }
            widget.finish()
        }
        binding?.layoutCommit?.setOnClickListener {
            clickCommit()
        }
    }

    /**
     * 列表选择改变
     */
    fun changeSelect(selectList: List<DailySpotInfo>) {
        // Sets button state by selection count: none disables both buttons, two or more enables
        // both.
        when {
            selectList.isEmpty() -> {
                setButtonEnEnabled(false)
            }
            selectList.size == 1 -> {
                //只选择一个图斑时，只允许点击清空按钮
                binding?.layoutClear?.isEnabled = true
                binding?.layoutComplete?.isEnabled = false
                binding?.layoutClear?.alpha = 1.0f
                binding?.layoutComplete?.alpha = 0.5f
            }
            else -> {
                setButtonEnEnabled(true)
            }
        }
    }

    /**
     * 第二步 居中图斑，绘制选中图斑
     */
    private fun centerAndDrawSelect() {
        val map = mapView?.map ?: return
        // The overlay is cleared before anything is drawn, so with no main spot the highlight
        // disappears.
        val overlay = map.createOverlayTmp("overlay_key_draw_spot_tmp") ?: return
        overlay.zIndex = 10
        overlay.clearMarker()
        selectSpot?.let {
            // These returns leave centerAndDrawSelect itself, so a spot without geometry or
            // envelope is not centred.
            val newPolygon = it.geometry ?: return
            overlay.addMarker(PolygonMarker(newPolygon, DailyChangeUtils.getSpotOpeSelectStyle()))
            val env = newPolygon.envelope ?: return
            // Centres on the spot first, then in the callback widens the envelope using the
            // map-unit height of the view now shown.
            mapView?.tools?.centerAndZoomAt({
                mapView?.let {
                    val height = it.measuredHeight
                    val pointTop = mapView?.screenToMapPoint(Point(0, 0))
                    val pointBottom = mapView?.screenToMapPoint(Point(0, height))
                    // dis is the map distance covered by the view's full height; missing points
                    // count as 0.0.
                    val dis = abs((pointBottom?.y ?: 0.0) - (pointTop?.y ?: 0.0))
                    val dis2 = dis / 2
                    //下边界扩展 1.5 dis，上边界扩展 0.5 dis
                    val newEnv = Envelope(env.minx, env.miny - dis - dis2, env.maxx, env.maxy + dis - dis2)
                    mapView?.tools?.centerAndZoomAt(newEnv)
                }
            }, env)
        }
    }

    /**
     * 设置按钮是否可用
     */
    private fun setButtonEnEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            binding?.layoutClear?.isEnabled = true
            binding?.layoutComplete?.isEnabled = true
            binding?.layoutClear?.alpha = 1.0f
            binding?.layoutComplete?.alpha = 1.0f
        } else {
            binding?.layoutClear?.isEnabled = false
            binding?.layoutComplete?.isEnabled = false
            binding?.layoutClear?.alpha = 0.5f
            binding?.layoutComplete?.alpha = 0.5f
        }
    }

    /**
     * 验证相邻,合斑需要选择相邻的图斑
     */
    private fun checkAdjoin(spotList: List<DailySpotInfo>): Boolean {
        // The rule is that the selected spots form one group, each reached from the first through
        // spots that intersect, so the merge gives one polygon. If mapView or its tools are null,
        // intersects reads as false and the check fails.
        val joined = arrayListOf(spotList.firstOrNull { it.geometry != null } ?: return true)
        // joined works as a queue: index walks through it while new neighbours are appended, so
        // each spot added is also scanned. Example: A touches B, B touches C, A doesn't touch C;
        // scanning A adds B, scanning B adds C, and the check passes with three joined.
        var index = 0
        while (index < joined.size) {
            val geometry1 = joined[index++].geometry ?: continue
            for (otherSpot in spotList) {
                val geometry2 = otherSpot.geometry ?: continue
                // Skips comparing a geometry with an equal one and skips spots already joined, so
                // no spot is added twice.
                if (geometry1 == geometry2 || otherSpot in joined) {
                    continue
                }
                val intersectRes = mapView?.tools?.intersects(geometry1, geometry2) ?: false
                if (intersectRes) {
                    joined.add(otherSpot)
                }
            }
        }
        // Spots without geometry are ignored; all others must have been reached, and at least two
        // must be joined.
        return joined.size > 1 && spotList.all { it.geometry == null || it in joined }
    }

    /**
     * 刷新绘制
     */
    private fun refreshCutDraw() {
        val map = mapView?.map ?: return
        // Redraws every shown spot from scratch: polygon at zIndex 5 and a number label at zIndex
        // 6 above it.
        map.createOverlay("overlay_key_draw_spot")?.apply {
            zIndex = 10
            clearMarker()
            for (index in 0 until showList.size) {
                showList[index].geometry?.let { g ->
                    val polygonMarker = PolygonMarker(g, DailyChangeUtils.getPolygonStyle())
                    polygonMarker.zIndex = 5
                    addMarker(polygonMarker)
                    val tools = mapView?.tools
                    if (tools != null) {
                        val center = tools.center(g, SpatialReference(Constants.WKID))
                        center?.let { p ->
                            val textMarker = PointMarker(p, DailyChangeUtils.getPointTextStyle((index + 1).toString()))
                            textMarker.zIndex = 6
                            addMarker(textMarker)
                        }
                    }
                }
            }
        }
    }

    private fun fillAdapter() {
        // The adapter is built once; its lambdas read current fragment state, so later changes
        // only need notifyDataSetChanged.
        if (adapter == null) {
            adapter = Adapter(mContext,
                    showList,
                    { p ->
                        mapView?.tools?.area(p, SpatialReference(Constants.WKID)) ?: 0.0
                    },
                    {
                        selectSpot == it
                    },
                    { e ->
                        selectSpot = if (selectSpot != null && selectSpot == e) null else e
                        fillAdapter()
                        centerAndDrawSelect()
                    },
                    { info ->
                        val localState = (activity as? DailySpotListActivity)?.let { a ->
                            val sqliteDao = a.getModelObject(SurveyRecordSqliteDao::class.java)
                            // Counts local daily records for the spot id; the row reports cached
                            // data whenever that count is anything other than zero.
                            sqliteDao?.queryDailyRecordCount(info.id ?: "") == 0
                        } ?: false
                        !localState
                    })
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 点击提交按钮
     */
    private fun clickCommit() {
        // The list is empty until Complete has been pressed with a valid selection.
        if (showList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "请至少选择两个图斑进行合并")
            return
        }
        if (selectSpot == null) {
            ToastUtils.showShortToast(mContext, "请选择一个图斑作为合斑后图斑的成果")
            return
        }
        val gList = arrayListOf<Geometry>()
        // Spots without geometry are left out of the union.
        showList.forEach {
            val g = it.geometry ?: return@forEach
            gList.add(g)
        }
        val g = mapView?.tools?.union(gList, SpatialReference(Constants.WKID))
        if (g == null) {
            ToastUtils.showShortToast(mContext, "合斑失败，未计算出合并后的图斑")
            return
        }
        // Sets the point type of the merged geometry to NONE before it is converted to WKT in
        // commitData.
        g.setPointType(PointType.NONE)
        activity?.let { a ->
            if (a.isFinishing) {
                return
            }
            // selectSpot is read when the dialog is confirmed, so it is the main spot chosen at
            // that moment.
            DialogUtils.showTitleMessageDialog(a, "消息", "是否确定提交合斑记录？") { _, _ ->
                commitData(selectSpot!!, showList, g)
            }
        }
    }

    private fun commitData(mainInfo: DailySpotInfo, dataList: List<DailySpotInfo>, mergeGeometry: Geometry) {
        // Each dependency is resolved first; if any is missing the method returns without a dialog
        // or message.
        val widget = widgetManager?.getWidget("widget_name_spot_merge") as? SpotMergeWidget ?: return
        val listActivity = activity as? DailySpotListActivity ?: return
        val controller = listActivity.getModelObject(DailyChangeRequest::class.java) ?: return
        val sqliteDao = listActivity.getModelObject(SurveyRecordSqliteDao::class.java) ?: return
        val daoMedia = listActivity.getModelObject(MultimediaSurveyDao::class.java) ?: return

        DialogUtils.showProgressDialog(listActivity, "正在提交合斑记录...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg p0: Void?) {
                var reportInfo: DailyReportInfo? = null
                var mainInfoCache: DailyReportData? = null
                val dataMedia = arrayListOf<MultimediaSurveyInfo>()
                // Loads each spot's newest report data, keeps the main spot's, and collects media
                // from every spot.
                dataList.forEach {
                    val data = queryReportDataInThread(it, controller, sqliteDao, daoMedia)
                    if (mainInfo == it) {
                        mainInfoCache = data
                    }
                    dataMedia.addAll(data.multimedia)
                }
                //发起合斑申请
                val polygonId = controller.spotMerge(mainInfo.id ?: "", dataList.map { it.id ?: "" }, mergeGeometry.toWKT())
                reportInfo = mainInfoCache?.info
                reportInfo?.changingPolygonId = polygonId
                // Stamping the current time makes this local record newer than an older server
                // copy when queryReportDataInThread compares dates.
                reportInfo?.dateSurvey = Date()

                dataMedia.forEach {
                    // Fresh ids make the copied media new rows tied to the merged polygon, not the
                    // rows of the source spots.
                    it.id = AppUtils.getUUid()
                    it.changingPolygonId = polygonId
                }
                if (reportInfo != null) {
                    //保存到本地数据库
                    sqliteDao.createOrUpdateDailyRecord(reportInfo!!)
                }
                daoMedia.replaceList(dataMedia)
            }
        }, {
            activity?.let { a ->
                if (a.isFinishing) {
                    return@let
                }
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "合班成功")
                // Success and failure callbacks do nothing if the activity is gone or finishing,
                // so the progress dialog is not cancelled then.
                widget.finishCommit()
            }
        }, { e ->
            activity?.let { a ->
                if (a.isFinishing) {
                    return@let
                }
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "合班失败")
                // Retrying reruns the whole commit with the same spots and geometry, reloading
                // report data and repeating the request.
                DialogUtils.showTitleMessageDialog(a, "消息", "${e.message}，是否重新提交？") { _, _ ->
                    commitData(mainInfo, dataList, mergeGeometry)
                }
            }
        })
    }

    /**
     * Synchronized on the fragment instance, so calls from different threads run one at a time.
     */
    @Synchronized
    fun queryReportDataInThread(spotInfo: DailySpotInfo, controller: DailyChangeRequest, sqliteDao: SurveyRecordSqliteDao, dao: MultimediaSurveyDao): DailyReportData {
        //本地数据
        val localReportInfo = sqliteDao.queryDailyRecord(spotInfo.id ?: "") //读取数据库
        val listMultimediaSurveyInfo = dao.queryList(spotInfo.id ?: "") //读取本地的多媒体
        //服务器数据
        val serverReportData = controller.querySpotRecord(spotInfo.id ?: "") //*服务获取详情
        val reportList = ArrayList<MultimediaSurveyInfo>()

        //返回上传的参考数据
        var reportInfo: DailyReportInfo? = null
        //本地和服务器都有数据
        if (localReportInfo != null && serverReportData.info != null) {
            // Local wins only if strictly newer; missing dates count as 0, and a tie goes to the
            // server. Example: local 1000 vs server 1000 picks the server.
            if ((localReportInfo.dateSurvey?.time
                            ?: 0L) > (serverReportData.info?.dateSurvey?.time ?: 0L)) {
                //有最近的上传记录
                reportInfo = localReportInfo
                reportList.addAll(listMultimediaSurveyInfo)
            } else {
                //服务器数据较新
                reportInfo = serverReportData.info
                reportList.addAll(serverReportData.multimedia)
            }
        } else if (serverReportData.info != null) {
            //本地没数据，服务器有数据
            reportInfo = serverReportData.info
            reportList.addAll(serverReportData.multimedia)
        } else {
            //服务器没数据，使用本地数据
            reportInfo = localReportInfo
            reportList.addAll(listMultimediaSurveyInfo)
        }
        return DailyReportData(reportInfo, reportList)
    }

    /**
     * Lists spots with sequence number, code, area and proof status; every row decision comes from
     * the lambdas the fragment supplies.
     */
    class Adapter(
            var context: Context,
            var showList: List<DailySpotInfo>,
            var area: (Polygon) -> Double,
            var isSelect: (DailySpotInfo) -> Boolean,
            var itemCallback: (DailySpotInfo) -> Unit,
            var hasCacheData: (DailySpotInfo) -> Boolean) : RecyclerView.Adapter<Adapter.Holder>() {

        /**
         * Up to two decimals with trailing zeros dropped: 123.456 shows as 123.46, 5.0 as 5.
         */
        private val df2 = DecimalFormat("0.##")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Inflated without the parent, so the row's root layout parameters are not taken from
            // the RecyclerView.
            val binding = ActivityDailySpotListItemBinding.inflate(LayoutInflater.from(context))
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val info = showList[position]

            //取消按钮
            holder.binding.layoutButton.visibility = View.GONE
            if (isSelect.invoke(info)) {
                holder.binding.imgSelect.setImageResource(R.mipmap.ic_spot_list_main)
            } else {
                holder.binding.imgSelect.setImageBitmap(null)
            }

            holder.binding.tvContent1.text = "图斑编号：${info.areaPreCode}"
            var showArea = 0.0
            // Area is computed from geometry only when patchArea is exactly 0.0 and the geometry
            // is a Polygon; a failure leaves 0.
            if (0.0 == info.patchArea) {
                val p = info.geometry as? Polygon
                if (p != null) {
                    try {
                        showArea = area.invoke(p)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                showArea = info.patchArea
            }
            holder.binding.tvContent2.text = "面积：${df2.format(showArea)} m²"
            holder.binding.tvTitle.text = "图斑序号：${(position + 1)}"
            // Status priority: cached local data first, then localStatus "4", otherwise the third
            // status.
            if (hasCacheData.invoke(info)) {
                holder.binding.tvStatus.text = "举证中"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#FA8A02"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_yellow_bg)
            } else if (info.localStatus == "4") {
                holder.binding.tvStatus.text = "已举证"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#2D77FF"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_blue_bg)
            } else {
                holder.binding.tvStatus.text = "未举证"
                holder.binding.tvStatus.setTextColor(Color.parseColor("#F85454"))
                holder.binding.tvStatus.setBackgroundResource(R.drawable.shape_base_task_list_item_red_bg)
            }
            holder.binding.tvHasCache.visibility = View.GONE


            holder.binding.layoutContent.setOnClickListener {
                // Calls the fragment's selection toggle, which rebinds all rows and recentres the
                // map.
                itemCallback(info)
            }
        }

        override fun getItemCount(): Int = showList.size

        class Holder(var binding: ActivityDailySpotListItemBinding) : RecyclerView.ViewHolder(binding.root)
    }
}
