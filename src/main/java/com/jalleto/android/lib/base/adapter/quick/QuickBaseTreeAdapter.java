/*
 * Tree ListView adapter on top of BaseTreeAdapter whose getConvertView builds each row from one
 * layout, a holder from getInstance filled by FindViewUtils, and a convert call with the TreeNode.
 * The constructors only forward to BaseTreeAdapter. By default rows are recycled with a holder in
 * the tag; overriding isReuseView to return false switches to tagging each row with its data
 * object.
 */
package com.jalleto.android.lib.base.adapter.quick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalleto.android.lib.base.adapter.tree.BaseTreeAdapter;
import com.jalleto.android.lib.base.adapter.tree.TreeNode;
import com.jalleto.android.lib.base.findview.FindViewUtils;

import java.util.List;

public abstract class QuickBaseTreeAdapter<T, H> extends BaseTreeAdapter<T> {

    /**
     * @param listView                listView
     * @param data                    数据源
     * @param treeNodeClickListener 节点点击回调
     */
    public QuickBaseTreeAdapter(ListView listView, List<T> data, OnTreeNodeClickListener<T> treeNodeClickListener) {
        super(listView, data, treeNodeClickListener);
    }

    /**
     * @param listView                listView
     * @param data                    数据源
     * @param treeNodeClickListener 节点点击回调
     * @param initListener            节点初始化展开折叠状态的回调
     */
    public QuickBaseTreeAdapter(ListView listView, List<T> data, OnTreeNodeClickListener<T> treeNodeClickListener, OnTreeNodeInitListener<T> initListener) {
        super(listView, data, treeNodeClickListener, initListener);
    }

    /**
     * @param listView                listView
     * @param data                    数据源
     * @param beforeExpandLevel       默认展开的层数
     * @param treeNodeClickListener 节点点击回调
     */
    public QuickBaseTreeAdapter(ListView listView, List<T> data, int beforeExpandLevel, OnTreeNodeClickListener<T> treeNodeClickListener) {
        super(listView, data, beforeExpandLevel, treeNodeClickListener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getConvertView(TreeNode<T> node, int position, View convertView, ViewGroup parent) {
        // Reuse mode: the tag holds the holder, so a recycled row is bound again without another
        // findViews.
        if (isReuseView()) {
            H holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
                holder = getInstance();
                FindViewUtils.getInstance(mContext).findViews(convertView, holder);
                convertView.setTag(holder);
            } else {
                holder = (H) convertView.getTag();
            }

            convert(holder, node, position);
        } else {
            // Non-reuse mode: the tag holds the node's object and a fresh holder is built on every
            // call, so findViews always runs.
            T t = node.getObject();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
                H holder = getInstance();
                FindViewUtils.getInstance(mContext).findViews(convertView, holder);
                convertView.setTag(t);
                convert(holder, node, position);
            } else {
                // Compared by reference: a recycled row whose tag is a different object, even an
                // equal but distinct one, is discarded and a new row is inflated for this node;
                // only the very same object keeps the row.
                if (convertView.getTag() != t) {
                    convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
                    H holder = getInstance();
                    FindViewUtils.getInstance(mContext).findViews(convertView, holder);
                    convertView.setTag(t);
                    convert(holder, node, position);
                } else {
                    // Same object: the row is kept, but its views are looked up again into a new
                    // holder, since the tag holds data rather than a holder.
                    H holder = getInstance();
                    FindViewUtils.getInstance(mContext).findViews(convertView, holder);
                    convert(holder, node, position);
                }
            }
        }
        return convertView;
    }

    public Context getContext() {
        return mContext;
    }

    // 是否复用view
    public boolean isReuseView() {
        return true;
    }

    public abstract H getInstance();

    public abstract int getLayoutResId();

    public abstract void convert(H holder, TreeNode<T> node, int position);
}
