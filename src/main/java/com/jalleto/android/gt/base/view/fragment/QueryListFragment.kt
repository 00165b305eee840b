/*
 * Shows the results of a map query widget as a strip of title tabs, one "all" tab plus one per
 * feature set, above a list of features, and draws the selected tab's features on a map overlay.
 * onViewCreated and onShow build the tabs through refreshTitleLayout. Choosing a tab runs
 * selectTitleView, which refills showList, updates the bottom text and count, redraws the
 * "query_result" overlay through refreshMap and rebinds the adapter through fillAdapter. Overlay
 * markers are computed on a background thread, and the refreshId counter discards a job once a
 * newer refresh has started. In selector mode, a confirm button passes the adapter's selected
 * feature to the widget's selectCallback.
 */
package com.jalleto.android.gt.base.view.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.AppData
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.util.ToastUtils
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.gt.base.R
import com.jalleto.android.gt.base.databinding.FragmentBaseMapQueryListBinding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapQueryListItem1Binding
import com.jalleto.android.gt.base.databinding.FragmentBaseMapQueryListItem2Binding
import com.jalleto.android.gt.base.geometry.IGeometryTransform
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.map.query.Field
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.map.QueryRender
import com.jalleto.android.gt.base.view.map.QueryWidget

/**
 * <p>
 * 描述：地图查询列表
 * </p>
 */
class QueryListFragment : GMapFragment() {

    /**
     * Assigned from outside the fragment; every method reads it through getQueryWidget and stops
     * when it is null.
     */
    internal var widget: QueryWidget? = null
    private lateinit var binding: FragmentBaseMapQueryListBinding
    private var adapter: Adapter? = null
    /**
     * This same list instance is handed to Adapter, so refilling it in selectTitleView changes
     * what the list shows once fillAdapter notifies the adapter.
     */
    private val showList = ArrayList<Feature>()
    /**
     * Each refreshMap increments this and keeps its own copy; a background job that finds the
     * value changed adds no markers and does not flash or center the map. Volatile so the worker
     * thread reads the latest value.
     */
    @Volatile
    private var refreshId = 0

    private fun getGeometryTransform(): IGeometryTransform? {
        return widget?.geometryTransform
    }

    /**
     * Inflated with attachToRoot false because the returned root is attached by the fragment
     * framework.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBaseMapQueryListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a widget, the method returns before the layout manager, tabs and confirm button
        // are set up.
        val widget = getQueryWidget() ?: return

        binding.recyclerView.layoutManager = LinearLayoutManager(mContext)
        val inflater = LayoutInflater.from(mContext)
        val infoList = widget.infoList
        // Builds the tabs and selects the first one, which fills the list and the map.
        refreshTitleLayout(widget, inflater, infoList)

        if (widget.isQueryResultSelector()) {
            binding.buttonConfirm.visibility = View.VISIBLE
            binding.buttonConfirm.setText(widget.selectConfirm.toString())
            binding.buttonConfirm.setOnClickListener {
                val feature = adapter?.selectFeature
                // The contains check rejects a selection that is no longer in the current tab's
                // list, for example one made before switching tabs; that case shows a toast.
                if (feature != null && showList.contains(feature)) {
                    widget.selectCallback?.invoke(feature)
                    // Clearing the selection and rebinding removes the selection tick from every
                    // row after the callback has run.
                    adapter?.selectFeature = null
                    fillAdapter()
                } else {
                    ToastUtils.showShortToast(mContext, R.string.base_map_hint_query_please_select_feature)
                }
            }
        } else {
            binding.buttonConfirm.visibility = View.GONE
        }
    }

    /**
     * 显示时刷新标题，或重新选中当前标题
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        // A null obj rebuilds the tabs from widget.infoList and selects the "all" tab. Boolean
        // false re-runs selection on the tab that is already selected, reloading its list and
        // redrawing the map. Any other obj only reaches super.onShow.
        super.onShow(data, obj, isFirst)
        activity?.let { activity1 ->
            if (activity1.isFinishing) {
                return
            }

            val widget = getQueryWidget() ?: return
            if (obj == null) {
                val inflater = LayoutInflater.from(mContext)
                val infoList = widget.infoList
                refreshTitleLayout(widget, inflater, infoList)
            } else if (obj == false) {
                // Takes the first child whose isSelected is true; if no tab is selected, nothing
                // is refreshed.
                binding.layoutTitle.children.firstOrNull {
                    it.isSelected
                }?.let {
                    selectTitleView(widget, it)
                }
            }
        }
    }

    /**
     * Tab order is the "all" tab first, with a null tag, then one tab per FeatureSet in infoList
     * order. With two feature sets there are three children and index 0 is "all". Every tab shares
     * clickListener.
     */
    private fun refreshTitleLayout(widget: QueryWidget, inflater: LayoutInflater, infoList: List<FeatureSet>) {
        activity?.let { activity1 ->
            if (activity1.isFinishing) {
                return
            }

            binding.layoutTitle.removeAllViews()
            getTitleItemView(inflater, null).let {
                it.setOnClickListener(clickListener)
                binding.layoutTitle.addView(it)
            }
            for (featureSet in infoList) {
                getTitleItemView(inflater, featureSet).let {
                    it.setOnClickListener(clickListener)
                    binding.layoutTitle.addView(it)
                }
            }
            if (binding.layoutTitle.childCount == 0) {
                return
            }
            // Child 0 is always the "all" tab, so a rebuild starts by showing every feature.
            selectTitleView(widget, binding.layoutTitle.getChildAt(0))
        }
    }

    private fun getQueryWidget(): QueryWidget? {
        return widget
    }

    /**
     * The view's tag carries the FeatureSet, or null for the "all" tab; getFeatureListByTitleView
     * and the bottom text read it back from there. The label falls back to the "all" string when
     * featureSet or its alias is null.
     */
    private fun getTitleItemView(inflater: LayoutInflater, featureSet: FeatureSet?): View {
        val binding = FragmentBaseMapQueryListItem1Binding.inflate(inflater)
        val root = binding.root
        binding.tvShow.text = featureSet?.alias
                ?: AppData.getContext().getString(R.string.base_map_widget_query_all)
        root.tag = featureSet
        return root
    }

    /**
     * The order matters: showList must be refilled before the bottom text and count are set, and
     * before refreshMap takes its snapshot and fillAdapter notifies the adapter.
     */
    private fun selectTitleView(widget: QueryWidget, view: View) {
        activity?.let { activity1 ->
            if (activity1.isFinishing) {
                return
            }

            //设置选择
            view.isSelected = true
            //获取数据
            showList.clear()
            showList.addAll(getFeatureListByTitleView(widget, view))
            //数量提示
            val isShowText = showList.isNotEmpty()
            // A non-empty list shows the tab's alias and the count in the bottom text, for example
            // "all" and 5. An empty list shows the widget description instead.
            if (isShowText) {
                widget.widgetManager?.setBottomText(AppData.getContext().getString(R.string.base_map_widget_query_bottom_text, (view.tag as? FeatureSet)?.alias
                        ?: AppData.getContext().getString(R.string.base_map_widget_query_all), showList.size))
            } else {
                getWidgetManager()?.setBottomText(widget.description)
            }
            //其他取消选择
            for (view1 in binding.layoutTitle.children) {
                // Only one tab keeps the selected state, which onShow relies on when it looks for
                // the selected tab.
                if (view1 != view) {
                    view1.isSelected = false
                }
            }
            //数量
            binding.tvCount.text = AppData.getContext().getString(R.string.base_map_widget_query_count, showList.size)
            //更新Overlay
            refreshMap()
            //填充
            fillAdapter()
        }
    }

    /**
     * A tab tagged with a FeatureSet returns that set's features. The "all" tab concatenates every
     * set in infoList order: sets with 2 and 3 features give a 5-element list.
     */
    private fun getFeatureListByTitleView(widget: QueryWidget, view: View): List<Feature> {
        (view.tag as? FeatureSet)?.let {
            return it.featureList
        }

        val featureList = ArrayList<Feature>()
        for (featureSet in widget.infoList) {
            featureList.addAll(featureSet.featureList)
        }
        return featureList
    }

    /**
     * 更新Overlay
     */
    private fun refreshMap() {
        // Returns without doing anything when there is no map view or map. The same overlay name
        // is used by the item-click handler. zIndex is written only when it differs from 2.
        val overlay = getMapView()?.map?.createOverlay("query_result") ?: return
        if (overlay.zIndex != 2) {
            overlay.zIndex = 2
        }
        // Old markers are cleared on the calling thread, before the new markers are computed.
        overlay.clearMarker()

        activity?.let { activity1 ->
            if (activity1.isFinishing) {
                return
            }

            getMapView()?.tools?.clearTempOperation()
            // A snapshot is taken so the worker thread iterates a stable list even if showList is
            // refilled by a later tab selection.
            val features = ArrayList(showList)
            val id = ++refreshId
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, Void?>() {

                override fun doInBackground(vararg param: Void?): Void? {
                    activity?.let { activity1 ->
                        if (activity1.isFinishing) {
                            return@let
                        }

                        val geometryList = ArrayList<Geometry>()
                        val centerGeometryList = ArrayList<Geometry>()
                        val markerList = ArrayList<Marker>()
                        val lineAndPolyFeatures = ArrayList<Feature>()
                        // First pass: each feature that has a geometry is converted through the
                        // transform's toSource when a transform exists, keeping the original
                        // geometry if toSource returns null. The result always goes to the
                        // centering list. Features with custom markers contribute those markers;
                        // the others are held for the second pass.
                        for (feature in features) {
                            feature.geometry?.let {
                                var geometry = it
                                getGeometryTransform()?.let {
                                    geometry = it.toSource(geometry) ?: geometry
                                }

                                centerGeometryList.add(geometry)
                                val markers = getQueryWidget()?.getCustomFeatureMarkList(feature) ?: emptyList()
                                if (markers.isEmpty()) {
                                    lineAndPolyFeatures.add(feature)
                                } else {
                                    markerList.addAll(markers)
                                }
                            }
                        }
                        // Second pass, over features without custom markers only: their geometries
                        // are flashed, and each gets a PointMarker at its center when the widget
                        // supplies a point style.
                        for (feature in lineAndPolyFeatures) {
                            feature.geometry?.let {
                                var geometry = it
                                getGeometryTransform()?.let {
                                    geometry = it.toSource(geometry) ?: geometry
                                }

                                geometryList.add(geometry)
                                GeometryUtils.center(geometry)?.let { point ->
                                    getQueryWidget()?.getPointStyle()?.let { style ->
                                        markerList.add(PointMarker(point, style))
                                    }
                                }
                            }
                        }
                        // A newer refresh has started since this job began, so its results are
                        // dropped.
                        if (id != refreshId) {
                            return@let
                        }
                        //Overlay添加标记
                        if (markerList.isNotEmpty()) {
                            overlay.addMarker(markerList)
                        }
                        //闪烁点、线、面
                        getMapView()?.tools?.flashGeometry(*geometryList.toTypedArray())
                        //移动到当前点
                        getMapView()?.tools?.centerAt(*centerGeometryList.toTypedArray())
                    }

                    return null
                }
            })
        }
    }

    /**
     * Shared by every tab; it ignores clicks while no widget is set.
     */
    private val clickListener = View.OnClickListener {
        val widget = getQueryWidget() ?: return@OnClickListener
        selectTitleView(widget, it)
    }

    /**
     * The adapter is created once, bound to showList. Its lambdas look up the widget each time
     * they run, so they use the current widget instead of one captured at creation. Later calls
     * only notify that the data changed.
     */
    private fun fillAdapter() {
        if (adapter == null) {
            adapter = Adapter(mContext, showList, {
                getQueryWidget()?.isQueryResultSelector() ?: false
            }, {
                getQueryWidget()?.customItemOpeText
            }, {
                getQueryWidget()?.customItemOpeCallback?.invoke(it)
            }, { feature ->
                val geometry = feature.geometry ?: return@Adapter
                val pointClickLocation = GeometryUtils.center(geometry) ?: return@Adapter
                getQueryWidget()?.customClickCallback?.let {
                    // When customClickCallback returns true, the click is handled on the map: the
                    // overlay is cleared, then custom markers are shown, or a center point is
                    // added and the geometry flashed, and the map centers on the feature. No
                    // detail page opens in that case.
                    if (it.invoke(feature, getQueryWidget()?.isCustomData(feature.featureSet) ?: false)) {
                        getMapView()?.map?.createOverlay("query_result")?.let { overlay ->
                            overlay.clearMarker()
                            getMapView()?.tools?.clearTempOperation()
                            var markers = getQueryWidget()?.getCustomFeatureMarkList(feature) ?: emptyList()
                            if (markers.isNotEmpty()) {
                                overlay.addMarker(markers)
                            } else {
                                getQueryWidget()?.getPointStyle()?.let {
                                    overlay.addMarker(PointMarker(pointClickLocation, it))
                                }
                                getMapView()?.tools?.flashGeometry(geometry)
                            }
                            getMapView()?.tools?.centerAt(geometry)
                        }
                        return@Adapter
                    }
                }
                // Reached when there is no customClickCallback or it returned false; opens
                // customDetailFragment's class if set, otherwise QueryDetailFragment, for the
                // feature.
                getQueryWidget()?.showFragment(getQueryWidget()?.customDetailFragment?.javaClass
                        ?: QueryDetailFragment::class.java, feature)
            }) { feature ->
                getQueryWidget()?.getQueryRender(feature.featureSet?.name ?: "")
            }

            binding.recyclerView.adapter = adapter
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Row behaviour is supplied through callbacks from the fragment. The adapter reads showList by
     * reference and tracks a single selected feature.
     */
    class Adapter(
            var context: Context,
            private val showList: List<Feature>,
            var isSelector: () -> Boolean,
            var getCustomOpeTitle: () -> String?,
            var getCustomOpeCallback: (Feature) -> Unit,
            var clickItem: (Feature) -> Unit,
            var getQueryRender: (Feature) -> QueryRender?
    ) : RecyclerView.Adapter<Adapter.Holder>() {

        /**
         * Compared with == in onBindViewHolder to decide which row shows the selection tick.
         */
        var selectFeature: Feature? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(FragmentBaseMapQueryListItem2Binding.inflate(LayoutInflater.from(context)))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val feature = showList[position]
            holder.binding.tvShow1.text = feature.title
            holder.binding.tvShow2.let {
                syncContent(it, feature)
                holder.itemView.setOnClickListener {
                    clickItem.invoke(feature)
                }
            }
            // The row icon is the render's resId when it is positive. A non-positive resId or a
            // null render falls back to the default position icon.
            getQueryRender.invoke(feature)?.let {
                if (it.resId > 0) {
                    holder.binding.imgShow.setImageResource(it.resId)
                } else {
                    holder.binding.imgShow.setImageResource(R.mipmap.ic_base_map_overlay_position)
                }
            } ?: holder.binding.imgShow.setImageResource(R.mipmap.ic_base_map_overlay_position)
            if (isSelector.invoke()) {
                holder.binding.imgSelect.visibility = View.VISIBLE
                holder.binding.imgSelect.isSelected = selectFeature == feature
                // Tapping sets the single selection and rebinds every row, so the previous row
                // loses its tick.
                holder.binding.imgSelect.setOnClickListener {
                    selectFeature = feature
                    notifyDataSetChanged()
                }
            } else {
                holder.binding.imgSelect.visibility = View.GONE
            }
            // The action button shows only for a non-empty title; a null or empty title hides it.
            getCustomOpeTitle.invoke()?.let {
                if (!TextUtils.isEmpty(it)) {
                    holder.binding.btnOpe.visibility = View.VISIBLE
                    holder.binding.btnOpe.setText(it)
                    holder.binding.btnOpe.setOnClickListener {
                        getCustomOpeCallback.invoke(feature)
                    }
                } else {
                    holder.binding.btnOpe.visibility = View.GONE
                }
            } ?: holder.binding.btnOpe.let {
                it.visibility = View.GONE
            }
        }

        /**
         * The row text is built off the main thread as "alias：value；" for each field, for example
         * fields A and B with values 1 and 2 give "A：1；B：2；". The tag is set to the feature first,
         * so when a recycled view has been rebound to another feature, the late result is not
         * applied.
         */
        private fun syncContent(textView: TextView, feature: Feature) {
            textView.tag = feature
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void?, Void?, String?>() {

                override fun doInBackground(vararg param: Void?): String {
                    val fieldList = feature.featureSet?.fieldList ?: ArrayList<Field>()
                    return fieldList.joinToString("") {
                        it.alias + "：" + feature.getValue(it.name) + "；"
                    }
                }
            }, {
                if (textView.tag == feature) {
                    textView.text = it
                }
            }, {
            })
        }

        override fun getItemCount() = showList.size

        /**
         * Keeps the item binding so onBindViewHolder can reach the row's views.
         */
        class Holder(var binding: FragmentBaseMapQueryListItem2Binding) : RecyclerView.ViewHolder(binding.root)
    }
}
