/*
 * Adapts a list of item view models to a RecyclerView through data binding, where each item's
 * ItemBinding supplies both its layout and how it is bound. getItemViewType returns the layout
 * resource, and onCreateViewHolder inflates that layout as the row's binding. onBindViewHolder
 * fetches the binding back from the row view and hands it to the item's ItemBinding. When the list
 * is an ObservableList, a change callback is kept registered only while the adapter is attached.
 * setDataList, onAttachedToRecyclerView and onDetachedFromRecyclerView share the recyclerView and
 * dataList fields to add and remove that registration in step with attachment.
 */
package com.jalleto.android.core.mvvm.collection.adapter;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.jalleto.android.core.mvvm.ItemViewModel;
import com.jalleto.android.core.mvvm.collection.ItemBinding;
import com.jalleto.android.core.mvvm.exception.CoreMVVMException;

import java.lang.ref.WeakReference;
import java.util.List;

@SuppressWarnings("unchecked cast")
public class BindingRecyclerViewAdapter<T extends ItemViewModel> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements BindingCollectionAdapter<T> {
    /**
     * 在外部需要将值替换为observableList，即入参List应为ObservableList，否则不会收到列表的刷新回调
     * 如：itemViewModels = new ObservableArrayList<>();
     * itemViewModels.addAll(arrayList);
     */
    private List<T> dataList;
    /**
     * Used only to build the LayoutInflater lazily on the first onCreateViewHolder.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * ObservableList的Callback回调对象
     */
    private final WeakReferenceOnListChangedCallback<T> callback = new WeakReferenceOnListChangedCallback<>(this);
    /**
     * RecyclerView
     */
    private RecyclerView recyclerView;

    public BindingRecyclerViewAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public void setDataList(List<T> items) {
        // While detached, no callback is touched here; onAttachedToRecyclerView registers it for
        // whatever list is current at that time.
        if (recyclerView != null) {
            if (dataList instanceof ObservableList) {
                ((ObservableList<T>) dataList).removeOnListChangedCallback(callback);
            }
            if (items instanceof ObservableList) {
                ((ObservableList<T>) items).addOnListChangedCallback(callback);
            }
        }
        this.dataList = items;
        // Refreshes every row, since the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public ViewDataBinding onCreateBinding(LayoutInflater inflater, int layoutId, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, false);
    }

    @Override
    public void onBindBinding(ViewDataBinding viewDataBinding, int position, T item) {
        ItemBinding itemBinding = item.getItemBinding();
        if (itemBinding == null) {
            throw new CoreMVVMException("ItemBinding cannot be null!");
        } else {
            final boolean isBinding = itemBinding.bind(viewDataBinding, item);
            if (isBinding) {
                // Applies the variables set by bind at once rather than on the next frame.
                viewDataBinding.executePendingBindings();
            }
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registers only when going from unattached to attached, so attaching while a RecyclerView
        // is already tracked adds no second callback.
        if (this.recyclerView == null && this.dataList != null && this.dataList instanceof ObservableList) {
            ObservableList<T> listChanged = (ObservableList<T>) this.dataList;
            listChanged.addOnListChangedCallback(callback);
        }
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null && this.dataList != null && this.dataList instanceof ObservableList) {
            ObservableList<T> listChanged = (ObservableList<T>) this.dataList;
            listChanged.removeOnListChangedCallback(callback);
        }

        // Cleared so that a later setDataList while detached does not register the callback.
        this.recyclerView = null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        // viewType是当前item的layoutId
        ViewDataBinding viewDataBinding = onCreateBinding(inflater, viewType, parent);
        // The holder keeps no fields; the binding is recovered later from itemView with
        // DataBindingUtil.getBinding.
        return new BindingRecyclerHolder(viewDataBinding);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // dataList must be set before any bind; a null list fails here.
        T item = dataList.get(position);
        ViewDataBinding viewDataBinding = DataBindingUtil.getBinding(holder.itemView);
        ItemBinding itemBinding = dataList.get(position).getItemBinding();
        if (itemBinding == null) {
            throw new CoreMVVMException("ItemBinding cannot be null!");
        } else {
            onBindBinding(viewDataBinding, position, item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout resource as the view type means items with layouts A and B never share
        // a recycled holder, and onCreateViewHolder can inflate viewType directly.
        return dataList.get(position).getItemBinding().getLayoutRes();
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so nothing is bound before setDataList.
        return dataList == null ? 0 : dataList.size();
    }

    private class BindingRecyclerHolder extends RecyclerView.ViewHolder {
        BindingRecyclerHolder(ViewDataBinding viewDataBinding) {
            super(viewDataBinding.getRoot());
        }
    }

    /**
     * Holding the adapter weakly lets a list keep this callback without keeping the adapter
     * reachable. Each handler returns quietly once the adapter has been collected. The adapter
     * creates one instance and reuses it, so the same object can be both added to a list and later
     * removed from it.
     */
    private static class WeakReferenceOnListChangedCallback<T extends ItemViewModel> extends ObservableList.OnListChangedCallback<ObservableList<T>> {
        final WeakReference<BindingRecyclerViewAdapter<T>> adapterRef;

        WeakReferenceOnListChangedCallback(BindingRecyclerViewAdapter<T> adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void onChanged(ObservableList list) {
            BindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            // The thread check comes after the null return, so changes arriving for a collected
            // adapter are ignored on any thread.
            ensureChangeOnMainThread();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(ObservableList list, int positionStart, int itemCount) {
            BindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            ensureChangeOnMainThread();
            adapter.notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(ObservableList list, int positionStart, int itemCount) {
            BindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            ensureChangeOnMainThread();
            adapter.notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(ObservableList list, int fromPosition, int toPosition, int itemCount) {
            BindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            ensureChangeOnMainThread();
            // Forwards a block move one position at a time: fromPosition 2, toPosition 5 and
            // itemCount 2 notify 2 to 5, then 3 to 6.
            for (int i = 0; i < itemCount; i++) {
                adapter.notifyItemMoved(fromPosition + i, toPosition + i);
            }
        }

        @Override
        public void onItemRangeRemoved(ObservableList list, int positionStart, int itemCount) {
            BindingRecyclerViewAdapter<T> adapter = adapterRef.get();
            if (adapter == null) {
                return;
            }
            ensureChangeOnMainThread();
            adapter.notifyItemRangeRemoved(positionStart, itemCount);
        }

        private void ensureChangeOnMainThread() {
            // Compares against the main looper's thread and throws rather than posting the
            // notification to it.
            if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                throw new CoreMVVMException("You must only modify the ObservableList on the main thread.");
            }
        }
    }
}
