/*
 * Shows one map feature's details. When the host passes a Feature, it sets the title, lists the
 * feature's fields in the RecyclerView, and draws the feature on the shared "query_result"
 * overlay: custom markers if any, otherwise a default point marker and a flash. It then centers
 * and zooms on the feature. Subclasses provide the views and widget through the abstract getters.
 * getGoBackFragment decides whether the close button is shown and what closing does.
 */
package com.jalleto.android.gt.base.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.gt.base.databinding.FragmentBaseMapFeatureDetailItemBinding
import com.jalleto.android.gt.base.geometry.IGeometryTransform
import com.jalleto.android.gt.base.map.overlay.Marker
import com.jalleto.android.gt.base.map.overlay.PointMarker
import com.jalleto.android.gt.base.map.overlay.PointStyle
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.utils.GeometryUtils
import com.jalleto.android.gt.base.view.map.QueryWidget
import com.jalleto.android.gt.base.view.map.UiWidget

/**
 * 地物详情显示Fragment基类
 *
 */
abstract class BaseFeatureDetailFragment : GMapFragment() {

    /**
     * Each view getter may return null, and the matching step is then skipped. A null
     * getGoBackFragment hides the close button, and closing then only collapses the bottom sheet.
     */
    abstract fun getUiWidget():UiWidget?
    abstract fun getTitleView():TextView?
    abstract fun getRecyclerView():RecyclerView?
    abstract fun getCloseView():View?
    abstract fun getGoBackFragment(): Class<out GMapFragment>?
    private var adapter:Adapter?=null

    /**
     * 点击地物后显示标识
     */
    protected open fun getPointStyle(feature: Feature):PointStyle?{
        // Null means no default point marker is added; the geometry is still flashed and zoomed
        // to.
        return null
    }

    /**
     * Runs after showFeature even when that method returned early, for example because the feature
     * has no geometry.
     */
    protected open fun afterFeatureShow(feature: Feature){

    }

    private fun getGeometryTransform(): IGeometryTransform?{
        // Only a QueryWidget supplies a transform; for any other widget the geometry is used
        // unchanged.
        return (getUiWidget() as? QueryWidget)?.geometryTransform
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager always reports that it can scroll vertically.
        getRecyclerView()?.layoutManager = object : LinearLayoutManager(mContext){
            override fun canScrollVertically(): Boolean {
                return true
            }
        }
        getCloseView()?.setOnClickListener {
            closeDetail()
        }
    }

    override fun onShow(data: Bundle?, value: Any?, isFirst: Boolean) {
        super.onShow(data, value, isFirst)
        // Values that are not a Feature, including null, leave the page unchanged.
        val feature = if (value is Feature) value else null
        if (feature == null){
            return
        }
        showFeature(feature)
        afterFeatureShow(feature)
    }

    /**
     * 关闭详情页面
     */
    private fun closeDetail(){
        val backFragment = getGoBackFragment()
        if (backFragment == null){
            getUiWidget()?.widgetManager?.closeBottomSheet()
        } else{
            // Uses the same overlay name as showFeature, so the detail markers are cleared before
            // the previous fragment is shown again. If no overlay is returned, nothing happens.
            mapView?.map?.createOverlay("query_result")?.let { overlay ->
                overlay.clearMarker()
                getUiWidget()?.widgetManager?.openBottomSheet()
                getUiWidget()?.showFragment(backFragment, false)
            }
        }
    }

    private fun showFeature(feature: Feature){
        getTitleView()?.let { titleView ->
            titleView.text = feature.title
        }
        //填充数据
        fillAdapter(feature)

        // The close button is shown only when closeDetail has a fragment to return to.
        val hideCloseButton = getGoBackFragment() == null
        getCloseView()?.visibility = if (hideCloseButton) View.GONE else View.VISIBLE
        getUiWidget()?.widgetManager?.setBottomText(feature.title ?: "")
        mapView?.map?.let { gisMap ->
            gisMap.createOverlay("query_result")?.let { overlay->
                overlay.clearMarker()
                //获取显示的地物边界区域
                var geometry: Geometry = feature.geometry ?: return
                //转换位置
                getGeometryTransform()?.toSource(geometry)?.let {
                    // From here on, the center, flash and zoom all use the geometry returned by
                    // toSource.
                    geometry = it
                }
                // Custom markers replace the default point marker and the flash; an empty or
                // missing list falls back to the default.
                val markList: List<Marker> = (getUiWidget() as? QueryWidget)?.getCustomFeatureMarkList(feature) ?: emptyList()
                if (markList.isNotEmpty()) {
                    //将定制的标注完全显示地图上,如果存在定制的标注则不显示默认逻辑的点标注
                    overlay.addMarker(markList)
                } else {
                    //各类型地物按默认标识显
                    //计算并显示点标识
                    val centPoint = GeometryUtils.center(geometry) ?: return
                    // If the center was null, the method has already returned, so no flash or zoom
                    // happens.
                    getPointStyle(feature)?.let { pointStyle ->
                        overlay.addMarker(
                            PointMarker(
                                centPoint,
                                pointStyle
                            )
                        )
                    }
                    //闪烁面和线图形
                    mapView?.tools?.clearTempOperation()
                    // Clears earlier temporary drawings so only this feature's geometry flashes.
                    mapView?.tools?.flashGeometry(geometry)
                }
                //视图居中缩放到地物位置
                mapView?.tools?.centerAndZoomAt(geometry)
            }
        }
    }

    /**
     * 填充数据
     */
    private fun fillAdapter(feature: Feature){
        // One adapter is kept for the fragment's lifetime; later features replace its feature and
        // refresh every row.
        if (adapter == null){
            adapter = Adapter(mContext, feature)
            getRecyclerView()?.adapter = adapter
        } else{
            adapter?.feature = feature
            // Reattaches the adapter when the RecyclerView holds a different one, for example
            // after the view was recreated.
            getRecyclerView()?.let { if (it.adapter !== adapter) it.adapter = adapter }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 要素属性信息列表Adapter
     */
    class Adapter(var context: Context, var feature: Feature) : RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(var binding: FragmentBaseMapFeatureDetailItemBinding) : RecyclerView.ViewHolder(binding.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            /**
             * Inflated without a parent, so the root takes default layout params.
             */
            return Holder(FragmentBaseMapFeatureDetailItemBinding.inflate(LayoutInflater.from(context)))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            // The row position indexes fieldList. A null field entry leaves the holder's earlier
            // label and value in place.
            feature.featureSet?.fieldList?.let { list ->
                list.get(position)?.let {
                    holder.binding.fieldView.setLabel(it.alias)
                    holder.binding.fieldView.setValue(feature.getValue(it.name))
                }
            }
        }

        override fun getItemCount(): Int {
            // Zero rows when the feature has no featureSet or no field list.
            return feature.featureSet?.fieldList?.size ?: 0
        }
    }
}
