/*
 * Wraps one data object together with the id and parent id read from its annotated fields.
 * TreeNodeHelper sets the links: a parent reference and a child list filled in data order. Level
 * is derived by walking parent links. The expanded flag is read by the helper when it builds the
 * visible list.
 */
package com.jalleto.android.lib.base.adapter.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 树节点，包装一个数据对象，由 {@link TreeNodeHelper} 按 {@link TreeNodeId}/{@link TreeNodePid} 建立父子关系
 * </pre>
 */
public class TreeNode<T> {
    /**
     * 节点ID（{@link TreeNodeId} 字段值）
     */
    private final Object mId;
    /**
     * 父节点ID（{@link TreeNodePid} 字段值）
     */
    private final Object mPid;
    /**
     * 数据对象
     */
    private final T mObject;
    /**
     * 父节点，根节点为null
     */
    private TreeNode<T> mParent;
    /**
     * 子节点
     */
    private final List<TreeNode<T>> mChildList = new ArrayList<>();
    /**
     * 是否展开
     */
    private boolean isExpanded;

    TreeNode(Object id, Object pid, T object) {
        this.mId = id;
        this.mPid = pid;
        this.mObject = object;
    }

    Object getId() {
        return mId;
    }

    Object getPid() {
        return mPid;
    }

    public T getObject() {
        return mObject;
    }

    public TreeNode<T> getParent() {
        return mParent;
    }

    void setParent(TreeNode<T> parent) {
        this.mParent = parent;
    }

    /**
     * Returns the live list, so adding or removing entries changes the tree itself.
     */
    public List<TreeNode<T>> getChildList() {
        return mChildList;
    }

    /**
     * @return 没有子节点时为叶节点
     */
    public boolean isLeaf() {
        // Depends only on children, not on the expanded flag; a collapsed node with children is
        // not a leaf.
        return mChildList.isEmpty();
    }

    /**
     * @return 层级，根节点为0
     */
    public int getLevel() {
        // Recomputed on each call by walking up to the root. For example, root → child →
        // grandchild gives 2 for the grandchild, and the cost grows with depth.
        return null == mParent ? 0 : mParent.getLevel() + 1;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    /**
     * 展开或折叠本节点（子节点各自的展开状态保持不变）
     */
    public void setIsExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }
}
