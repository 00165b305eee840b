/*
 * Adapts the GisMap abstraction to an ArcGIS Runtime map held by MapHelper, wrapping Esri layers
 * and graphics overlays in the app's own Layer and Overlay types. Base and business layer trees
 * are built from mapConfig and configManager: the base tree lazily on first access, the business
 * tree on a background thread through initBusinessLayerNode. All business getters return empty
 * lists until that background build has assigned businessTreeNodeHelper. layerMap links each Esri
 * Layer back to its wrapper, so getLayerByEsriLayer can map a raw Esri layer to the app-level
 * object. Overlays are cached by name in two maps, one for persistent overlays and one for
 * temporary ones.
 */
package com.jalleto.android.gt.gmap.esri

import android.os.Handler
import com.esri.arcgisruntime.layers.Layer
import com.jalleto.android.core.base.coord.geometry.Envelope
import com.jalleto.android.core.base.util.thread.ThreadRunUtils
import com.jalleto.android.core.esri.MapHelper
import com.jalleto.android.core.esri.utils.GisEsriGeometryUtils
import com.jalleto.android.gt.base.map.layer.LayerNode
import com.jalleto.android.gt.base.map.overlay.Overlay
import com.jalleto.android.gt.base.view.GisMap
import com.jalleto.android.gt.gmap.esri.layer.EsriLayer
import com.jalleto.android.gt.gmap.esri.layer.EsriTifLayer
import com.jalleto.android.gt.gmap.esri.layer.IEsriLayer
import com.jalleto.android.gt.gmap.esri.layer.IEsriOverlay
import com.jalleto.android.gt.gmap.esri.overlay.EsriOverlay
import com.jalleto.android.lib.base.adapter.tree.TreeNode
import com.jalleto.android.lib.base.adapter.tree.TreeNodeHelper
import com.jalleto.android.lib.esri.GMapConfigManager
import java.io.File

/**
 * handler is passed on to every EsriLayer this class creates; mapConfig lists the base maps and
 * layer tree, and configManager turns map ids into layer names and supplies tree relations.
 */
class EsriGisMap(
    val mapHelper: MapHelper,
    private var handler: Handler,
    private var mapConfig: com.jalleto.android.lib.esri.core.GMapConfig,
    private var configManager: GMapConfigManager
) :
    GisMap() {

    /**
     * Stays null until the first base-tree access calls initBaseLayerNode, and is never rebuilt
     * after that.
     */
    private var baseTreeNodeHelper: TreeNodeHelper<LayerNode>? = null
    /**
     * Assigned on the background thread in initBusinessLayerNode, and replaced by
     * removeBusinessLayerNode.
     */
    private var businessTreeNodeHelper: TreeNodeHelper<LayerNode>? = null
    /**
     * Persistent overlays keyed by name; deleting one only clears its markers, so the entry stays
     * here and is reused.
     */
    private val overlayMap = HashMap<String, Overlay>()
    private val overlayMapTmp = HashMap<String, Overlay>()
    /**
     * Reverse lookup from Esri layer to wrapper. It is written from add*Layer, initBaseLayerNode
     * and the background business build, so every access synchronizes on the map itself.
     */
    private val layerMap = HashMap<Layer, com.jalleto.android.gt.base.map.layer.Layer>()

    /**
     * Returns a new wrapper only; the layer is neither registered in layerMap nor added to the
     * map.
     */
    @Deprecated("直接调用构造函数创建即可", ReplaceWith("EsriTifLayer(file)", "com.jalleto.android.gt.gmap.esri.layer.EsriTifLayer"))
    override fun createTifLayer(file: File): com.jalleto.android.gt.base.map.layer.Layer {
        return EsriTifLayer(file)
    }

    /**
     * A layer that implements both interfaces takes only the IEsriLayer branch; a layer of neither
     * type, or one whose Esri object is null, is ignored silently.
     */
    override fun addBasemapLayer(layer: com.jalleto.android.gt.base.map.layer.Layer) {
        if (layer is IEsriLayer) {
            val esriLayer = layer.getEsriLayer() ?: return
            // Registered before it is added to the map, so a lookup by Esri layer can find the
            // wrapper once it is visible.
            synchronized(layerMap) { layerMap[esriLayer] = layer }
            mapHelper.getArcMapHelper().addBaseMapLayer(esriLayer)
        } else if (layer is IEsriOverlay) {
            val esriOverlay = layer.getEsriOverlay() ?: return
            // Overlay-type layers go into the map view's graphics overlays, not into the base map.
            // loadOverlay runs after they are attached.
            mapHelper.getArcMapHelper().getMapView().graphicsOverlays.add(esriOverlay)
            layer.loadOverlay()
        }
    }

    /**
     * Same as addBasemapLayer, except that Esri layers go through addBusinessLayer; the overlay
     * branch is identical.
     */
    override fun addBusinessLayer(layer: com.jalleto.android.gt.base.map.layer.Layer) {
        if (layer is IEsriLayer) {
            val esriLayer = layer.getEsriLayer() ?: return
            synchronized(layerMap) { layerMap[esriLayer] = layer }
            mapHelper.getArcMapHelper().addBusinessLayer(esriLayer)
        } else if (layer is IEsriOverlay) {
            val esriOverlay = layer.getEsriOverlay() ?: return
            mapHelper.getArcMapHelper().getMapView().graphicsOverlays.add(esriOverlay)
            layer.loadOverlay()
        }
    }

    override fun getFullEnvelope(): Envelope {
        return GisEsriGeometryUtils.esriEnvelope2GisEnvelope(mapHelper.getFullEnvelope())
    }

    /**
     * Triggers the lazy base-tree build, then unwraps the helper's expandedNodeList.
     */
    override fun getBaseLayerRoot(): List<LayerNode> {
        initBaseLayerNode()
        val expandedNodeList = baseTreeNodeHelper?.expandedNodeList ?: return emptyList()
        val nodeList = mutableListOf<LayerNode>()
        expandedNodeList.forEach {
            nodeList.add(it.getObject())
        }
        return nodeList
    }

    /**
     * Flattens every tree in depth-first pre-order through organizeLayerNode, and returns a new
     * list on each call.
     */
    override fun getBaseLayerNode(): List<LayerNode> {
        initBaseLayerNode()
        val treeNodeList = baseTreeNodeHelper?.treeNodeList ?: return emptyList()
        val nodeList = ArrayList<LayerNode>()
        treeNodeList.forEach {
            organizeLayerNode(it, nodeList)
        }
        return nodeList
    }

    /**
     * Linear search over the flattened base tree that returns the first node with an equal name,
     * or null.
     */
    override fun getBaseLayerNode(name: String): LayerNode? {
        initBaseLayerNode()
        getBaseLayerNode().forEach {
            if (name == it.name) {
                return it
            }
        }
        return null
    }

    /**
     * Unlike the base getters, this does not build the tree; it returns an empty list until
     * initBusinessLayerNode has finished.
     */
    override val businessLayerRoot: List<LayerNode> get() {
        val expandedNodeList = businessTreeNodeHelper?.expandedNodeList ?: return emptyList()
        val nodeList = mutableListOf<LayerNode>()
        expandedNodeList.forEach {
            nodeList.add(it.getObject())
        }
        return nodeList
    }

    /**
     * Always returns a fresh ArrayList, which removeBusinessLayerNode depends on for its cast and
     * in-place removal.
     */
    override val businessLayerNode: List<LayerNode> get() {
        val treeNodeList = businessTreeNodeHelper?.treeNodeList ?: return emptyList()
        val nodeList = ArrayList<LayerNode>()
        treeNodeList.forEach {
            organizeLayerNode(it, nodeList)
        }
        return nodeList
    }

    override fun getBusinessLayerNode(name: String): LayerNode? {
        businessLayerNode.forEach {
            if (name == it.name) {
                return it
            }
        }
        return null
    }

    /**
     * Removes matching nodes from a flattened copy, deselects them, and then rebuilds the helper
     * from what is left. initLayerNode then rewires parent and children links for the new tree.
     */
    override fun removeBusinessLayerNode(vararg names: String) {
        if (names.isEmpty()) return
        val nodeList = businessLayerNode as? ArrayList<LayerNode> ?: return
        val iterator = nodeList.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (names.contains(next.name)) {
                iterator.remove()
                next.setSelect(false)
            }
        }
        businessTreeNodeHelper = TreeNodeHelper(nodeList).apply {
            treeNodeList.forEach {
                initLayerNode(it)
            }
        }
    }

    /**
     * Returns the cached instance unchanged if the name is known. Otherwise it wraps the overlay
     * found or created by the overlay helper and caches it.
     */
    override fun createOverlay(name: String): Overlay {
        if (overlayMap.containsKey(name)) {
            return overlayMap[name]!!
        } else {
            return EsriOverlay(mapHelper, mapHelper.getOverlayHelper().createOrFindOverlay(name), name).apply {
                overlayMap[name] = this
            }
        }
    }

    /**
     * Only clears markers; the cached overlay is kept, so a later createOverlay with the same name
     * returns the same object.
     */
    override fun deleteOverlay(name: String) {
        if (overlayMap.containsKey(name)) {
            overlayMap[name]?.clearMarker()
        }
    }

    /**
     * Returns null for Esri layers that were never wrapped or registered here.
     */
    internal fun getLayerByEsriLayer(layer: Layer) = synchronized(layerMap) { layerMap[layer] }

    /**
     * Runs once. Each base-map config entry becomes one LayerNode holding zero or one EsriLayer,
     * depending on whether a base-map layer named for its mapId and online flag exists.
     */
    private fun initBaseLayerNode() {
        if (baseTreeNodeHelper == null) {
            val list = mutableListOf<LayerNode>()
            mapConfig.getGMapBaseMapInfoList().forEach { baseMap ->
                val baseMapLayer =
                    mapHelper.getArcMapHelper()
                        .getBaseMapLayerByName(
                            configManager.getLayerNameByMapId(
                                baseMap.mapId,
                                baseMap.isOnline == 1
                            )
                        )
                // If no matching base-map layer is found, the node is still created, but with an
                // empty layer list.
                val esriLayer = if (baseMapLayer != null) {
                    EsriLayer(baseMapLayer, mapHelper.getMapView(), handler).apply {
                        alias = baseMap.basemapAlias
                        synchronized(layerMap) { layerMap[baseMapLayer] = this }
                    }
                } else null
                list.add(
                    LayerNode(
                        baseMap.basemapId,
                        baseMap.parentId,
                        baseMap.basemapAlias,
                        baseMap.basemapAlias,
                        mutableListOf(),
                        esriLayer?.let { arrayListOf<com.jalleto.android.gt.base.map.layer.Layer>(it) } ?: arrayListOf()
                    ).apply {
                        // Selection state starts from the config's default visibility.
                        isOverLayer = baseMap.isOverLayer()
                        setSelect(baseMap.isDefaultVisible)
                    })
            }
            baseTreeNodeHelper = TreeNodeHelper(list).apply {
                treeNodeList.forEach {
                    initLayerNode(it)
                }
            }
        }
    }

    /**
     * Unlike createOverlay, a cached temporary EsriOverlay has its underlying overlay re-fetched
     * from the overlay helper on every call.
     */
    override fun createOverlayTmp(name: String): Overlay {
        if (overlayMapTmp.containsKey(name)) {
            return overlayMapTmp[name]!!.apply {
                if (this is EsriOverlay) {
                    overlay = mapHelper.getOverlayHelper().createOrFindTmpOverlay(name)
                }
            }
        } else {
            return EsriOverlay(
                mapHelper,
                mapHelper.getOverlayHelper().createOrFindTmpOverlay(name),
                name
            ).apply {
                overlayMapTmp[name] = this
            }
        }
    }

    override fun deleteOverlayTmp(name: String) {
        if (overlayMapTmp.containsKey(name)) {
            overlayMapTmp[name]?.clearMarker()
        }
    }

    /**
     * Clears markers on every temporary overlay but keeps all entries cached.
     */
    override fun clearAllOverlayTmp() {
        overlayMapTmp.forEach { entity ->
            entity.value.clearMarker()
        }
    }

    /**
     * Does nothing, and does not invoke callback, if a non-empty business tree already exists.
     * Otherwise it builds the tree in the background, calls callback on success and prints the
     * stack trace on failure.
     */
    internal fun initBusinessLayerNode(callback: () -> Unit) {
        if (businessTreeNodeHelper == null || businessTreeNodeHelper?.treeNodeList?.isEmpty() == true) {
            ThreadRunUtils.doInThread(object : ThreadRunUtils.DoInBackground<Void, Void, Void>() {
                override fun doInBackground(vararg params: Void?): Void? {
                    val list = mutableListOf<LayerNode>()
                    // 获取GMap_LayerTree
                    mapConfig.getMapLayerTreeList().forEach { tree ->
                        val layers = arrayListOf<com.jalleto.android.gt.base.map.layer.Layer>()
                        // 获取GMap_LayerTreeRelate
                        val layerTreeRelateList =
                            configManager.getLayerTreeRelateList(tree.treeNodeId)
                        // Collects the names of the wrapped layers, which feed the mapId matching
                        // below.
                        val keys = mutableListOf<String>()
                        // The return@forEach skips only a relation whose business layer is not
                        // found, and moves on to the next relation.
                        layerTreeRelateList.forEach { relate ->
                            // 通过mapId和isOnline查找地图图层
                            val businessLayer =
                                mapHelper.getArcMapHelper()
                                    .getBusinessLayerByName(
                                        configManager.getLayerNameByMapId(
                                            relate.mapId,
                                            relate.isOnline == 1
                                        )
                                    )
                                    ?: return@forEach
                            EsriLayer(businessLayer, mapHelper.getMapView(), handler).apply {
                                // A null layer name is stored as an empty string.
                                keys.add(name ?: "")
                                layers.add(this.apply {
                                    alias = tree.treeNodeName
                                    synchronized(layerMap) { layerMap[businessLayer] = this }
                                })
                            }
                        }
                        val businessList = mutableListOf<String>()
                        val spaceNames =
                            configManager.getLayerTreeBusinessRelListByTreeNodeId(tree.treeNodeId)
                        // Explicit business relations take priority. Only when there are none are
                        // space names inferred by matching mapIds against the collected layer
                        // names.
                        if (spaceNames.isNotEmpty()) {
                            spaceNames.forEach {
                                it.businessName?.let {
                                    businessList.add(it)
                                }
                            }
                        } else configManager.getAllLayerTableRelationList().forEach { layerTableRelation ->
                            GMapConfig.getSpaceName(layerTableRelation)?.let { name ->
                                keys.forEach {
                                    // A name is added once for each key that contains the mapId.
                                    // For example, two wrapped layers whose names both contain the
                                    // same mapId add that space name twice.
                                    if (it.contains(layerTableRelation.mapId)) {
                                        businessList.add(name)
                                    }
                                }
                            }
                        }
                        list.add(
                            LayerNode(
                                tree.treeNodeId,
                                tree.parentId,
                                tree.treeNodeName,
                                tree.treeNodeName,
                                businessList,
                                layers
                            ).apply { setSelect(tree.defaultVisible == 1) })
                    }

                    // The helper is assigned on the worker thread before the success callback
                    // runs.
                    businessTreeNodeHelper = TreeNodeHelper(list).apply {
                        treeNodeList.forEach {
                            initLayerNode(it)
                        }
                    }
                    return null
                }
            }, {
                callback()
            }, {
                it.printStackTrace()
            })
        }
    }

    /**
     * Clearing children first keeps a rebuilt tree from accumulating child links left over from an
     * earlier tree. Roots get a null parent.
     */
    private fun initLayerNode(treeNode: TreeNode<LayerNode>) {
        val layerNode = treeNode.getObject()
        layerNode.parent = treeNode.parent?.getObject()
        layerNode.children.clear()
        treeNode.childList.forEach {
            layerNode.children.add(it.getObject())
            initLayerNode(it)
        }
    }

    /**
     * Pre-order: for root A with children B (which has child D) and C, the list receives A, B, D,
     * C.
     */
    private fun organizeLayerNode(treeNode: TreeNode<LayerNode>, list: ArrayList<LayerNode>) {
        list.add(treeNode.getObject())
        treeNode.childList.forEach {
            organizeLayerNode(it, list)
        }
    }
}
