/*
 * Shows a tree of data items as a flat ListView. The constructor builds the tree with
 * TreeNodeHelper, sets each node's starting expanded flag and installs an item click listener on
 * the ListView. The visible list mShowNodeList is rebuilt from the helper only in initTree and
 * notifyDataSetChanged. A click therefore toggles a node's flag and then calls
 * notifyDataSetChanged to redraw. Subclasses only create the row view in getConvertView, and
 * getView adds the left indent for the node's level.
 */
package com.jalleto.android.lib.base.adapter.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.jalleto.android.core.base.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : 树形ListView适配器：数据按 {@link TreeNodeId}/{@link TreeNodePid} 组织成树，
 *              显示根节点及已展开节点的子节点，点击非叶节点展开/折叠，按层级缩进
 * </pre>
 */
public abstract class BaseTreeAdapter<T> extends BaseAdapter {
    /**
     * Taken from the ListView; used for the dp-to-pixel indent and open to subclasses.
     */
    protected Context mContext;
    /**
     * 树数据
     */
    private TreeNodeHelper<T> mTreeNodeHelper;
    /**
     * 当前显示的节点
     */
    private List<TreeNode<T>> mShowNodeList = new ArrayList<>();
    /**
     * 默认展开的层数（层级小于该值的节点展开）
     */
    private final int mBeforeExpandLevel;
    /**
     * May be null; it is checked before every call.
     */
    private final OnTreeNodeClickListener<T> mTreeNodeClickListener;

    /**
     * @param listView              listView
     * @param data                  数据源
     * @param treeNodeClickListener 节点点击回调
     */
    public BaseTreeAdapter(ListView listView, List<T> data, OnTreeNodeClickListener<T> treeNodeClickListener) {
        // A level of 0 leaves every node collapsed at first, so only root nodes are visible until
        // one is clicked.
        this(listView, data, 0, treeNodeClickListener, null);
    }

    /**
     * @param listView              listView
     * @param data                  数据源
     * @param treeNodeClickListener 节点点击回调
     * @param initListener          节点初始化展开折叠状态的回调
     */
    public BaseTreeAdapter(ListView listView, List<T> data, OnTreeNodeClickListener<T> treeNodeClickListener, OnTreeNodeInitListener<T> initListener) {
        this(listView, data, 0, treeNodeClickListener, initListener);
    }

    /**
     * @param listView              listView
     * @param data                  数据源
     * @param beforeExpandLevel     默认展开的层数
     * @param treeNodeClickListener 节点点击回调
     */
    public BaseTreeAdapter(ListView listView, List<T> data, int beforeExpandLevel, OnTreeNodeClickListener<T> treeNodeClickListener) {
        this(listView, data, beforeExpandLevel, treeNodeClickListener, null);
    }

    /**
     * mBeforeExpandLevel must be assigned before initTree, which reads it to set the expanded
     * flags. setOnItemClickListener replaces any item click listener already set on the ListView.
     */
    private BaseTreeAdapter(ListView listView, List<T> data, int beforeExpandLevel, OnTreeNodeClickListener<T> treeNodeClickListener, OnTreeNodeInitListener<T> initListener) {
        this.mContext = listView.getContext();
        this.mBeforeExpandLevel = beforeExpandLevel;
        this.mTreeNodeClickListener = treeNodeClickListener;
        initTree(data, initListener);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows. For example, with one header, position 3
                // is node index 2. Header and footer rows fall outside the range and are ignored.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= mShowNodeList.size()) return;

                TreeNode<T> node = mShowNodeList.get(index);
                boolean isLeaf = node.isLeaf();
                if (!isLeaf) { // 展开或折叠
                    // Only this node's flag changes; its children keep their own flags, so
                    // reopening a node restores the subtree as it was. notifyDataSetChanged
                    // rebuilds the visible list before the listener runs, so the listener receives
                    // the list after the change.
                    node.setIsExpanded(!node.isExpanded());
                    notifyDataSetChanged();
                }
                if (null != mTreeNodeClickListener) {
                    mTreeNodeClickListener.onClick(node, mShowNodeList, isLeaf);
                }
            }
        });
    }

    /**
     * 替换数据源，重新组织树
     *
     * @param data         数据源
     * @param initListener 节点初始化展开折叠状态的回调
     */
    public void replaceData(List<T> data, OnTreeNodeInitListener<T> initListener) {
        // A new helper replaces the old nodes, so every expanded state is reset to the
        // mBeforeExpandLevel default and then to whatever initListener sets.
        initTree(data, initListener);
        notifyDataSetChanged();
    }

    private void initTree(List<T> data, OnTreeNodeInitListener<T> initListener) {
        mTreeNodeHelper = new TreeNodeHelper<>(data);
        List<TreeNode<T>> allNodeList = mTreeNodeHelper.getAllNodeList();
        for (TreeNode<T> node : allNodeList) {
            // A node is expanded when its level is below the setting. With 2, roots (level 0) and
            // their children (level 1) expand, so nodes down to level 2 are visible.
            node.setIsExpanded(node.getLevel() < mBeforeExpandLevel);
        }
        if (null != initListener) {
            // Runs after the defaults, so the listener can override them. It gets the preorder
            // list of all nodes, not only the visible ones.
            initListener.initNode(allNodeList);
        }
        mShowNodeList = mTreeNodeHelper.getExpandedNodeList();
    }

    /**
     * 节点展开状态改变后调用，刷新显示的节点
     */
    @Override
    public void notifyDataSetChanged() {
        // Every call, including one from a subclass, rebuilds the visible list from the current
        // expanded flags before the views are refreshed.
        mShowNodeList = mTreeNodeHelper.getExpandedNodeList();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mShowNodeList.size();
    }

    @Override
    public TreeNode<T> getItem(int position) {
        return mShowNodeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a node's id changes when nodes above it expand or collapse.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TreeNode<T> node = mShowNodeList.get(position);
        View view = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        view.setPadding((int) (node.getLevel() * paddingLeftSize()), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
        return view;
    }

    /**
     * @return 每一层级的缩进（像素），默认16dp
     */
    public float paddingLeftSize() {
        // Override to change the indent per level.
        return SizeUtils.dp2px(mContext, 16);
    }

    public abstract View getConvertView(TreeNode<T> node, int position, View convertView, ViewGroup parent);

    /**
     * 节点点击回调
     */
    public interface OnTreeNodeClickListener<T> {
        /**
         * @param node         点击的节点（非叶节点已切换展开状态）
         * @param treeNodeList 当前显示的节点
         * @param isLeaf       是否叶节点
         */
        void onClick(TreeNode<T> node, List<TreeNode<T>> treeNodeList, boolean isLeaf);
    }

    /**
     * 节点初始化回调，用于设置各节点初始的展开折叠状态
     */
    public interface OnTreeNodeInitListener<T> {
        /**
         * @param nodeList 全部节点（先序：父节点在子节点前）
         */
        void initNode(List<TreeNode<T>> nodeList);
    }
}
