/*
 * Shows a burst-analysis workflow for several picked pipe points on the map. In select mode each
 * map tap queries a pipe feature through the widget and appends a marker, id, point and geometry
 * to the widget's parallel lists. Analyse sends those lists to the widget, and the returned
 * feature sets fill the left list (Adapter1). The chosen set's features are paged 20 at a time
 * into the right list (Adapter2). Both adapters keep references to lists that are changed in
 * place, and `refreshRightData` must rebuild the page before `fillAdapter2` notifies.
 */
package com.jalleto.android.gt.base.view.fragment.analyse

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.core.base.util.DialogUtils
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.FragmentBaseMapAnalyseBurstItem1Binding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapAnalyseBurstItem2Binding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapAnalyseBurstMultiBinding
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.analyse.BurstParams
import com.jalleto.android.gt.base.view.map.analyse.burst.MultiBurstAnalyseWidget

/**
 * 多源分析页
 */
class MultiBurstAnalyseFragment : GMapFragment() {
    /** 每页数量 */
    companion object {
        /**
         * Page size used both to slice `featureList` and to compute the page count.
         */
        const val NUMBER_EACH_PAGE = 20 // 每页显示20条
    }

    /**
     * Source of the pick lists, result sets and async queries; most entry points do nothing when
     * it is null.
     */
    internal var widget: MultiBurstAnalyseWidget? = null

    private lateinit var binding: FragmentBaseMapAnalyseBurstMultiBinding
    private var adapter1: Adapter1? = null
    private var adapter2: Adapter2? = null
    /**
     * Zero-based page index, reset to 0 whenever a different feature list is loaded.
     */
    private var currentPage = 0
    /**
     * Every feature of the currently chosen result set; this is the source that pages are sliced
     * from.
     */
    private val featureList = ArrayList<Feature>()
    /**
     * Current page slice; Adapter2 holds this same instance, so it is cleared and refilled rather
     * than replaced.
     */
    private val showFeatureList = ArrayList<Feature>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBaseMapAnalyseBurstMultiBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView1.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView2.layoutManager = LinearLayoutManager(mContext)
        // Both lists are registered with the bottom sheet so they can scroll inside it.
        widgetManager?.initBottomSheet(binding.recyclerView1)
        widgetManager?.initBottomSheet(binding.recyclerView2)
        binding.layoutSelect.setOnClickListener {// 手动选择
            clickSelect()
        }
        binding.layoutAnalyse.setOnClickListener {// 爆管分析
            clickAnalyse()
        }
        binding.imgPageLeft.setOnClickListener {// 上一页
            // On the first page the left arrow does nothing.
            if (currentPage - 1 < 0) return@setOnClickListener
            currentPage--
            refreshRightData()
            fillAdapter2()
        }
        binding.imgPageRight.setOnClickListener {// 下一页
            // Moves on only if the next page's first index exists, e.g. with 45 features page 1
            // (0-based) goes to page 2 because 40 < 45, but page 2 stops because 60 >= 45.
            if ((currentPage + 1) * NUMBER_EACH_PAGE >= featureList.size) return@setOnClickListener
            currentPage++
            refreshRightData()
            fillAdapter2()
        }
    }

    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        // Without a widget, neither the bottom text nor the confirm button is updated.
        val widget = widget ?: return
        val showList = widget.featureSetList
        // When results already exist, the result overlay and pick markers are drawn again and the
        // result panel is rebuilt.
        if (showList.isNotEmpty()) {// 有要素集
            widgetManager?.openBottomSheet(false, false)
            widget.drawResultOverlayAsync(showList)
            var overlay =
                mapView?.map?.createOverlay("overlay_name_burst_point")
            overlay?.zIndex = 2
            // The burst-point overlay is cleared before the stored markers are added, so markers
            // are not doubled when the page is shown again.
            overlay?.clearMarker()
            if (overlay != null) {
                val markerList =
                    widget.markerList ?: ArrayList()
                overlay.addMarker(markerList)
            }
            refreshDataResult()
        } else {
            // With no results, a `true` object passed in opens select mode straight away.
            if (obj is Boolean && obj) {
                clickSelect()
            }
        }
        // The bottom text follows whether select mode is on.
        widgetManager?.setBottomText(
            if (binding.layoutSelect.isSelected)
                getString(R.string.base_map_widget_analyse_burst_select)
            else
                getString(R.string.base_map_widget_analyse_burst_look_result)
        )
        // 可完成回调
        val selectCallback = widget.selectCallback
        val selectConfirm = widget.selectConfirm
        // The confirm button appears only when both a callback and its label are set.
        if (selectCallback == null || selectConfirm == null) {
            binding.buttonView.visibility = View.GONE
            binding.buttonView.setOnClickListener(null)
        } else {
            binding.buttonView.setText(selectConfirm)
            binding.buttonView.visibility = View.VISIBLE
            binding.buttonView.setOnClickListener {
                // Needs both results and picked points; `pointList` is not cleared by
                // `refreshDataResult`, so it is still filled after an analysis.
                if (widget.featureSetList.isEmpty() || widget.pointList.isEmpty()) {
                    ToastUtils.showShortToast(
                        mContext,
                        R.string.base_map_hint_analyse_burst_no_result
                    )
                } else {
                    selectCallback(
                        widget.pointList,
                        widget.featureSetList,
                        widget.burstAnalyseFile
                    )
                }
            }
        }
    }

    /**
     * Empties the local page lists and redraws both adapters, then empties the widget's result and
     * pick lists.
     */
    internal fun clearData() {
        val widget = widget
        widgetManager?.setBottomText(getString(R.string.base_map_widget_analyse_burst_select))
        featureList.clear()
        showFeatureList.clear()
        fillAdapter1()
        fillAdapter2()
        widget?.featureSetList?.clear()
        widget?.markerList?.clear()
        widget?.idList?.clear()
        widget?.pointList?.clear()
        widget?.lineList?.clear()
    }

    // 点击手动选择按钮
    private fun clickSelect() {
        // Marks select mode and clears the widget before any new points are picked.
        binding.layoutSelect.isSelected = true
        widget?.onClear()
        // Each single tap becomes a map point; taps whose conversion gives null are ignored.
        mapView?.onSingleClickListener = {
            val pt = mapView?.screenToMapPoint(it)
            if (pt != null) clickMapPoint(pt)
        }
    }

    // 开始选择
    private fun clickMapPoint(pt: Point) {
        // The progress dialog needs an attached activity, so a detached fragment stops here.
        if (!isAdded || activity == null) return
        val widget = widget
        DialogUtils.showProgressDialog(
            activity as Activity,
            getString(R.string.base_map_dialog_query_ing)
        )
        // A feature without geometry records nothing; otherwise marker, id, point and line are
        // appended together, so index i refers to the same pick in each list.
        widget?.queryPipeFeatureAsync(pt, {
            val geo = it.geometry ?: return@queryPipeFeatureAsync
            // 增加一个标记点
            val overlay =
                mapView?.map?.createOverlay("overlay_name_burst_point")
            overlay?.zIndex = 2
            val selectResBg =
                mContext.getDrawable(R.mipmap.ic_base_map_analyse_overlay_burst) as BitmapDrawable
            val selectStyle = PicturePointStyle(selectResBg)
            selectStyle.height = 36.0
            selectStyle.width = 36.0
            // The vertical offset is half of the 36-unit marker height.
            selectStyle.offsetY = 18.0
            val selectMarker = PointMarker(pt, selectStyle)
            selectMarker.zIndex = 5
            overlay?.addMarker(selectMarker)
            widget?.markerList?.add(selectMarker)
            // A missing object id is still appended, which keeps `idList` aligned with the other
            // lists.
            widget?.idList?.add(it.objectId ?: "")
            widget?.pointList?.add(pt)
            widget?.lineList?.add(geo)
        }, {
            // A failed query only shows the error message.
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    // 点击爆管按钮
    private fun clickAnalyse() {
        if (!isAdded) return
        val widget = widget ?: return
        // Analysis needs at least one picked pipe id.
        if (widget.idList.isEmpty()) {
            ToastUtils.showShortToast(
                mContext,
                getString(R.string.base_map_hint_analyse_no_point)
            )
            return
        }
        multiBurstAnalyse()
    }

    //开始分析
    private fun multiBurstAnalyse() {
        if (!isAdded || activity == null) return
        val widget = widget ?: return
        DialogUtils.showProgressDialog(
            activity as Activity,
            getString(R.string.base_map_dialog_analyse_ing)
        )
        // The ids, points and lines are passed as index-aligned lists.
        widget.multiBurstAnalyse(
            widget.idList, widget.pointList,
            widget.lineList, {
                // Results replace the list contents in place, because Adapter1 is bound to this
                // same list.
                widget.featureSetList.clear()
                widget.featureSetList.addAll(it)
                // 打开结果面板
                refreshDataResult()
            }, {
                ToastUtils.showShortToast(mContext, it.message)
            })
    }

    /**
     * Opens the result panel at page 0 with the first result set, ends select mode by removing the
     * tap listener, and clears markers, ids and lines but keeps `pointList` for the confirm
     * callback.
     */
    private fun refreshDataResult() {
        currentPage = 0
        widgetManager?.setBottomText(getString(R.string.base_map_widget_analyse_burst_look_result))
        widgetManager?.openBottomSheet(false)
        val widget = widget ?: return
        featureList.clear()
        if (widget.featureSetList.isNotEmpty())
            // With no result sets `featureList` stays empty, so paging is hidden and the label
            // reads "1 / 0".
            featureList.addAll(widget.featureSetList[0].featureList)
        refreshRightData()
        adapter1?.selectSet =
            if (widget.featureSetList.isEmpty()) null else widget.featureSetList[0]
        fillAdapter1()
        fillAdapter2()
        binding.layoutSelect.isSelected = false
        widget.markerList.clear()
        widget.idList.clear()
        widget.lineList.clear()
        mapView?.onSingleClickListener = null
    }

    private fun refreshRightData() {
        // Ceiling division, e.g. 45 features gives 2 + 1 = 3 pages, 40 gives 2, and 0 gives 0.
        val pageCount =
            featureList.size / NUMBER_EACH_PAGE + if (featureList.size % NUMBER_EACH_PAGE == 0) 0 else 1
        // Paging controls are shown only when there is more than one page.
        if (pageCount <= 1) {
            binding.imgPageLeft.visibility = View.GONE
            binding.tvPage.visibility = View.GONE
            binding.imgPageRight.visibility = View.GONE
        } else {
            binding.imgPageLeft.visibility = View.VISIBLE
            binding.tvPage.visibility = View.VISIBLE
            binding.imgPageRight.visibility = View.VISIBLE
        }
        var startIndex = currentPage * NUMBER_EACH_PAGE
        val endIndex = (currentPage + 1) * NUMBER_EACH_PAGE
        showFeatureList.clear()
        // Walks the page window and skips indices past the end, so with 45 features the third page
        // holds indices 40 to 44, which is five items.
        while (startIndex < endIndex) {
            if (startIndex in 0 until featureList.size)
                showFeatureList.add(featureList[startIndex])
            startIndex++
        }
        // The label is one-based, e.g. "2 / 3".
        binding.tvPage.text = (currentPage + 1).toString() + " / " + pageCount
    }

    private fun fillAdapter1() {
        val widget = widget ?: return
        if (adapter1 == null) {
            // Created once on the widget's result list; tapping a set reloads the right list from
            // page 0. Later calls only notify, so that list must change in place.
            adapter1 = Adapter1(mContext, widget.featureSetList, widget) {
                currentPage = 0
                featureList.clear()
                featureList.addAll(it.featureList)
                refreshRightData()
                fillAdapter2()
            }
            binding.recyclerView1.adapter = adapter1
        } else {
            adapter1?.notifyDataSetChanged()
        }
    }

    private fun fillAdapter2() {
        if (adapter2 == null) {
            // Created once on `showFeatureList`. A tap on a feature without geometry is ignored;
            // otherwise the map flashes and centres on the feature.
            adapter2 = Adapter2(
                mContext,
                showFeatureList,
                widget
            ) { feature: Feature, isLook: Boolean ->
                if (feature.geometry == null) return@Adapter2
                mapView?.tools?.clearTempOperation()
                mapView?.tools?.flashGeometry(feature.geometry!!)
                mapView?.tools?.centerAt(feature.geometry!!)
                // Only a content tap, which passes true, also opens the detail page.
                if (isLook)
                    widget?.showFragment(MultiBurstDetailFragment::class.java, feature)
            }
            binding.recyclerView2.adapter = adapter2
        } else {
            adapter2?.notifyDataSetChanged()
        }
    }

    //region 适配器
    class Adapter1(
        var context: Context,
        private var showList: List<FeatureSet>,
        var widget: MultiBurstAnalyseWidget?,
        var clickItem: (FeatureSet) -> Unit
    ) : RecyclerView.Adapter<Adapter1.Holder>() {
        class Holder(var binding: FragmentBaseMapAnalyseBurstItem1Binding) :
            RecyclerView.ViewHolder(binding.root)

        var selectSet: FeatureSet? = null
        /**
         * Read once when the adapter is built, so a later change to the widget's params is not
         * picked up.
         */
        val params: BurstParams? = widget?.params

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // The row is inflated without a parent.
            val binder = FragmentBaseMapAnalyseBurstItem1Binding.inflate(
                LayoutInflater.from(context)
            )
            return Holder(binder)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val set = showList[position]
            // The icon comes from the params' map keyed by the set alias, with a default icon when
            // params or the entry are missing.
            holder.binding.imgShow.setImageResource(
                params?.resultResMap?.get(set.alias)
                    ?: R.mipmap.ic_base_map_analyse_overlay_user
            )
            holder.binding.tvLeft1.text = set.alias
            // `other`, when set, replaces the feature count, which is otherwise shown in
            // full-width brackets such as "（12）".
            holder.binding.tvLeft2.text =
                if (set.other == null) "（" + set.featureList.size + "）"
                else set.other.toString()
            holder.itemView.setOnClickListener {
                clickItem(set)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }

    class Adapter2(
        var context: Context,
        private var showList: List<Feature>,
        var widget: MultiBurstAnalyseWidget?,
        var clickItem: (Feature, Boolean) -> Unit
    ) : RecyclerView.Adapter<Adapter2.Holder>() {
        class Holder(var binding: FragmentBaseMapAnalyseBurstItem2Binding) :
            RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binder = FragmentBaseMapAnalyseBurstItem2Binding.inflate(
                LayoutInflater.from(context)
            )
            return Holder(binder)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val feature = showList[position]
            // A custom fill callback, when present, fills all three text views and gets a lambda
            // that redraws the whole list.
            val rightFillFunction = widget?.customFillRightCallback
            if (rightFillFunction != null) {
                rightFillFunction(
                    feature,
                    holder.binding.tvRight1,
                    holder.binding.tvRight2,
                    holder.binding.tvRight3
                ) {
                    notifyDataSetChanged()
                }
                // The third line is shown only in custom mode.
                holder.binding.tvRight3.visibility = View.VISIBLE
            } else {
                holder.binding.tvRight1.text = feature.title
                val fields = feature.featureSet?.fieldList ?: ArrayList()
                var fieldStr = ""
                // Default text joins every field as alias：value； e.g. two fields give "A：1；B：2；".
                fields.forEach {
                    fieldStr += (it.alias + "：" + feature.getValue(it.name)) + "；"
                }
                holder.binding.tvRight2.text = fieldStr
                holder.binding.tvRight3.visibility = View.GONE
            }
            // The select mark is always hidden in this list.
            holder.binding.imgSelect.visibility = View.GONE
            // An icon tap passes false, so it only locates the feature; a content tap passes true,
            // so it also opens the detail page.
            holder.binding.imgShow.setOnClickListener {
                clickItem(feature, false)
            }
            holder.binding.layoutContent.setOnClickListener {
                clickItem(feature, true)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }
    }
    //endregion
}
