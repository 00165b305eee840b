/*
 * Abstract search hit carrying id, category, title and content; subclasses supply its feature and
 * geometry either directly or through success/error callbacks, and the center point is derived
 * from the geometry and cached.
 */
package com.jalleto.android.gt.base.map.search

import com.jalleto.android.core.base.coord.geometry.Geometry
import com.jalleto.android.core.base.coord.geometry.Point
import com.jalleto.android.gt.base.map.query.Feature
import com.jalleto.android.gt.base.map.utils.GeometryUtils

/**
 * 搜索内容
 *
 */
abstract class SearchData(
        /**
         * ID
         */
        var id: String,
        /**
         * 类别
         */
        var category: String,
        /**
         * 标题
         */
        var title: CharSequence,
        /**
         * 内容
         */
        var content: CharSequence) {

    /**
     * Cache for getPoint, filled on first successful computation.
     */
    private var point: Point? = null

    /**
     * 是否存在详细信息
     */
    abstract fun hasDetail(): Boolean

    /**
     * 要素 (点线面)
     */
    abstract fun getFeature(): com.jalleto.android.gt.base.map.query.Feature?

    /**
     * 异步获取要素 (点线面)
     */
    abstract fun getFeatureAsync(success: (Feature?) -> Unit, error: (Exception) -> Unit)

    /**
     * 几何数据
     */
    abstract fun getGeometry(): Geometry?

    /**
     * 异步获取几何数据
     */
    abstract fun getGeometryAsync(success: (Geometry?) -> Unit, error: (Exception) -> Unit)

    /**
     * 中心点
     */
    open fun getPoint(): Point? {
        // Computed once from getGeometry through GeometryUtils.center; if the geometry is null the
        // point stays null and is retried on the next call.
        if (point == null) {
            point = getGeometry()?.run { GeometryUtils.center(this)  }
        }
        return point
    }
}
