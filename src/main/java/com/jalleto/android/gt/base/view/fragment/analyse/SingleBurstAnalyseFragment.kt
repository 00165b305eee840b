/*
 * Runs a single-pipe burst analysis on a map and shows its results in a bottom sheet. In select
 * mode, a map tap is converted to map coordinates and passed to the widget's pipe query. The hit
 * is marked on an overlay, its object id, point and line are stored on the widget, and the
 * analysis runs at once. Results land in the widget's featureSetList. Adapter1 lists those sets,
 * and Adapter2 shows the chosen set's features twenty per page through featureList and
 * showFeatureList. Features ticked in Adapter2 fill relatedList, which drives an optional second
 * analysis, and virtual points recorded before a run are passed along with the pipe id.
 */
package com.jalleto.android.gt.base.view.fragment.analyse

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
import com.jalleto.android.gt.base.databinding.FragmentBaseMapAnalyseBurstSingleBinding
import com.jalleto.android.gt.base.map.overlay.PicturePointStyle
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.query.FeatureSet
import com.jalleto.android.gt.base.view.fragment.GMapFragment
import com.jalleto.android.gt.base.view.map.analyse.burst.SingleBurstAnalyseWidget

class SingleBurstAnalyseFragment : GMapFragment() {
    lateinit var binding: FragmentBaseMapAnalyseBurstSingleBinding
    /**
     * Holds the analysis state this fragment reads and writes (current oid, point, line, markers,
     * results, virtual points); most methods return early while it is null, and onCreateView reads
     * it, so low mode applies only if it is assigned before the view is created.
     */
    internal var widget: SingleBurstAnalyseWidget? = null
    /**
     * Zero-based page index into featureList; every path that replaces featureList resets it to 0
     * before calling refreshRightData.
     */
    private var currentPage = 0
    private val featureList = arrayListOf<Feature>() // 当前选中图层显示信息所有数据
    /**
     * Adapter2 keeps a reference to this exact list, so it is cleared and refilled in place and
     * never reassigned.
     */
    private val showFeatureList = arrayListOf<Feature>() // 当前页面显示数据
    /**
     * Shared by reference with Adapter2, whose tick boxes add and remove entries directly;
     * clickSecond sends it as the related input.
     */
    private val relatedList = arrayListOf<Feature>() // 可能相关数据List
    /**
     * Both adapters are created on their first fill and afterwards only notified, since they hold
     * references to the lists.
     */
    private var adapter1: Adapter1? = null
    private var adapter2: Adapter2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBaseMapAnalyseBurstSingleBinding.inflate(inflater, container, false)
        // In low mode only the select button stays, because the virtual, start and second-analysis
        // buttons are hidden.
        if (widget?.isLow() == true) {
            binding.layoutVirtual.visibility = View.GONE
            binding.layoutStart.visibility = View.GONE
            binding.layoutSecond.visibility = View.GONE
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerView1.layoutManager = LinearLayoutManager(mContext)
        binding.recyclerView2.layoutManager = LinearLayoutManager(mContext)
        // 初始化bottomsheet
        getWidgetManager()?.initBottomSheet(binding.recyclerView1)
        // 初始化bottomsheet的RecyclerView
        getWidgetManager()?.initBottomSheet(binding.recyclerView2)
        binding.layoutSelect.setOnClickListener {
            clickSelect()
        }
        binding.layoutVirtual.setOnClickListener {
            clickVirtual()
        }
        binding.layoutStart.setOnClickListener {
            clickStart()
        }
        binding.layoutSecond.setOnClickListener {
            clickSecond()
        }
        binding.imgPageLeft.setOnClickListener {
            // Stops at page 0.
            if (currentPage - 1 < 0)
                return@setOnClickListener
            currentPage--
            refreshRightData()
            fillAdapter2()
        }
        binding.imgPageRight.setOnClickListener {
            // A next page exists only if its first index is below the list size; with 40 features
            // on page 1, 2 * 20 = 40 is not below 40, so the tap is ignored.
            if ((currentPage + 1) * NUMBER_EACH_PAGE >= featureList.size)
                return@setOnClickListener
            currentPage++
            refreshRightData()
            fillAdapter2()
        }
    }

    /**
     * 从其他地方跳回重新载入时进入此处
     */
    override fun onShow(data: Bundle?, obj: Any?, isFirst: Boolean) {
        super.onShow(data, obj, isFirst)
        if (activity == null || activity!!.isFinishing)
            return
        val widget = widget ?: return
        val featureSetList = widget.featureSetList ?: return
        // A non-empty result list means an analysis already ran, so the view is rebuilt from
        // widget state instead of starting over.
        if (featureSetList.isNotEmpty()) {
            getWidgetManager()?.openBottomSheet(false, false)
            // 绘制结果图层
            widget.drawResultOverlayAsync(featureSetList)
            // 刷新 结果列表叠加层
            val overlay = getMapView()?.map?.createOverlay("overlay_name_burst_point")
            overlay?.zIndex = 2
            overlay?.clearMarker()
            overlay?.addMarker(widget.markerList ?: arrayListOf())
            // The false branch also leaves select mode and removes the map tap listener.
            refreshDataResult(false)
        } else {
            // With no results, a Boolean true passed as obj starts point selection at once.
            if (obj is Boolean && obj) {
                clickSelect()
            }
        }
        // 设置底部按钮文字
        getWidgetManager()?.setBottomText(if (binding.layoutSelect.isSelected)
            getString(R.string.base_map_widget_analyse_burst_select)
        else
            getString(R.string.base_map_widget_analyse_burst_look_result)
        )

        // 设置选中结果后的回调
        val callback = widget.selectCallback
        // 设置选中按钮的文字
        val confirmText = widget.selectConfirm
        // The confirm button is shown only when both selectCallback and selectConfirm are set.
        if (callback == null || confirmText == null) {
            binding.buttonView.visibility = View.GONE
            binding.buttonView.setOnClickListener(null)
        } else {
            binding.buttonView.setText(confirmText)
            binding.buttonView.visibility = View.VISIBLE
            binding.buttonView.setOnClickListener {
                // Checks the results when the button is clicked, because a later analysis or
                // clearData can change them after onShow.
                if (widget.currentPoint == null || widget.featureSetList == null || widget.featureSetList!!.isEmpty()) {
                    ToastUtils.showShortToast(mContext, R.string.base_map_hint_analyse_burst_no_result)
                } else {
                    callback(arrayListOf(widget.currentPoint!!), widget.featureSetList!!, widget.burstAnalyseFile)
                }
            }
        }
    }

    /**
     * 清除所有数据，包括地图上的点标记/bottomsheet中的数据
     */
    internal fun clearData() {
        // 设置底部按钮文字
        getWidgetManager()?.setBottomText(getString(R.string.base_map_widget_analyse_burst_select))
        // Resets the fragment's lists, then the widget's shared state, including virtual points,
        // so the next run starts empty.
        getWidgetManager()?.openBottomSheet(true)
        featureList.clear()
        showFeatureList.clear()
        fillAdapter1()
        fillAdapter2()
        relatedList.clear()
        widget?.markerList?.clear()
        widget?.featureSetList?.clear()
        widget?.currentOid = null
        widget?.currentPoint = null
        widget?.currentLine = null
        widget?.virtualList?.clear()
        widget?.virtualPoints?.clear()
    }

    /**
     * 选择管点
     */
    private fun clickSelect() {
        // The selected state also decides the bottom text chosen in onShow.
        binding.layoutSelect.isSelected = true
        // Second analysis stays disabled in select mode until Adapter2's tick callback enables it
        // again.
        binding.layoutSecond.isEnabled = false
        widget?.onClear()
        // The listener stays active across taps, so each tap queries and analyses a new point.
        // refreshDataResult(false) removes it after a successful run.
        getMapView()?.onSingleClickListener = { point ->
            // 查询选中地图上的管点和管点所在的line图层要素
            queryPipeFeatureAsync(point, false) { mapPoint, feature ->
                widget?.currentOid = feature.objectId
                // Stores the tapped pipe's object id, map point and line geometry on the widget,
                // where the analysis and the confirm callback read them.
                widget?.currentPoint = mapPoint
                widget?.currentLine = feature.geometry
                // 直接开始分析
                singleBurstAnalyse()
            }
        }
    }

    /**
     * 结合可能相关数据进行二次分析
     */
    private fun clickSecond() {
        if (!isAdded || activity == null)
            return
        // A second pass needs at least one ticked related feature and a current pipe id.
        if (relatedList.isEmpty())
            return
        val widget = widget ?: return
        if (widget.currentOid == null)
            return
        DialogUtils.showProgressDialog(activity, getString(R.string.base_map_dialog_analyse_ing))
        // On success, the results replace widget.featureSetList in place, which keeps Adapter1's
        // reference valid. refreshDataResult(true) then returns to page 0 and clears relatedList,
        // but leaves the map listener and bottom text untouched.
        widget.singleSecondBurstAnalyse(widget.currentOid!!, widget.virtualList ?: arrayListOf(), relatedList, { featureSetList ->
            widget.featureSetList.clear()
            widget.featureSetList.addAll(featureSetList)
            // 刷新数据
            refreshDataResult(true)
        }, {
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * 虚拟排查点
     */
    private fun clickVirtual() {
        val widget = widget ?: return
        // Virtual points can only be added after a pipe has been selected.
        if (widget.currentOid == null) {
            ToastUtils.showShortToast(mContext, R.string.base_map_hint_analyse_burst_no_point)
            return
        }
        binding.layoutVirtual.isSelected = true
        // One virtual point per button press: the first successful query deselects the button and
        // removes the listener.
        getMapView()?.onSingleClickListener = { point ->
            queryPipeFeatureAsync(point, true) { mapPoint, feature ->
                // 取消回调
                binding.layoutVirtual.isSelected = false
                getMapView()?.onSingleClickListener = null
                // 记录点位
                val oid = feature.objectId ?: return@queryPipeFeatureAsync
                widget.virtualList?.add(oid)
                widget.virtualPoints?.add(mapPoint)
            }
        }
    }

    /**
     * 开始分析
     */
    private fun clickStart() {
        singleBurstAnalyse()
    }

    /**
     * 查询点击位置的管线要素，并在地图上标记该点
     */
    private fun queryPipeFeatureAsync(point: android.graphics.Point, isVirtual: Boolean, callback: (Point, Feature) -> Unit) {
        if (!isAdded || activity == null)
            return
        // Converts the tapped screen pixel to map coordinates and does nothing without a map view.
        val mapPoint = getMapView()?.screenToMapPoint(point) ?: return
        // The progress dialog is closed in both the success and the failure callback.
        DialogUtils.showProgressDialog(activity, getString(R.string.base_map_dialog_query_ing))
        widget?.queryPipeFeatureAsync(mapPoint, { feature ->
            DialogUtils.cancelProgressDialog()
            val overlay = getMapView()?.map?.createOverlay("overlay_name_burst_point")
            overlay?.zIndex = 2
            // Virtual points and burst points get different icons.
            val drawable = (mContext.getDrawable(if (isVirtual) R.mipmap.ic_base_map_analyse_overlay_virtual else R.mipmap.ic_base_map_analyse_overlay_burst) as BitmapDrawable)
            val pointStyle = PicturePointStyle(drawable)
            // Each icon is drawn at 36 by 36 with a vertical offset of half its height.
            pointStyle.height = 36.0
            pointStyle.width = 36.0
            pointStyle.offsetY = 18.0
            val marker = PointMarker(mapPoint, pointStyle)
            marker.zIndex = 5
            overlay?.addMarker(marker)
            // Kept in widget.markerList so that onShow can redraw it and clearData can drop it.
            widget?.markerList?.add(marker)
            callback(mapPoint, feature)
        }, {
            DialogUtils.cancelProgressDialog()
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * 开始单管爆管分析
     */
    private fun singleBurstAnalyse() {
        if (!isAdded || activity == null)
            return
        val widget = widget ?: return
        if (widget.currentOid == null)
            return
        DialogUtils.showProgressDialog(activity, getString(R.string.base_map_dialog_analyse_ing))
        // Passes the selected pipe id and any virtual point ids recorded by clickVirtual.
        widget.singleBurstAnalyse(widget.currentOid!!, widget.virtualList ?: arrayListOf(), { featureSetList ->
            widget.featureSetList.clear()
            widget.featureSetList.addAll(featureSetList)
            // 刷新数据
            refreshDataResult(false)
        }, {
            ToastUtils.showShortToast(mContext, it.message)
        })
    }

    /**
     * 分析完成后刷新结果数据
     */
    private fun refreshDataResult(isFirst: Boolean) {
        val widget = widget ?: return
        // True is used after the second analysis and refreshes only the lists. False, used by the
        // first analysis and onShow, also sets the bottom text, opens the sheet and ends select
        // mode.
        if (isFirst) {
            currentPage = 0
            featureList.clear()
            // Only the first result set's features are shown at first, and Adapter1 is told that
            // set is the selected one.
            if (widget.featureSetList!!.isNotEmpty())
                featureList.addAll(widget.featureSetList!![0].featureList)
            refreshRightData()
            adapter1?.selectSet = if (widget.featureSetList!!.isNotEmpty()) widget.featureSetList!![0] else null
            relatedList.clear()
            // 刷新列表
            fillAdapter1()
            fillAdapter2()
        } else {
            currentPage = 0
            val callback = widget.selectCallback
            val confirmText = widget.selectConfirm
            // 设置底部按钮文字
            getWidgetManager()?.setBottomText(getString(R.string.base_map_widget_analyse_burst_look_result))
            // The second argument is true only when a confirm callback and text both exist,
            // matching the button's visibility in onShow.
            getWidgetManager()?.openBottomSheet(false, callback != null && confirmText != null)
            featureList.clear()
            if (widget.featureSetList!!.isNotEmpty())
                featureList.addAll(widget.featureSetList!![0].featureList)
            refreshRightData()
            adapter1?.selectSet = if (widget.featureSetList!!.isNotEmpty()) widget.featureSetList!![0] else null
            // 刷新列表
            fillAdapter1()
            fillAdapter2()
            binding.layoutSelect.isSelected = false
            getMapView()?.onSingleClickListener = null
        }
    }

    private fun refreshRightData() {
        // Ceiling division: 45 features give 2 + 1 = 3 pages, 40 give exactly 2, and an empty list
        // gives 0.
        val pageCount = featureList.size / NUMBER_EACH_PAGE + (if (featureList.size % NUMBER_EACH_PAGE == 0) 0 else 1)
        // The pager is hidden when there are zero pages or one page.
        if (pageCount <= 1) {
            binding.imgPageLeft.visibility = View.GONE
            binding.tvPage.visibility = View.GONE
            binding.imgPageRight.visibility = View.GONE
        } else {
            binding.imgPageLeft.visibility = View.VISIBLE
            binding.tvPage.visibility = View.VISIBLE
            binding.imgPageRight.visibility = View.VISIBLE
        }

        // Page 2 covers indices 40 to 59. The bounds check skips indices past the end, so with 45
        // features the last page holds indices 40 to 44.
        var startIndex = currentPage * NUMBER_EACH_PAGE
        val endIndex = (currentPage + 1) * NUMBER_EACH_PAGE
        showFeatureList.clear()
        while (startIndex < endIndex) {
            if (startIndex >= 0 && startIndex < featureList.size)
                showFeatureList.add(featureList[startIndex])
            startIndex++
        }
        binding.tvPage.text = "${currentPage + 1} / $pageCount"
    }

    private fun fillAdapter1() {
        val widget = widget ?: return
        if (adapter1 == null) {
            // Adapter1 keeps the widget's featureSetList object, which the analyses refill in
            // place, so later calls only notify it.
            adapter1 = Adapter1(mContext, widget.featureSetList ?: arrayListOf(), widget, { featureSet ->
                currentPage = 0
                featureList.clear()
                featureList.addAll(featureSet.featureList)
                refreshRightData()
                fillAdapter2()
            })
            binding.recyclerView1.adapter = adapter1
        } else
            adapter1?.notifyDataSetChanged()
    }

    private fun fillAdapter2() {
        if (adapter2 == null) {
            adapter2 = Adapter2(mContext, showFeatureList, relatedList, widget, {
                // 菜单项是否显示选中框
                if (widget?.isLow() == true)
                    false
                else {
                    val secondLayerList = widget?.params?.secondLayerList ?: listOf()
                    secondLayerList.contains(it.featureSet?.alias)
                }
            }, {
                // 选中状态发生变化
                binding.layoutSecond.isEnabled = relatedList.isNotEmpty()
            }) { feature, isTriggerCustom ->
                if (feature.geometry != null) {
                    getMapView()?.tools?.clearTempOperation()
                    getMapView()?.tools?.flashGeometry(*arrayOf(feature.geometry!!))
                    getMapView()?.tools?.centerAt(*arrayOf(feature.geometry!!))
                    // Content taps also open the detail fragment for the feature, while icon taps
                    // only flash and center it on the map.
                    if (isTriggerCustom) {
                        // 触发自定义点击效果
                        widget?.showFragment(SingleBurstDetailFragment::class.java, feature)
                    }
                }
            }
            binding.recyclerView2.adapter = adapter2
        } else
            adapter2?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Page size used both to count pages and to slice featureList.
         */
        const val NUMBER_EACH_PAGE = 20
    }

    // --------------------------------------- adapter ---------------------------------------
    class Adapter1(var context: Context, private var showList: List<FeatureSet>, var widget: SingleBurstAnalyseWidget?, var clickItem: (FeatureSet) -> Unit) : RecyclerView.Adapter<Adapter1.Holder>() {
        var selectSet: FeatureSet? = null
        /**
         * Read once from the widget when the adapter is built.
         */
        val params = widget?.params

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = FragmentBaseMapAnalyseBurstItem1Binding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val featureSet = showList[position]
            // The icon is looked up by set alias in resultResMap, with a default icon when there
            // is no entry.
            val res = params?.resultResMap?.get(featureSet.alias) ?: R.mipmap.ic_base_map_analyse_overlay_user
            holder.binding.imgShow.setImageResource(res)
            holder.binding.tvLeft1.text = featureSet.alias
            // Shows the feature count in full-width parentheses unless the set carries its own
            // other value.
            holder.binding.tvLeft2.text = if (featureSet.other == null) "（${featureSet.featureList.size}）" else featureSet.other.toString()
            // 点击整条item切换显示该图层的数据
            holder.itemView.setOnClickListener {
                clickItem(featureSet)
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(var binding: FragmentBaseMapAnalyseBurstItem1Binding) : RecyclerView.ViewHolder(binding.root)
    }

    class Adapter2(var context: Context,
                   private var showList: List<Feature>,
                   private var relatedList: ArrayList<Feature>,
                   var widget: SingleBurstAnalyseWidget?,
                   var isSelectVisible: (Feature) -> Boolean,
                   var selectStatusChanged: () -> Unit,
                   var clickItem: (Feature, Boolean) -> Unit,
    ) : RecyclerView.Adapter<Adapter2.Holder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = FragmentBaseMapAnalyseBurstItem2Binding.inflate(LayoutInflater.from(context), parent, false)
            return Holder(binding)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val feature = showList[position]

            // 自定义填充右侧信息
            val callback = widget?.customFillRightCallback
            // By default it shows the title and joins every field as alias：value；, for example two
            // fields give "A：1；B：2；".
            if (callback == null) {
                holder.binding.tvRight1.text = feature.title
                val fieldList = feature.featureSet?.fieldList ?: arrayListOf()
                var text = ""
                for (field in fieldList) {
                    text += "${field.alias}：${feature.getValue(field.name)}；"
                }
                holder.binding.tvRight2.text = text
                holder.binding.tvRight3.visibility = View.GONE
            } else {
                // A custom filler writes all three text views and gets a lambda that re-binds the
                // whole list.
                callback(feature, holder.binding.tvRight1, holder.binding.tvRight2, holder.binding.tvRight3) {
                    // 刷新数据
                    notifyDataSetChanged()
                }
                holder.binding.tvRight3.visibility = View.VISIBLE
            }

            // 是否显示可选中
            holder.binding.imgSelect.visibility = if (isSelectVisible(feature)) View.VISIBLE else View.GONE
            // Tick state comes from membership in the shared relatedList, so it survives paging
            // and rebinding.
            holder.binding.imgSelect.isSelected = relatedList.contains(feature)

            holder.binding.imgShow.setOnClickListener {
                // 回调点击
                clickItem(feature, false)
            }

            holder.binding.layoutContent.setOnClickListener {
                // 回调点击
                clickItem(feature, true)
            }

            holder.binding.imgSelect.setOnClickListener {
                // Toggles the feature in the fragment's list, re-binds so the tick boxes update,
                // then lets the fragment update the second-analysis button.
                if (relatedList.contains(feature))
                    relatedList.remove(feature)
                else
                    relatedList.add(feature)
                notifyDataSetChanged()
                selectStatusChanged()
            }
        }

        override fun getItemCount(): Int {
            return showList.size
        }

        class Holder(var binding: FragmentBaseMapAnalyseBurstItem2Binding) : RecyclerView.ViewHolder(binding.root)
    }
}
