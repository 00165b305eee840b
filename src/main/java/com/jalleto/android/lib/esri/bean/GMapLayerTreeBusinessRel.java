/*
 * Links a layer-tree node to a business category and a layer: each row of
 * GMAP_LAYERTREE_BUSINESS_REL pairs a treeNodeId with a businessId, that category's name and
 * alias, and a layerId. The key is the row's own ID, so one node may appear in several rows for
 * different categories. All fields are read-only through this class.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;

/**
 * 图层树关联业务分类表 实体类
 */
@ATable(tableName = "GMAP_LAYERTREE_BUSINESS_REL")
public class GMapLayerTreeBusinessRel {
    @AField(fieldName = "ID", id = true)
    private String id;// 标识
    @AField(fieldName = "TREENODE_ID")
    private String treeNodeId;// 树节点标识
    @AField(fieldName = "BUSINESS_ID")
    private String businessId;// 业务分类标识
    @AField(fieldName = "BUSINESS_NAME")
    private String businessName;// 业务分类名字
    @AField(fieldName = "LAYER_ID")
    private String layerId;// 图层标识
    @AField(fieldName = "BUSINESS_ALIAS")
    private String businessAlias;// 业务分类简称

    public String getId() {
        return id;
    }

    public String getTreeNodeId() {
        return treeNodeId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getLayerId() {
        return layerId;
    }

    public String getBusinessAlias() {
        return businessAlias;
    }
}
