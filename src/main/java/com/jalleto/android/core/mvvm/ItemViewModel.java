/*
 * Base observable view model for one list item, which keeps a reference to its owning ViewModel
 * and an optional ItemBinding. The item's own binding takes priority; when it has none,
 * getItemBinding falls back to the owner's binding and caches it.
 */
package com.jalleto.android.core.mvvm;

import android.content.Context;

import androidx.databinding.BaseObservable;

import com.jalleto.android.core.mvvm.collection.ItemBinding;
import com.jalleto.android.core.mvvm.exception.CoreMVVMException;

public abstract class ItemViewModel<IVM extends ItemViewModel> extends BaseObservable implements IViewModel {
    protected Context mContext;
    private ItemBinding<IVM> itemBinding;
    private ViewModel viewModel;

    public ItemViewModel(Context context, ViewModel viewModel) {
        this.mContext = context;
        this.viewModel = viewModel;
    }

    public ItemViewModel(Context context, ViewModel viewModel, ItemBinding<IVM> itemBinding) {
        this.mContext = context;
        this.viewModel = viewModel;
        this.itemBinding = itemBinding;
    }

    /**
     * Lazily resolves the binding: the owner's binding is copied into the field on first use. If
     * neither source yields one, it throws CoreMVVMException rather than returning null.
     */
    public ItemBinding<IVM> getItemBinding() {
        if (itemBinding == null && viewModel != null) {
            itemBinding = viewModel.getItemBinding();
        }
        if (itemBinding == null) {
            throw new CoreMVVMException("ItemBinding cannot be null!");
        }
        return itemBinding;
    }

    public ViewModel getViewModel() {
        return viewModel;
    }
}
