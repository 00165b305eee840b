/*
 * Declares the operations a map backend offers. It adds basemap and business layers, reads them
 * back as LayerNode lists or by name, and removes business layer nodes by one or more names. It
 * creates and deletes named overlays, kept in a temporary set and a regular set, and reports the
 * full extent as an Envelope. Name lookups and overlay creation return nullable results, so
 * callers must handle null.
 */
package com.jalleto.android.gt.base.map

import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.gt.base.map.layer.Layer
import com.jalleto.android.gt.base.map.layer.LayerNode
import com.jalleto.android.gt.base.map.overlay.Overlay

import java.io.File

/**
 * 地图核心功能Interface,其他地图源可以继承此Interface
 */
interface CoreMap {

    /**
     * 创建Tif瓦片
     */
    @Deprecated(message="直接调用构造函数创建即可",replaceWith = ReplaceWith("EsriTifLayer(file)", imports = arrayOf("com.jalleto.android.gt.gmap.esri.layer.EsriTifLayer")))
    /**
     * Deprecated: the IDE quick fix rewrites each call into a direct EsriTifLayer(file)
     * construction and adds that import.
     */
    fun createTifLayer(file: File): Layer

    /**
     * 添加底图图层
     */
    fun addBasemapLayer(layer: Layer)

    /**
     * 添加业务图层
     */
    fun addBusinessLayer(layer: Layer)

    /**
     * 获取底图图层节点
     */
    fun getBaseLayerNode(): List<LayerNode>

    /**
     * 获取底图图层节点
     */
    fun getBaseLayerNode(name: String): LayerNode?

    /**
     * 获取底图图层父节点
     */
    fun getBaseLayerRoot(): List<LayerNode>

    /**
     * 获取业务图层节点
     */
    val businessLayerNode: List<LayerNode>

    /**
     * 获取业务图层节点
     */
    fun getBusinessLayerNode(name: String): LayerNode?

    /**
     * 获取业务图层父节点
     */
    val businessLayerRoot: List<LayerNode>

    /**
     * 移除业务图层节点
     * @param name 图层名
     */
    fun removeBusinessLayerNode(vararg name: String)

    /**
     * 创建临时Overlay
     */
    fun createOverlayTmp(name: String): Overlay?

    /**
     * 删除临时Overlay
     */
    fun deleteOverlayTmp(name: String)

    /**
     * 清除所有临时Overlay
     */
    fun clearAllOverlayTmp()

    /**
     * 创建一个Overlay
     */
    fun createOverlay(name: String): Overlay?

    /**
     * 删除Overlay
     */
    fun deleteOverlay(name: String)

    /**
     * 获取全图范围
     */
    fun getFullEnvelope(): Envelope
}
