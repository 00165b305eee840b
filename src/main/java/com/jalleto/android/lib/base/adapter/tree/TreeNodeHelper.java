/*
 * Builds a forest from a data list in two passes. First, every non-null item becomes a node, and
 * ids are indexed by their string form. Then each node is attached to the node its parent id
 * names, or kept as a root. A final preorder walk fills mAllNodeList once. getExpandedNodeList
 * walks the forest again on every call using the current expanded flags, and the forest itself
 * does not change after construction.
 */
package com.jalleto.android.lib.base.adapter.tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 将带 {@link TreeNodeId}/{@link TreeNodePid} 注解字段的数据列表组织成树：
 *              父ID等于另一条数据ID的成为其子节点，找不到父节点的为根节点，顺序与列表一致
 * </pre>
 */
public class TreeNodeHelper<T> {
    /**
     * 根节点
     */
    private final List<TreeNode<T>> mTreeNodeList = new ArrayList<>();
    /**
     * 全部节点（先序：父节点在子节点前）
     */
    private final List<TreeNode<T>> mAllNodeList = new ArrayList<>();

    public TreeNodeHelper(List<T> dataList) {
        // A null list gives a helper whose root and all-node lists are both empty.
        if (null == dataList) return;

        List<TreeNode<T>> nodeList = new ArrayList<>(dataList.size());
        Map<String, TreeNode<T>> idMap = new HashMap<>();
        for (T data : dataList) {
            if (null == data) continue;

            // readField throws when an item has no field for either annotation, so one such item
            // makes the whole constructor fail.
            TreeNode<T> node = new TreeNode<>(readField(data, TreeNodeId.class), readField(data, TreeNodePid.class), data);
            nodeList.add(node);
            // 重复ID时以第一条为准
            if (null != node.getId() && !idMap.containsKey(node.getId().toString())) {
                idMap.put(node.getId().toString(), node);
            }
        }

        for (TreeNode<T> node : nodeList) {
            TreeNode<T> parent = null == node.getPid() ? null : idMap.get(node.getPid().toString());
            // 以自身或自身后代为父节点会形成环，此时作为根节点
            if (null != parent && !isSelfOrAncestor(node, parent)) {
                node.setParent(parent);
                parent.getChildList().add(node);
            } else {
                mTreeNodeList.add(node);
            }
        }

        for (TreeNode<T> root : mTreeNodeList) {
            addAll(root, mAllNodeList);
        }
    }

    /**
     * @return 根节点列表
     */
    public List<TreeNode<T>> getTreeNodeList() {
        return mTreeNodeList;
    }

    /**
     * @return 当前可见的节点（根节点及其所有祖先均已展开的节点），先序排列
     */
    public List<TreeNode<T>> getExpandedNodeList() {
        // A new list is built on every call, so callers hold a snapshot that later toggles do not
        // change.
        List<TreeNode<T>> list = new ArrayList<>();
        for (TreeNode<T> root : mTreeNodeList) {
            addExpanded(root, list);
        }
        return list;
    }

    /**
     * @return 全部节点，先序排列
     */
    List<TreeNode<T>> getAllNodeList() {
        return mAllNodeList;
    }

    private void addAll(TreeNode<T> node, List<TreeNode<T>> list) {
        list.add(node);
        for (TreeNode<T> child : node.getChildList()) {
            addAll(child, list);
        }
    }

    private void addExpanded(TreeNode<T> node, List<TreeNode<T>> list) {
        list.add(node);
        // A collapsed node is itself listed, but its descendants are skipped; their own flags are
        // kept.
        if (!node.isExpanded()) return;

        for (TreeNode<T> child : node.getChildList()) {
            addExpanded(child, list);
        }
    }

    private static <T> boolean isSelfOrAncestor(TreeNode<T> node, TreeNode<T> parent) {
        for (TreeNode<T> p = parent; null != p; p = p.getParent()) {
            if (p == node) return true;
        }
        return false;
    }

    /**
     * 读取对象（含父类）中带指定注解的字段值
     */
    private static Object readField(Object data, Class<? extends java.lang.annotation.Annotation> annotation) {
        // Subclass fields are searched before superclass fields, and the first annotated field
        // found wins. Fields declared on Object are never searched.
        for (Class<?> cls = data.getClass(); null != cls && Object.class != cls; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (field.isAnnotationPresent(annotation)) {
                    try {
                        field.setAccessible(true);
                        return field.get(data);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("can't read " + field.getName() + " of " + cls.getName(), e);
                    }
                }
            }
        }
        // Reached only when no class in the chain declares a field with this annotation.
        throw new IllegalArgumentException(data.getClass().getName() + " has no @" + annotation.getSimpleName() + " field");
    }
}
