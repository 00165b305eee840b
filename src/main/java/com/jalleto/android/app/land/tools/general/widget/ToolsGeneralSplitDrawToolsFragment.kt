/*
 * Lets the user draw a cutting polyline over the parcel selected in the split widget, cuts the
 * parcel with it, and lists and numbers the resulting polygons before submitting them.
 * changeSelect starts or stops polyline sketching. The complete button passes the sketch result to
 * clickComplete, which rebuilds cutList, draws it through refreshCutDraw and binds it through
 * fillAdapter. Tapping a row sets selectCut, which centerAndDrawSelect highlights and zooms to.
 * Commit asks for confirmation, then sends every piece as WKT inside a JSON array on a background
 * thread. cutList and selectCut are shared by all these paths and are reset whenever the selected
 * parcel changes or the user chooses to redraw; each handler first looks up the widget registered
 * as "widget_name_spot_split" and does nothing if it is absent.
 */
package com.jalleto.android.app.land.tools.general.widget

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.land.tools.general.ToolsGeneralDetailActivity
import com.jalleto.android.app.land.tools.general.ToolsGeneralRequest
import com.jalleto.android.app.land.tools.general.ToolsGeneralUtils
import com.jalleto.android.app.land.tools.general.databinding.FragmentToolsGeneralSpotSplitDrawToolsBinding
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.core.base.coord.PointType
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.MultiPoint
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.core.base.coord.geometry.Polyline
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
import org.json.JSONArray

/**
 * 图斑拆分绘制工具
 */
class ToolsGeneralSplitDrawToolsFragment : GMapFragment() {

    //拆分主界面Layout
    private var binding: FragmentToolsGeneralSpotSplitDrawToolsBinding? = null

    //拆分记录
    private val cutList = ArrayList<CutDataInfo>()
    //选中
    private var selectCut: CutDataInfo? = null
    /**
     * Created on the first fillAdapter call and reused afterwards; it is handed cutList itself, so
     * every change to that list must be followed by notifyDataSetChanged.
     */
    private var adapter: Adapter? = null

    /**
     * Bottom sheet wrapped around layoutBottomContent; clickComplete expands it once pieces exist.
     */
    private var behavior: BottomSheetBehavior<LinearLayout>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentToolsGeneralSpotSplitDrawToolsBinding.inflate(inflater, container, false)
        // BottomSheetBehavior.from throws if layoutBottomContent's layout params do not carry a
        // BottomSheetBehavior, so the layout must declare one.
        behavior = BottomSheetBehavior.from(binding!!.layoutBottomContent)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the split widget no click listeners are attached and the initial
        // changeSelect(null) is skipped.
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? ToolsGeneralSplitWidget
            ?: return
        //回退
        binding?.layoutDrawBack?.setOnClickListener {
            mapView?.sketch?.goBack()
        }
        //下一步
        binding?.layoutForward?.setOnClickListener {
            mapView?.sketch?.goNext()
        }
        //完成
        binding?.layoutComplete?.setOnClickListener {
            // A null result means the sketch holds no usable geometry; only a non-null result
            // reaches clickComplete.
            val result = mapView?.sketch?.result
            if (result == null) {
                ToastUtils.showShortToast(mContext, "请绘制正确的切割线图形")
                return@setOnClickListener
            }
            clickComplete(result)
        }
        //退出
        binding?.layoutExit?.setOnClickListener {
            if (activity == null || activity?.isFinishing == true) return@setOnClickListener
            // After a cut, the exit button reads 重拆 and acts as redraw: once confirmed, it hides
            // the result list, restarts polyline drawing, re-enables the draw buttons and clears
            // both overlays. With no pieces, it stops drawing and finishes the widget.
            if (cutList.isNotEmpty()) {
                DialogUtils.showTitleMessageDialog(activity, "消息", "是否确认重新绘制拆斑线？") { dialog, which ->
                    binding?.tvExit?.text = "退出"
                    binding?.coordinatorLayout?.visibility = View.GONE
                    //开始绘制线
                    mapView?.sketch?.startDraw(DrawType.POLYLINE, null)
                    setButtonEnEnabled(true)
                    cutList.clear()
                    mapView?.let { refreshCutDraw(it) }
                    (activity as? ToolsGeneralDetailActivity)?.setHintContent("请绘制拆分线", Color.RED)
                    selectCut = null
                    centerAndDrawSelect()
                }
                return@setOnClickListener
            }
            cutList.clear()
            //结束绘制
            mapView?.sketch?.startDraw(DrawType.POLYLINE, null)
            mapView?.sketch?.stopDraw()
            //退出
            widget.finish()
        }
        //提交
        binding?.layoutCommit?.setOnClickListener {
            clickCommit()
        }

        // Starts in the no-selection state: drawing stopped, draw buttons disabled, result list
        // hidden, overlays emptied.
        changeSelect(null)
    }

    /**
     * 显示时
     */
    override fun onShow(data: Bundle?, `object`: Any?, isFirst: Boolean) {
        super.onShow(data, `object`, isFirst)
    }

    /**
     * 切换选中斑
     * @param info 选中斑
     */
    fun changeSelect(info: GeneralTaskInfo?) {
        // Ignored while the fragment is detached or its activity is finishing.
        if (activity == null || activity?.isFinishing == true) return
        if (info == null) {
            binding?.tvExit?.text = "退出"
            //结束绘制
            mapView?.sketch?.stopDraw()
        } else {
            binding?.tvExit?.text = "退出"
            //开始绘制线
            mapView?.sketch?.startDraw(DrawType.POLYLINE, null)
            binding?.tvExit?.text = "退出"
        }
        // Back, forward and complete are usable only while a parcel is selected.
        setButtonEnEnabled(info != null)
        // Any earlier cut result is discarded before notifying, so the list shows empty for the
        // new parcel.
        cutList.clear()
        adapter?.notifyDataSetChanged()
        binding?.coordinatorLayout?.visibility = View.GONE
        selectCut = null
        centerAndDrawSelect()
        //重绘
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? ToolsGeneralSplitWidget
            ?: return
        // cutList is empty at this point, so this call only clears the piece overlay.
        refreshCutDraw(widget.mapView)
    }

    /**
     * 设置按钮可用禁用
     */
    private fun setButtonEnEnabled(enabled: Boolean) {
        // Disabled buttons are dimmed to half opacity; enabled ones are fully opaque.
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


    //************************************************** 完成切割 ****************************************************

    /**
     *
     * 绘制完成执行切割
     * @param result 绘制的线
     */
    private fun clickComplete(result: Geometry) {
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? ToolsGeneralSplitWidget
            ?: return
        val tools = widget.mapView.tools ?: return
        // The cut target is the geometry of the widget's selected task; with no selection the
        // click does nothing.
        val parcel = widget.getSelectData()?.getTaskGeometry() ?: return
        // Only a polyline sketch is cut; any other result type is ignored without a message.
        if (result !is Polyline) return
        val list = tools.cut(parcel, result, SpatialReference(Constants.WKID))

        //执行切割将结果添加到要素
        cutList.clear()
        for (geometry in list) {
            //返回值类型为Polygon
            if (geometry !is Polygon) continue
            val area = tools.area(geometry, SpatialReference(Constants.WKID))
            // Pieces with zero area are dropped before they can be listed or submitted.
            if (area == 0.0) continue

            // Each ring of a multipart polygon is turned into its own single-ring Polygon; rings
            // with fewer than three points are skipped.
            var partGeoList = geometry.multiPointList
            var geometryList2 = ArrayList<Geometry>()
            for (multiPoint: MultiPoint in partGeoList) {
                if (multiPoint.pointCount < 3) continue
                geometryList2.add(Polygon(arrayListOf(multiPoint)))
            }

            // Example: if a piece has rings A and B that intersect each other, the whole piece is
            // kept with its original area. If a third ring C touches neither, every ring is added
            // separately. A piece with one ring has no other ring to intersect, so it takes the
            // else branch and is re-added as its own Polygon with its own area.
            if (checkAdjoin(geometryList2)) {
                //各部分相连，整体添加
                geometry.setPointType(PointType.NONE)
                cutList.add(CutDataInfo(geometry, area))
            } else {
                //各部分不相连，逐个添加
                for (geometry2: Geometry in geometryList2) {
                    if (geometry2 !is Polygon) continue
                    geometry2.setPointType(PointType.NONE)
                    //计算面积
                    val area2 = tools.area(geometry2, SpatialReference(Constants.WKID))
                    if (area2 == 0.0) continue
                    cutList.add(CutDataInfo(geometry2, area2))
                }
            }
        }
        if (cutList.size > 1) {
            // Sorted by ascending area, so for areas 300 and 120 the 120 piece becomes row and
            // label 1.
            cutList.sortBy { it.area }
        }
        // Draw buttons stay enabled only when the cut produced nothing, so the user can correct
        // the line; once pieces exist, they are disabled until redraw.
        setButtonEnEnabled(cutList.isEmpty())
        if (cutList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "请绘制正确的线进行拆分")
            return
        }
        // This label change marks the state in which the exit button takes its confirm-and-redraw
        // branch.
        binding?.tvExit?.text = "重拆"

        //展示底部拆分数据
        behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        //结束绘制
        widget.mapView.sketch?.stopDraw()
        //绘制拆分后的图形
        refreshCutDraw(widget.mapView)
        // Shows the container of the result list that fillAdapter fills.
        binding?.coordinatorLayout?.visibility = View.VISIBLE
        //填充拆分数据
        fillAdapter()
    }

    /**
     * 检验每个部分是否都与其他部分相交
     * @return true-是；false-否
     * @param geometryList 拆分结果
     */
    private fun checkAdjoin(geometryList: List<Geometry>): Boolean {
        // Each geometry must intersect at least one other geometry in the list; the first one that
        // meets none returns false. An empty list returns true, and a single-element list returns
        // false.
        for (geometry1 in geometryList) {
            val flag = geometryList.any {
                geometry1 != it && GeometryUtils.intersects(geometry1, it)
            }
            if (!flag) return false
        }
        return true
    }

    /**
     * 绘制切割后的图形
     * @param mapView 当前地图
     */
    private fun refreshCutDraw(mapView: MapView) {
        // The overlay is fetched by key and cleared before redrawing, so pieces from an earlier
        // cut never linger; an empty cutList leaves it blank.
        var overlay = mapView.map?.createOverlay("overlay_key_draw_spot")
        if (overlay == null) return
        overlay.zIndex = 10
        overlay.clearMarker()
        //绘制
        for ((index, cut) in cutList.withIndex()) {
            // Each piece is drawn at zIndex 5, and its number label at zIndex 6 so the label sits
            // above the fill.
            val polygonMarker = PolygonMarker(cut.geometry, ToolsGeneralUtils.getPolygonStyle())
            polygonMarker.zIndex = 5
            overlay.addMarker(polygonMarker)
            //绘制序号
            val point = mapView.tools?.center(cut.geometry, SpatialReference(Constants.WKID))
            // A piece whose center cannot be computed is still drawn but gets no number.
            if (point == null) continue
            // Labels use index + 1 over the sorted cutList, matching the row order in the list.
            val pointMarker = PointMarker(point, ToolsGeneralUtils.getPointTextStyle("${index + 1}"))
            pointMarker.zIndex = 6
            overlay.addMarker(pointMarker)
        }
    }

    /**
     * 初始化Adapter或刷新数据
     */
    private fun fillAdapter() {
        if (adapter == null) {
            // The adapter gets a predicate telling it which row is selected and a click callback
            // that changes the selection.
            adapter = Adapter(
                mContext,
                cutList,
                { cutDataInfo: CutDataInfo -> selectCut == cutDataInfo },
                { cutDataInfo ->
                    //选中
                    selectCut = if (selectCut != null && selectCut == cutDataInfo) {
                        //再次点击取消选中
                        null
                    } else {
                        // Tapping the selected row again clears the selection; tapping another row
                        // selects it.
                        cutDataInfo
                    }
                    // Rebinding refreshes the highlighted row, and centerAndDrawSelect then
                    // updates the map highlight.
                    fillAdapter()
                    centerAndDrawSelect()
                }
            )
            binding?.recyclerView?.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 居中缩放并高亮绘制选中的拆分斑
     */
    private fun centerAndDrawSelect() {
        // A separate temporary overlay holds the highlight, so clearing it does not touch the
        // numbered pieces.
        var overlay = mapView?.map?.createOverlayTmp("overlay_key_draw_spot_tmp")
        if (overlay == null) return
        overlay.zIndex = 10
        overlay.clearMarker()
        // With no selection the highlight is only cleared, and the envelope check below returns
        // before any zoom.
        if (selectCut != null) {
            //绘制选中的拆分斑
            val polygonMarker = PolygonMarker(selectCut!!.geometry, ToolsGeneralUtils.getSpotOpeSelectStyle())
            overlay.addMarker(polygonMarker)
        }
        //居中缩放
        val envelope = selectCut?.geometry?.envelope ?: return
        // Zooms to the piece's envelope, and passes a callback that zooms again to an enlarged
        // envelope built from the current screen height.
        mapView?.tools?.centerAndZoomAt(
            {
                mapView?.let { mapView ->
                    //自定义高度
                    val mapHeight = mapView.measuredHeight
                    // p0 and p1 are the map points at the top and bottom screen edges, so addH is
                    // the visible map height in map units; a missing point counts as 0.0.
                    val p0 = mapView.screenToMapPoint(android.graphics.Point(0, 0))
                    val p1 = mapView.screenToMapPoint(android.graphics.Point(0, mapHeight))
                    val addH = Math.abs((p1?.y ?: 0.0) - (p0?.y ?: 0.0))
                    //将高度减半，进行上下移动
                    val addHHalf = addH / 2
                    // Example: miny 100, maxy 200 and addH 40 give addHHalf 20, so the new box
                    // runs from 40 to 220. It extends 60 below the piece and 20 above it, and its
                    // center sits 20 units lower than the piece's center.
                    val newEnvelope = Envelope(envelope.minx, envelope.miny - addH - addHHalf, envelope.maxx, envelope.maxy + addH - addHHalf)
                    mapView.tools?.centerAndZoomAt(newEnvelope)
                }
            },
            envelope
        )
    }


    //*********************************************** 提交数据 ***************************************************

    /**
     * 点击提交按钮
     */
    private fun clickCommit() {
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? ToolsGeneralSplitWidget
            ?: return
        // Submitting needs both a selected parcel and at least one piece, and the user must
        // confirm.
        val selectParcel = widget.getSelectData() ?: return
        if (cutList.isEmpty()) {
            ToastUtils.showShortToast(mContext, "请先拆斑")
            return
        }
        DialogUtils.showTitleMessageDialog(activity, "消息", "是否确定提交拆斑记录？") { dialog, which ->
            commitData(selectParcel, cutList)
        }
    }

    /**
     * 提交一个拆斑记录
     * @param spot 拆分前斑
     * @param spotList 拆分后斑集合
     */
    private fun commitData(spot: GeneralTaskInfo, spotList: List<CutDataInfo>) {
        // Assumes the host is ToolsGeneralDetailActivity; a missing user stops the submit before
        // the progress dialog opens.
        val user = (activity as ToolsGeneralDetailActivity).user
        if (user == null) {
            ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
            return
        }

        //提示
        DialogUtils.showProgressDialog(activity, "正在提交拆班记录...")
        // The request runs off the main thread; the two lambdas handle success and failure.
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                override fun doInBackground(vararg params: Void) {
                    //提交数据
                    val modelObject = (activity as? ToolsGeneralDetailActivity)?.getModelObject(ToolsGeneralRequest::class.java)
                        ?: return
                    val taskId = spot.getTaskId()
                    //拆分结果
                    val cutArray = JSONArray()
                    for (cutInfo in spotList) {
                        // Pieces are serialized as WKT strings in cutList order, which is the
                        // ascending-area order of the labels.
                        cutArray.put(cutInfo.geometry.toWKT())
                    }
                    // Sends the user, the original parcel's task id and the JSON text of all
                    // pieces in one call.
                    modelObject.splitSpot(user, taskId, cutArray.toString())
                }
            },
            {
                // Both callbacks do nothing if the activity is gone or finishing, so no dialog or
                // toast is shown on a dead screen.
                if (activity?.isFinishing == true) return@doInThread
                if (activity == null) return@doInThread
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "拆斑成功")
                // On success, the host activity returns RESULT_OK and closes.
                requireActivity().setResult(Activity.RESULT_OK)
                requireActivity().finish()
            },
            { e ->
                if (activity?.isFinishing == true) return@doInThread
                if (activity == null) return@doInThread
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "拆斑失败")
                // The dialog shows the exception message; confirming retries with the same parcel
                // and pieces.
                DialogUtils.showTitleMessageDialog(activity, "消息", "${e.message}" + "，是否重新提交？") { dialog, which ->
                    commitData(spot, spotList)
                }
            }
        )
    }

    /**
     * 提交一个拆斑记录Ope
     * @param spot 拆分前斑
     * @param selectSpot 选中的拆分斑
     * @param selectIndex 选中的序号
     * @param spotList 拆分后斑集合
     */
    private fun commitData(
        spot: GeneralTaskInfo,
        selectSpot: CutDataInfo,
        selectIndex: Int,
        spotList: List<CutDataInfo>
    ) {
        // This overload ends the widget through finishCommit on success instead of finishing the
        // activity.
        val widget = widgetManager?.getWidget("widget_name_spot_split") as? ToolsGeneralSplitWidget
            ?: return
        val modelObject = (activity as? ToolsGeneralDetailActivity)
            ?.getModelObject(ToolsGeneralRequest::class.java)
            ?: return

        //提示
        DialogUtils.showProgressDialog(activity, "正在提交拆班记录...")
        // Uses the same progress dialog, callback guards and retry handling as the other overload.
        ThreadRunUtils.doInThread(
            object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
                override fun doInBackground(vararg params: Void) {
                }
            },
            {
                if (activity?.isFinishing == true) return@doInThread
                if (activity == null) return@doInThread
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "拆斑成功")
                widget.finishCommit()
            },
            { e ->
                if (activity?.isFinishing == true) return@doInThread
                if (activity == null) return@doInThread
                DialogUtils.cancelProgressDialog()
                ToastUtils.showShortToast(mContext, "拆斑失败")
                // A retry repeats the call with the same four arguments.
                DialogUtils.showTitleMessageDialog(activity, "消息", "${e.message}" + "，是否重新提交？") { dialog, which ->
                    commitData(spot, selectSpot, selectIndex, spotList)
                }
            }
        )
    }

}
