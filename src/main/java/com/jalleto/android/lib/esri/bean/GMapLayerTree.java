/*
 * Holds one node of the layer tree in GMAP_LAYERTREE. treeNodeId and parentId are marked as node
 * id and parent id for the tree adapter, so nodes form a hierarchy through parentId, and
 * displayOrder orders siblings. defaultVisible is the only field with a setter.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.lib.base.adapter.tree.TreeNodeId;
import com.jalleto.android.lib.base.adapter.tree.TreeNodePid;

/**
 * 地图图层树结构 实体类
 */
@ATable(tableName = "GMAP_LAYERTREE")
public class GMapLayerTree {
    @AField(fieldName = "TREENODE_ID", id = true)
    @TreeNodeId
    private String treeNodeId;//树节点标识
    @AField(fieldName = "TREENODE_NAME")
    private String treeNodeName;//树节点名称
    @AField(fieldName = "PARENT_ID")
    @TreeNodePid
    private String parentId;//父节点标识
    @AField(fieldName = "DISPLAY_ORDER")
    private int displayOrder;//图层在同级中的显示顺序
    /**
     * The column is spelled DEFAULT_VISABLE, unlike DEFAULT_VISIBLE in GMAP_BASEMAP_INFO. It is
     * the annotation string, not the field name, that has to match the table.
     */
    @AField(fieldName = "DEFAULT_VISABLE")
    private int defaultVisible;// 是否默认可见

    public GMapLayerTree() {
        super();
    }

    public GMapLayerTree(String treeNodeId, String treeNodeName, String parentId, int displayOrder, int defaultVisible) {
        super();
        this.treeNodeId = treeNodeId;
        this.treeNodeName = treeNodeName;
        this.parentId = parentId;
        this.displayOrder = displayOrder;
        this.defaultVisible = defaultVisible;
    }

    public String getTreeNodeId() {
        return treeNodeId;
    }

    public String getTreeNodeName() {
        return treeNodeName;
    }

    public String getParentId() {
        return parentId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getDefaultVisible() {
        return defaultVisible;
    }

    /**
     * Takes the raw int, unlike the boolean setter of GMapBaseMapInfo, so the caller chooses the
     * exact value written.
     */
    public void setDefaultVisible(int defaultVisible) {
        this.defaultVisible = defaultVisible;
    }
}
