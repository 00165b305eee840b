/*
 * Declares the contract of a map view. It loads a server or configuration string, reports loading
 * through callbacks, bounds zoom with min and max scale, converts between screen pixels and map
 * coordinates, and centres on geometries. Listeners come in add/remove pairs, plus two single-slot
 * nullable properties. Extent, centre, scale and rotation are read from it, helper components are
 * exposed as nullable values, and lifecycle calls come from the host.
 */
package com.jalleto.android.gt.base.map

import android.graphics.Point

import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Polygon
import com.jalleto.android.gt.base.map.dict.Dict
import com.jalleto.android.gt.base.map.layer.Layer
import com.jalleto.android.gt.base.map.query.Query
import com.jalleto.android.gt.base.map.query.ServerType
import com.jalleto.android.gt.base.map.search.Search
import com.jalleto.android.gt.base.map.sketch.Sketch
import com.jalleto.android.gt.base.map.tools.Tools
import com.jalleto.android.gt.base.view.GisMap
import com.jalleto.android.lib.base.BaseActivity
import com.jalleto.android.lib.base.BaseFragment

/**
 * 地图核心功能Interface,其他地图源可以继承此Interface
 */
interface CoreMapView {

    /**
     * 加载服务
     */
    fun setGmapServer(gmapServer: String, serverType: ServerType? = null)

    fun setConfig(config: String)

    /**
     * 设置配置加载完成回调
     */
    fun setOnConfigLoaded(configLoaded: () -> Unit)

    fun setOnMapLoaded(mapLoaded: () -> Unit)

    fun setMaskPolygon(polygon: Polygon?)

    /**
     * Pairs with setMaxScale; both take Float while scale is a Double.
     */
    fun setMinScale(min: Float)
    /**
     * 最大比例尺：地图放大到多大
     */
    fun setMaxScale(max: Float)

    /**
     * The screen side uses android.graphics.Point with integer pixels, while the map side uses the
     * geometry Point type, written fully qualified. Both conversions return nullable points, so
     * callers must check for null.
     */
    fun mapToScreenPoint(point: com.jalleto.android.core.base.coord.geometry.Point): Point?

    fun screenToMapPoint(screen: Point): com.jalleto.android.core.base.coord.geometry.Point?

    fun centerAt(vararg geometry: Geometry)

    /**
     * 事件监听
     */
    fun addOnDoubleClickListener(clickListener: (point: Point) -> Unit)

    /**
     * Removal takes the same function type that was added. Kotlin lambdas compare by identity, so
     * an equality-based lookup matches only the exact instance that was registered, not a new
     * lambda with the same body.
     */
    fun removeOnDoubleClickListener(clickListener: (point: Point) -> Unit)

    fun addOnLongClickListener(clickListener: (point: Point) -> Unit)

    fun removeOnLongClickListener(clickListener: (point: Point) -> Unit)

    fun addOnMapScaleChangedListener(changedListener: (scale: Double) -> Unit);

    fun removeOnMapScaleChangedListener(changedListener: (scale: Double) -> Unit);

    fun addOnMapRotateChangedListener(changedListener: (angle: Double) -> Unit)

    fun removeOnMapRotateChangedListener(changedListener: (angle: Double) -> Unit)

    fun addOnMapTouchClickListener(touchListener: (point: Point, action: Int) -> Boolean)

    fun removeOnMapTouchClickListener(touchListener: (point: Point, action: Int) -> Boolean)

    fun addOnLayerStatusChangedListener(listener: (layer: Layer, isOut: Boolean, exception: Exception?) -> Unit)

    fun removeOnLayerStatusChangedListener(listener: (layer: Layer, isOut: Boolean, exception: Exception?) -> Unit)

    /**
     * 获取地图当前可视区域范围
     */
    val envelope: Envelope?

    /**
     * 获取地图当前中心点
     */
    fun getCenter(): com.jalleto.android.core.base.coord.geometry.Point?

    /**
     * 获取地图当前比例尺
     */
    val scale: Double

    /**
     * Rotation can be assigned directly, whereas scale is read-only here.
     */
    var mapAngle: Double

    /**
     * Assigning one of these properties replaces the previous handler, and assigning null clears
     * it, unlike the add/remove listener lists.
     */
    var onMapTouchListener: ((point: Point) -> Unit)?

    var onSingleClickListener: ((point: Point) -> Unit)?

    fun addOnSingleClickListener(clickListener: (point: Point) -> Unit)

    /**
     * 移除单击事件
     */
    fun removeOnSingleClickListener(clickListener: (point: Point) -> Unit)

    /**
     * These helpers are nullable, so an implementation may leave any of them out.
     */
    val sketch: Sketch?

    val tools: Tools?

    val query: Query?

    val search: Search?

    val dict: Dict?
    val map: GisMap?


    //***************************** 生命周期 *******************************//
    fun resume()

    fun pause()

    fun destroy()

    val isLoaded: Boolean


    //***************************** 预留加载依赖 *******************************//

    fun create(fragment: BaseFragment) {}

    /**
     * Both create overloads have empty default bodies, so an implementation overrides only the one
     * that matches its host.
     */
    fun create(activity: BaseActivity) {}

}
