/*
 * RecyclerView adapter for a single item layout: onCreateViewHolder inflates it, builds the holder
 * from the view through getInstance and lets FindViewUtils fill its fields; onBindViewHolder
 * passes each position's item to convert. The data list follows the same null-or-shared rules as
 * QuickBaseAdapter.
 */
package com.jalleto.android.lib.base.adapter.quick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.lib.base.findview.FindViewUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class QuickSingleRecyclerAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {
    private Context mContext;
    private List<T> mDataList;
    /**
     * True when the constructor got null; replaceData then copies into this list rather than
     * adopting the caller's one.
     */
    private boolean isCreateData = false;// 集合是否由内部构造

    /**
     * @param dataList 数据集 如果初始化时传进来是null,内部构造一个空集合，之后可调用replaceData(data)引入数据
     */
    public QuickSingleRecyclerAdapter(Context context, List<T> dataList) {
        mContext = context;
        if (dataList == null) {
            mDataList = new ArrayList<>();
            isCreateData = true;
        } else {
            mDataList = dataList;
        }
    }

    public void replaceData(List<T> data) {
        if (data == null) {
            return;
        }
        if (isCreateData) {
            mDataList.clear();
            mDataList.addAll(data);
        } else {
            mDataList = data;
        }
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored, so every item inflates the same layout.
     */
    @Override
    public final H onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(getLayoutResId(), null);
        H holder = getInstance(itemView);
        FindViewUtils.getInstance(mContext).findViews(itemView, holder);
        return holder;
    }

    @Override
    public final void onBindViewHolder(H holder, int position) {
        // Positions past the list size bind with null data instead of throwing.
        if (position < mDataList.size()) {
            convert(holder, mDataList.get(position), position);
        } else {
            convert(holder, null, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public abstract H getInstance(View itemView);

    public abstract int getLayoutResId();

    public abstract void convert(H holder, T data, int pos);

    public Context getContext() {
        return mContext;
    }
}
