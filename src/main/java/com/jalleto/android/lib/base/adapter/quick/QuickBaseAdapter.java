/*
 * ListView adapter that inflates one layout per row, lets FindViewUtils fill a holder from
 * getInstance, keeps that holder in the row's tag, then calls convert to bind the row's data. The
 * list is never null; replaceData refills or swaps it and notifies the view.
 */
package com.jalleto.android.lib.base.adapter.quick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalleto.android.lib.base.findview.FindViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter封装，简化getView步骤
 *
 */
public abstract class QuickBaseAdapter<T, H> extends BaseAdapter {
    private Context mContext;
    private List<T> dataList;
    /**
     * True only when the constructor got null; replaceData then copies into this same list instead
     * of adopting the caller's.
     */
    private boolean isCreateData = false;// 集合是否由内部构造

    /**
     * @param mContext 上下文
     * @param dataList 数据集 如果初始化时传进来是null,内部构造一个空集合，之后可调用replaceData(data)引入数据
     */
    public QuickBaseAdapter(Context mContext, List<T> dataList) {
        this.mContext = mContext;
        if (dataList == null) {
            // 构造一个非null的集合
            this.dataList = new ArrayList<>();
            isCreateData = true;
        } else {
            // The caller's list is kept, not copied, so its later changes appear after
            // notifyDataSetChanged.
            this.dataList = dataList;
        }
    }

    /**
     * Null is ignored without notifying. Example: built with null, replaceData(a) copies a's items
     * into the internal list; built with list b, replaceData(a) makes a the backing list.
     */
    public void replaceData(List<T> data) {
        if (data == null) {
            return;
        }
        if (isCreateData) {
            // 清空构造的非null集合，并引入传进来的数据集
            dataList.clear();
            dataList.addAll(data);
        } else {
            dataList = data;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
            holder = getInstance();
            FindViewUtils.getInstance(mContext).findViews(convertView, holder);
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        // A position past the end, which getCount normally excludes, still reaches convert, with
        // null data.
        if (position < dataList.size()) {
            convert(holder, dataList.get(position), position);
        } else {
            convert(holder, null, position);
        }
        return convertView;
    }

    public abstract H getInstance();

    public abstract int getLayoutResId();

    public abstract void convert(H holder, T data, int position);

    public Context getContext() {
        return mContext;
    }

}
