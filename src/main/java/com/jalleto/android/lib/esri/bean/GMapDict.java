/*
 * Holds one entry of the GMAP_DICT code table, mapped column by column through the annotations.
 * DICT_ID and PARENT_ID are also marked as node id and parent id for the tree adapter, so the
 * entries can be shown as a hierarchy. dictType groups entries into dictionaries, which
 * GMAP_FIELD_CONTROL also names through its own DICT_TYPE column. Instances are built through the
 * one full constructor and have no setters.
 */
package com.jalleto.android.lib.esri.bean;

import com.jalleto.android.core.sqlite.annotation.AField;
import com.jalleto.android.core.sqlite.annotation.ATable;
import com.jalleto.android.lib.base.adapter.tree.TreeNodeId;
import com.jalleto.android.lib.base.adapter.tree.TreeNodePid;

/**
 * 地图字典表 实体类
 */
@ATable(tableName = "GMAP_DICT")
public class GMapDict {
    /**
     * Key column and tree node id; child entries refer to this value through parentId.
     */
    @AField(fieldName = "DICT_ID", id = true)
    @TreeNodeId
    private String dictId;// 字典标识
    @AField(fieldName = "DICT_NAME")
    private String dictName;// 字典名称
    @AField(fieldName = "DICT_CODE")
    private String dictCode;// 字典编码
    @AField(fieldName = "DICT_ALIAS")
    private String dictAlias;// 字典简称
    @AField(fieldName = "TYPE_LEVEL")
    private int typeLevel;// 数据类型层次
    @AField(fieldName = "DISPLAY_ORDER")
    private int displayOrder;// 显示顺序
    /**
     * Stored as an int rather than a boolean, and no helper in this class interprets it.
     */
    @AField(fieldName = "IS_LEAF")
    private int isLeaf;// 叶子标识
    @AField(fieldName = "PARENT_ID")
    @TreeNodePid
    private String parentId;// 父节点标识
    @AField(fieldName = "SEQ_NO")
    private int seqNo;// 顺序号
    @AField(fieldName = "DICT_TYPE")
    private String dictType;// 字典类型标识
    @AField(fieldName = "DESCRIPTION")
    private String description;// 描述

    /**
     * Assigns the arguments in declared order with no checks. Several neighbours share a type
     * (dictName, dictCode and dictAlias are all Strings; typeLevel, displayOrder and isLeaf are
     * all ints), so a swapped argument still compiles.
     */
    public GMapDict(String dictId, String dictName, String dictCode, String dictAlias, int typeLevel, int displayOrder, int isLeaf, String parentId, int seqNo, String dictType, String description) {
        this.dictId = dictId;
        this.dictName = dictName;
        this.dictCode = dictCode;
        this.dictAlias = dictAlias;
        this.typeLevel = typeLevel;
        this.displayOrder = displayOrder;
        this.isLeaf = isLeaf;
        this.parentId = parentId;
        this.seqNo = seqNo;
        this.dictType = dictType;
        this.description = description;
    }

    public String getDictId() {
        return dictId;
    }

    public String getDictName() {
        return dictName;
    }

    public String getDictCode() {
        return dictCode;
    }

    public String getDictAlias() {
        return dictAlias;
    }

    public int getTypeLevel() {
        return typeLevel;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getIsLeaf() {
        return isLeaf;
    }

    public String getParentId() {
        return parentId;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public String getDictType() {
        return dictType;
    }

    public String getDescription() {
        return description;
    }
}
