/*
 * Ties a layer-tree node to a layer inside a map service: treeNodeId names the node, mapId the
 * service, layerIndex the layer within it, and layerFilter a filter expression for that layer.
 * isOnline is kept as an int with no boolean helper. Every field has a setter, so rows can be made
 * in code.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 图层树关联表 实体类
 */
@ATable(tableName = "GMAP_LAYERTREE_RELATE")
public class GMapLayerTreeRelate {
    @AField(fieldName = "RELATE_ID", id = true)
    private String relateId;// 标识
    @AField(fieldName = "TREENODE_ID")
    private String treeNodeId;// 树节点标识
    @AField(fieldName = "MAP_ID")
    private String mapId;// 地图服务标识
    /**
     * Position of the layer within the service named by mapId. Because an unset int field is 0, an
     * instance that never had this set cannot be told apart from one that stores 0.
     */
    @AField(fieldName = "LAYER_INDEX")
    private int layerIndex;// 图层索引
    @AField(fieldName = "LAYER_FILTER")
    private String layerFilter;// 图层过滤器表达式
    @AField(fieldName = "IS_ONLINE")
    private int isOnline;// 是否在线服务

    public String getRelateId() {
        return relateId;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getTreeNodeId() {
        return treeNodeId;
    }

    public void setTreeNodeId(String treeNodeId) {
        this.treeNodeId = treeNodeId;
    }

    public String getMapId() {
        return mapId;
    }

    public void setMapId(String mapId) {
        this.mapId = mapId;
    }

    public int getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(int layerIndex) {
        this.layerIndex = layerIndex;
    }

    public String getLayerFilter() {
        return layerFilter;
    }

    public void setLayerFilter(String layerFilter) {
        this.layerFilter = layerFilter;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
