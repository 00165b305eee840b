/*
 * Runs the spot-merge screen on the map. When shown, it loads the spots that intersect the
 * widget's selected task into allList. The user then confirms a selection, and the chosen spots
 * are numbered on the map and their union is committed. Complete copies the host activity's
 * selection into showList, checks that the spots form one connected group and opens a second stage
 * with an expanded bottom sheet. Exit either returns to the first stage or finishes the widget.
 * Committing unions the geometries, asks for confirmation, uploads the result and finishes the
 * activity with RESULT_OK.
 */
package com.jalleto.android.app.land.tools.general.widget

import android.app.Activity
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.jalleto.android.app.land.base.Constants
import com.jalleto.android.app.land.base.utils.CustomToastUtils
import com.jalleto.android.app.land.tools.general.ToolsGeneralDetailActivity
import com.jalleto.android.app.land.tools.general.ToolsGeneralRequest
import com.jalleto.android.app.land.tools.general.ToolsGeneralUtils
import com.jalleto.android.app.land.tools.general.databinding.FragmentToolsGeneralSpotMergeDrawToolsBinding
import com.jalleto.android.app.land.tools.general.entity.GeneralTaskInfo
import com.jalleto.android.core.base.coord.PointType
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.map.overlay.Overlay
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PolygonMarker
import com.jalleto.android.gt.base.map.tools.SpatialReference
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlin.math.abs

class ToolsGeneralMergeDrawToolsFragment : GMapFragment() {
    /**
     * Spots chosen in the second stage. Their order sets the map labels 1, 2, 3, and the adapter's
     * isSelect callback matches items against them by id. When this list is empty the first stage
     * is active, and the Exit handler uses that to decide what to do.
     */
    private val showList = ArrayList<GeneralTaskInfo>()
    /**
     * Spots returned by the intersect query. The adapter is built on this same list, so
     * syncSpotList refills it in place and fillAdapter then only has to notify.
     */
    private val allList = ArrayList<GeneralTaskInfo>()
    private var binding: FragmentToolsGeneralSpotMergeDrawToolsBinding? = null
    /**
     * Spot last tapped in the list and highlighted by centerAndDrawSelect. Tapping it again sets
     * this back to null, which leaves the highlight overlay empty.
     */
    private var selectSpot: GeneralTaskInfo? = null
    private var adapter: ToolsGeneralSpotMergeAdapter? = null
    private var behavior: BottomSheetBehavior<LinearLayout>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentToolsGeneralSpotMergeDrawToolsBinding.inflate(inflater, container, false)
        // Keeps the bottom sheet behavior of the bottom content layout so the Complete handler can
        // expand it later.
        behavior = BottomSheetBehavior.from(binding!!.layoutBottomContent)
        return binding?.root ?: null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without the merge widget or the detail activity, no listeners are attached to any
        // button.
        val widget = widgetManager?.getWidget("widget_name_spot_merge") as? ToolsGeneralMergeWidget ?: return
        val activity = activity as? ToolsGeneralDetailActivity ?: return
        // Clear and Complete start dimmed and disabled. changeSelect or a second-stage Exit
        // enables them again.
        setButtonEnEnabled(false)
        binding?.layoutClear?.setOnClickListener {
            //清空选择的图斑
            activity.clearSelectData()
        }
        binding?.layoutComplete?.setOnClickListener {
            val selectList: List<GeneralTaskInfo> = activity.getSelectSpotList()
            // Only an empty selection stops here. A single spot with geometry reaches checkAdjoin,
            // which returns false because a group needs more than one joined spot, so the user
            // gets the adjacency message.
            if (selectList.isEmpty()) {
                ToastUtils.showShortToast(this.mContext, "请至少选择两个图斑进行合并")
                return@setOnClickListener
            }
            //检查每个图斑是否至少与另一个图斑相邻
            val isAdjoin = checkAdjoin(selectList)
            if (!isAdjoin) {
                ToastUtils.showShortToast(mContext, "请选择相邻的图斑进行合并")
                return@setOnClickListener
            }
            ToastUtils.showShortToast(mContext, "请选择一个图斑作为合斑后图斑的成果")
            activity.setHintContent("请选择一个图斑作为合斑后图斑的成果", Color.RED)
            showList.clear()
            // showList is a separate list, so later list taps change this stage's set without
            // altering the list returned by the activity.
            showList.addAll(selectList)
            fillAdapter()
            refreshCutDraw()
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
            binding?.tvExit?.text = "重选"
            // The overlay under this key stays hidden during the second stage and is made visible
            // again by the Exit handler.
            val pointLayer: Overlay? = mapView?.map?.createOverlay("overlay_key_draw_polygon_index")
            pointLayer?.isVisible = false
            // The activity's panel is hidden and this fragment's coordinator layout is shown.
            // Because showList now holds the selection, the button call below passes false and
            // dims Clear and Complete.
            activity.setCoordinatorLayoutVisible(false)
            binding?.coordinatorLayout?.visibility = View.VISIBLE
            //设置底部菜单
            setButtonEnEnabled(showList.isEmpty())
        }

        binding?.layoutExit?.setOnClickListener {
            // A non-empty showList means the second stage is open, so Exit resets it. The list,
            // highlight and numbered drawing are cleared, the hint and label revert, and the
            // first-stage panels and overlay return. Clear and Complete are enabled because
            // showList is now empty.
            if (!showList.isEmpty()) {
                showList.clear()
                selectSpot = null
                fillAdapter()
                refreshCutDraw()
                centerAndDrawSelect()
                activity.setHintContent("请从列表中选择要合斑的图斑", Color.RED)
                binding?.tvExit?.text = "退出"
                val pointLayer: Overlay? = mapView?.map?.createOverlay("overlay_key_draw_polygon_index")
                pointLayer?.isVisible = true
                activity.setCoordinatorLayoutVisible(true)
                binding?.coordinatorLayout?.visibility = View.GONE
                //设置底部菜单
                setButtonEnEnabled(showList.isEmpty())
            } else {
                widget.finish()
            }
        }
        binding?.layoutExitBottom?.setOnClickListener {
            widget.finish()
        }
        binding?.layoutCommit?.setOnClickListener {
            clickCommit()
        }
    }

    override fun onShow(data: Bundle?, `object`: Any?, isFirstLoad: Boolean) {
        super.onShow(data, `object`, isFirstLoad)
        syncSpotList()
    }

    /**
     * Queries the spots intersecting the widget's selected task on a background thread, then shows
     * them on the map and in the list. A missing user shows a login toast, while a missing widget
     * or selected task returns silently.
     */
    private fun syncSpotList() {
        val activity = activity as ToolsGeneralDetailActivity
        val user = activity.user ?: return ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
        val widget = widgetManager?.getWidget("widget_name_spot_merge") as? ToolsGeneralMergeWidget ?: return
        val selectData = widget.getSelectData() ?: return
        DialogUtils.showProgressDialog(activity, "正在查询相邻图斑数据...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, List<GeneralTaskInfo>>() {
            override fun doInBackground(vararg params: Void?): List<GeneralTaskInfo> {
                val activity = getActivity() as ToolsGeneralDetailActivity
                return activity.getModelObject(ToolsGeneralRequest::class.java)
                    .queryIntersectsSpotList(user, selectData.getTaskId() ?: "")
            }
        }, { result ->
            DialogUtils.cancelProgressDialog()
            // allList is refilled before the activity check. If the activity is gone, the data is
            // still kept and only the map refresh and adapter update are skipped.
            allList.clear()
            allList.addAll(result)
            val activity = getActivity() as? ToolsGeneralDetailActivity ?: return@doInThread
            activity.refreshMap(result)
            fillAdapter()
        }, { t ->
            DialogUtils.cancelProgressDialog()
            CustomToastUtils.toastMessage(mContext, t.message)
            // The error is toasted, then a dialog offers a retry that runs the whole query again.
            // No dialog appears without an activity.
            DialogUtils.showTitleMessageDialog(getActivity() ?: return@doInThread, "提示", "查询相邻图斑失败，${t.message}，是否重试？") { dialog, which ->
                syncSpotList()
            }
        })
    }

    /**
     * Sets Clear and Complete from the selection size. None disables both, one enables only Clear
     * because a merge needs two spots, and two or more enable both.
     */
    fun changeSelect(selectList: List<GeneralTaskInfo>) {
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
     * Redraws the highlight of selectSpot on a temporary overlay and zooms to it. The overlay is
     * cleared before the null checks, so a null selectSpot or a spot without geometry leaves it
     * empty.
     */
    private fun centerAndDrawSelect() {
        val pointLayer: Overlay = mapView?.map?.createOverlayTmp("overlay_key_draw_spot_tmp") ?: return
        pointLayer.zIndex = 10
        pointLayer.clearMarker()
        val spot = this.selectSpot ?: return
        val polygon = spot.getTaskGeometry() ?: return
        val marker = PolygonMarker(polygon, ToolsGeneralUtils.getSpotOpeSelectStyle())
        pointLayer.addMarker(marker)

        val extent = polygon.getEnvelope() ?: return
        //计算缩放范围
        val tools = mapView?.tools ?: return
        // The lambda is passed along with the spot's extent. When it runs, it zooms again to that
        // extent widened by the view's height in map units.
        tools.centerAndZoomAt({
            mapView?.let {
                val viewHeight = it.measuredHeight
                val minScreenPoint = mapView?.screenToMapPoint(Point(0, 0))
                val maxScreenPoint = mapView?.screenToMapPoint(Point(0, viewHeight))
                // padding is the map distance the view covers from top to bottom. For example, a
                // view spanning 100 map units gives padding 100 and dis 50, so the envelope grows
                // by 150 below the spot and 50 above it.
                val padding = abs((maxScreenPoint?.y ?: 0.0) - (minScreenPoint?.y ?: 0.0))
                val dis = padding / 2
                val mapExtent = Envelope(extent.minx, extent.miny - padding - dis, extent.maxx, extent.maxy + padding - dis)
                //zoom到指定图斑
                mapView?.tools?.centerAndZoomAt(mapExtent)
            }
        }, extent)
    }

    /**
     * Enables or disables Clear and Complete together, with alpha 1 when enabled and 0.5 when not.
     */
    private fun setButtonEnEnabled(b: Boolean) {
        val f = if (b) 1f else 0.5f
        binding?.layoutClear?.isEnabled = b
        binding?.layoutComplete?.isEnabled = b
        binding?.layoutClear?.alpha = f
        binding?.layoutComplete?.alpha = f
    }

    /**
     * 检查所选图斑是否相邻连成一片（合并后为一个图斑）
     */
    private fun checkAdjoin(spotList: List<GeneralTaskInfo>): Boolean {
        // Spots join from the first one, each through a spot already joined that it touches.
        val joined = arrayListOf(spotList.firstOrNull { it.getTaskGeometry() != null } ?: return true)
        // joined doubles as a queue. index walks it while new spots are appended, so each joined
        // spot is used as polygon1 exactly once.
        var index = 0
        while (index < joined.size) {
            val polygon1 = joined[index++].getTaskGeometry() ?: continue
            for (i in spotList.indices) {
                val spot2: GeneralTaskInfo = spotList[i]
                val polygon2 = spot2.getTaskGeometry() ?: continue
                // A spot whose geometry equals polygon1 is not joined through it, and spots
                // already joined are never added twice.
                if (polygon1 == polygon2 || spot2 in joined) continue
                // Without a map view no pair counts as touching, so any selection holding a spot
                // with geometry fails the check.
                val isIntersects = mapView?.tools?.intersects(polygon1, polygon2) ?: false
                if (isIntersects) {
                    joined.add(spot2)
                }
            }
        }
        // All spots must be joined in one group; a spot or pair apart from the rest rejects the
        // whole selection. Spots without geometry are skipped and never stop the check.
        return joined.size > 1 && spotList.all { it.getTaskGeometry() == null || it in joined }
    }

    /**
     * 绘制切割的图形，并顺序编号展示
     */
    private fun refreshCutDraw() {
        // Draws each spot of showList on the overlay with this key, labelling each polygon with
        // its 1-based position. If the overlay cannot be created, the method returns.
        val pointLayer = mapView?.map?.let {
            val overlay = it.createOverlay("overlay_key_draw_spot") ?: return
            overlay.zIndex = 10
            overlay
        } ?: return
        //清除原来绘制点
        pointLayer.clearMarker()
        //绘制多边形和点
        for (i in showList.indices) {
            // The label comes from the position in showList, so a spot without geometry is skipped
            // but still uses up its number. For A, B without geometry, and C, C is labelled 3.
            val spot = showList[i]
            val polygon = spot.getTaskGeometry() ?: continue
            //绘制多边形
            val polygonMarker = PolygonMarker(polygon, ToolsGeneralUtils.getPolygonStyle())
            // Labels use zIndex 6 so they draw above the polygons at 5.
            polygonMarker.zIndex = 5
            pointLayer.addMarker(polygonMarker)
            //绘制点
            val point = mapView?.tools?.center(polygon, SpatialReference(Constants.WKID)) ?: continue
            val pointMarker = PointMarker(point, ToolsGeneralUtils.getPointTextStyle("${i + 1}"))
            pointMarker.zIndex = 6
            pointLayer.addMarker(pointMarker)
        }
    }

    /**
     * Builds the adapter on the first call and only refreshes it afterwards. The adapter lists
     * allList, and its area callback returns 0.0 without a map view.
     */
    private fun fillAdapter() {
        val adapter = this.adapter
        if (adapter == null) {
            // A tapped item toggles selectSpot and is added to or removed from showList, then the
            // list and the highlight are redrawn.
            this.adapter = ToolsGeneralSpotMergeAdapter(mContext, allList,
                area = {
                    //计算面积
                    mapView?.tools?.area(it, SpatialReference(Constants.WKID)) ?: 0.0
                },
                isSelect = {
                    showList.any { spot -> it.id == spot.id }
                },
                itemCallback = {
                    selectSpot = if (selectSpot != null && selectSpot == it) null else it
                    val mark = showList.any { spot -> it.id == spot.id }
                    if (!mark) {
                        showList.add(it)
                    } else {
                        showList.remove(it)
                    }
                    fillAdapter()
                    centerAndDrawSelect()
                },
                hasCacheData = {
                    false
                }
            )
            binding?.recyclerView?.adapter = this.adapter
        } else {
            // Later calls only notify, because the adapter already holds allList and its callbacks
            // read showList and selectSpot whenever they run.
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Validates showList, unions the spot geometries and asks for confirmation before uploading.
     */
    private fun clickCommit() {
        val showNum = showList.size
        // Unlike the Complete handler, this rejects a single spot with the two-spot message.
        if (showNum <= 1) {
            ToastUtils.showShortToast(mContext, "请至少选择两个图斑进行合并")
            return
        }

        //检查每个图斑是否至少与另一个图斑相邻
        val isAdjoin = checkAdjoin(showList)
        if (!isAdjoin) {
            ToastUtils.showShortToast(mContext, "请选择相邻的图斑进行合并")
            return
        }

        // Spots without geometry are left out of the union, but commitData still sends their ids.
        val polygonList: MutableList<Geometry> = ArrayList()
        for (i in 0 until showNum) {
            val spot = showList[i]
            val mainPolygon = spot.getTaskGeometry() ?: continue
            polygonList.add(mainPolygon)
        }
        //合并
        val geometry = mapView?.tools?.union(polygonList, SpatialReference(Constants.WKID))
        if (geometry == null) {
            ToastUtils.showShortToast(mContext, "合斑失败，未计算出合并后的图斑")
            return
        }
        geometry.setPointType(PointType.NONE)
        // The confirmation dialog appears only while the activity exists and is not finishing.
        // Confirming passes showList and the union to commitData.
        if (activity != null && !requireActivity().isFinishing) {
            DialogUtils.showTitleMessageDialog(activity, "消息", "是否确定提交合斑记录？") { dialog, which ->
                commitData(showList, geometry)
            }
        }
    }

    /**
     * 上传数据
     */
    private fun commitData(dataList: List<GeneralTaskInfo>, geometry: Geometry) {
        // Uploads the merged geometry as WKT, together with the merged spots' ids, for the
        // widget's selected task. A missing user shows the login toast, and a missing widget, task
        // or request returns before anything is sent.
        val widget = widgetManager?.getWidget("widget_name_spot_merge") as? ToolsGeneralMergeWidget ?: return
        val selectData = widget.getSelectData() ?: return
        val activity = activity as ToolsGeneralDetailActivity
        val user = activity.user ?: return ToastUtils.showShortToast(mContext, "用户登录信息失效，请重新登录!")
        DialogUtils.showProgressDialog(activity, "正在提交合班记录...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
                // Ids are joined with commas, with a separator before every id after the first.
                // For example, ids 7, 9 and 12 give "7,9,12".
                val spotIds = StringBuffer()
                for (spot in dataList) {
                    if (!TextUtils.isEmpty(spotIds.toString())) {
                        spotIds.append(",")
                    }
                    spotIds.append(spot.id)
                }
                val activity = getActivity() as? ToolsGeneralDetailActivity ?: return
                val request = activity.getModelObject(ToolsGeneralRequest::class.java) ?: return
                request.mergeSpot(user, selectData.getTaskId(), geometry.toWKT(), spotIds.toString())
            }
        }, { result ->
            if (getActivity() == null || requireActivity().isFinishing) return@doInThread
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "合斑成功")
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        }, { t ->
            if (getActivity() == null || requireActivity().isFinishing) return@doInThread
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "合斑失败")
            // A failure offers a retry that resends the same spots and geometry.
            DialogUtils.showTitleMessageDialog(requireActivity(), "消息", "${t.message}，是否重新提交？") { dialog, which ->
                commitData(dataList, geometry)
            }
        })
    }

    /**
     * 上传数据
     */
    private fun commitData(mainInfo: GeneralTaskInfo, dataList: List<GeneralTaskInfo>, geometry: Geometry) {
        // Runs an empty background task, then on success calls the widget's finishCommit instead
        // of finishing the activity. A failure offers a retry with the same arguments.
        val widget = widgetManager?.getWidget("widget_name_spot_merge") as? ToolsGeneralMergeWidget ?: return
        val activity = activity as? ToolsGeneralDetailActivity ?: return
        val request = activity.getModelObject(ToolsGeneralRequest::class.java) ?: return
        DialogUtils.showProgressDialog(requireActivity(), "正在提交合斑记录...")
        ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Unit>() {
            override fun doInBackground(vararg params: Void?) {
            }
        }, { result ->
            if (getActivity() == null || requireActivity().isFinishing) return@doInThread
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "合班成功")
            widget.finishCommit()
        }, { t ->
            if (getActivity() == null || requireActivity().isFinishing) return@doInThread
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, "合班失败")
            DialogUtils.showTitleMessageDialog(requireActivity(), "消息", "${t.message}，是否重新提交？") { dialog, which ->
                commitData(mainInfo, dataList, geometry)
            }
        })
    }
}
