package com.jalleto.android.core.mvvm.collection.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.jalleto.android.core.mvvm.ItemViewModel;

import java.util.List;

/**
 * Contract between a list adapter and its data: supply the list, inflate one layout into a
 * binding, then bind an item to it.
 */
interface BindingCollectionAdapter<T extends ItemViewModel> {

    /**
     * 为数据源列表赋值
     *
     * @param items 数据列表
     */
    void setDataList(List<T> items);

    /**
     * 将item转换成对应layout的ViewDataBinding
     *
     * @param inflater LayoutInflater
     * @param layoutId layout的id
     * @param parent   RecyclerView
     * @return ViewDataBinding
     */
    ViewDataBinding onCreateBinding(LayoutInflater inflater, int layoutId, ViewGroup parent);

    /**
     * 将itemViewModel绑定到ViewDataBinding的variableId上
     *
     * @param viewDataBinding ViewDataBinding
     * @param position        position
     * @param item            ItemViewModel
     */
    void onBindBinding(ViewDataBinding viewDataBinding, int position, T item);
}
